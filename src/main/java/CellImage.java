import java.awt.Image;
import java.io.Serializable;
import java.util.Vector;

/**
 * A CellImage serves as a container for images loaded into the program.  It contains
 * information about the image and the cells found in it.
 *
 */
public class CellImage implements Serializable {

    /**The name for the image*/
    private String name = null;

    /**The file name of the image*/
    private String imagename=null;

    /**The cells that were found from an image*/
    private Vector cells = new Vector();

    /**The total of the cells and whether they were live or dead*/
    private int[] celltotal = new int[2];

    /**The background color range*/
    private int[] bgLIM;

    /**The live cell core color range*/
    private int[] lccLIM;

    /**The live cell shell color range*/
    private int[] lcsLIM;

    /**The dead cell color range*/
    private int[] dcLIM;

    /**The image*/
    private transient Image image = null;

    /**
     * Constructs an CellImage
     */
    public CellImage() { }

    /**
     * Constructs a CellImage with the specified name, imagename, and image.
     */
    public CellImage(String name, String imagename, Image image) {
        this.name=name;
        this.imagename=imagename;
        this.image=image;
        celltotal[0]=0;
        celltotal[1]=0;
    }

    //**Sets the name of the image
    public void setName(String name) {
        this.name=name;
    }

    //**The file name of the image
    public String getImageName() {
        return imagename;
    }

    //**Sets the file name of the image
    public void setImageName(String imagename) {
        this.imagename=imagename;
    }

    //**Returns the image
    public Image getImage() {
        return image;
    }

    //**Sets the image
    public void setImage(Image image) {
        this.image=image;
    }

    //**Returns the cells found in the image
    public Vector getCells() {
        return cells;
    }

    /**Sets the cells of the image*/
    public void setCells(Vector cells) {
        this.cells = cells;
    }

    /**Returns the cell count for the image*/
    public int[] getCellTotal() { return celltotal; }

    /**Sets the cell total*/
    public void setCellTotal(int[] celltotal) {
        this.celltotal = celltotal;
    }

    /**Returns the background color ranges for cell matching*/
    public int[] getBackgroundRange() {
        return bgLIM;
    }

    /**Sets the background color ranges for cell matching*/
    public void setBackgroundRange(int[] bgLIM) {
        this.bgLIM=bgLIM;
    }

    /**Returns the live cell core color ranges for cell matching*/
    public int[] getLiveCellCoreRange() {
        return lccLIM;
    }

    /**Sets the live cell core color ranges for cell matching*/
    public void setLiveCellCoreRange(int[] lccLIM) {
        this.lccLIM=lccLIM;
    }

    /**Returns the live cell shell color ranges for cell matching*/
    public int[] getLiveCellShellRange() {
        return lcsLIM;
    }

    /**Sets the live cell shell color ranges for cell matching*/
    public void setLiveCellShellRange(int[] lcsLIM) {
        this.lcsLIM=lcsLIM;
    }

    /**Returns the dead cell color ranges for cell matching*/
    public int[] getDeadCellRange() {
        return dcLIM;
    }

    /**Sets the dead cell color ranges for cell matching*/
    public void setDeadCellRange(int[] dcLIM) {
        this.dcLIM=dcLIM;
    }

    /**Returns the name of the image*/
    public String toString() {
        return name;
    }
}
