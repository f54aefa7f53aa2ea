import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * ImageFilter lets the file chooser show folders and the files the program
 * can open: jpg, png and gif images and cci image lists.
 */
public class ImageFilter extends FileFilter {

    /**
     * @param file The file to check
     * @return true for folders and files the program can open
     */
    public boolean accept(File file) {
        String lcn=file.getName().toLowerCase();
        return file.isDirectory()||lcn.endsWith(".jpg")||lcn.endsWith(".png")
            ||lcn.endsWith(".gif")||lcn.endsWith(".cci");
    }

    /**
     * @return The description of the files shown
     */
    public String getDescription() {
        return "Images (*.jpg, *.png, *.gif) and Image Lists (*.cci)";
    }
}
