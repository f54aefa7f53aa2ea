/*
 * Runs Open, Save and Clear List through the main window's JFileChooser, which chooseLater answers
 * from a Swing timer once the modal dialog shows. Files live in a TemporaryFolder, so each test
 * starts from an empty directory. One test takes a round trip: open two images, count, save as a
 * .cci list, clear the list, open it back and check saved state, totals and cells. Other tests
 * cover the confirm on clearing an unsaved list and the chooser's filter.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Open, Save and Clear List, through the main window's file chooser.
 */
public class FileJobsTest extends GuiTestSupport {
    @Rule
    public TemporaryFolder folder=new TemporaryFolder();

    @Test
    public void openedImagesSaveAsListAndOpenBack() throws Exception {
        File a=folder.newFile("a.png"), b=folder.newFile("b.gif");
        ImageIO.write(drawCells(),"png",a);
        ImageIO.write(drawCells(),"gif",b);
        // The answer is set up before the press, since the modal chooser blocks the press's
        // invokeAndWait until it is approved.
        chooseLater(a,b);
        press(cc,"open");
        CellImageList list=cc.getCellImageList();
        assertEquals(2,list.size());
        // Opened images are named Region_ and their place in the list, with the file name in
        // brackets.
        assertEquals("Region_1 (a.png)",list.get(0).toString());
        assertEquals("Region_2 (b.gif)",list.get(1).toString());
        assertEquals("Region_1 (a.png)",text("nameLB"));
        assertFalse(list.isSaved());
        count();

        // A path under a folder that does not exist makes the save fail: the list stays unsaved
        // and keeps no file.
        chooseLater(new File(folder.getRoot(),"gone/counts"));
        press(cc,"save");
        assertFalse(list.isSaved());
        assertNull(list.getFile()); // the next Save asks again

        // The chosen name "counts" is saved as counts.cci.
        chooseLater(new File(folder.getRoot(),"counts"));
        press(cc,"save");
        File saved=new File(folder.getRoot(),"counts.cci");
        assertTrue(saved.exists());
        assertTrue(list.isSaved());
        // The list is saved, so Clear List clears it without a confirm dialog.
        press(cc,"clearlist");
        assertEquals(0,cc.getCellImageList().size());

        chooseLater(saved);
        press(cc,"open");
        CellImageList opened=cc.getCellImageList();
        assertEquals(2,opened.size());
        assertEquals(list.getDate(),opened.getDate());
        assertEquals(saved,opened.getFile());
        CellImage first=(CellImage)opened.get(0);
        // The first image keeps its count across the save, 2 live and 2 dead in 4 cells, and is
        // shown again.
        assertArrayEquals(new int[]{2,2},first.getCellTotal());
        assertEquals(4,first.getCells().size());
        assertEquals("Region_1 (a.png)",text("nameLB"));

        press(cc,"clear");
        press(cc,"save"); // saved before: no dialog
        CellImageList reread=(CellImageList)BinaryFileManager.getObjectFromFile(saved);
        assertEquals(0,((CellImage)reread.get(0)).getCells().size());
        assertArrayEquals(new int[]{0,0},((CellImage)reread.get(0)).getCellTotal());

        // An empty file is not a readable list, so Open leaves the current list in place.
        chooseLater(folder.newFile("empty.cci"));
        press(cc,"open");
        assertSame(opened,cc.getCellImageList());
        assertTrue(saved.delete() && saved.mkdir()); // the list's file can no longer be written
        press(cc,"save");
        assertFalse(opened.isSaved());
    }

    @Test
    public void clearListAsksWhenUnsavedAndDatesTheNewList() throws Exception {
        // An unsaved list with an image asks before clearing: NO keeps the same list, YES gives a
        // new empty list dated with today's date and no image, so Count starts nothing.
        CellImageList list=cc.getCellImageList();
        list.add(cim);
        list.setSaved(false);
        answerConfirm(JOptionPane.NO_OPTION);
        press(cc,"clearlist");
        assertSame(list,cc.getCellImageList());

        answerConfirm(JOptionPane.YES_OPTION);
        press(cc,"clearlist");
        CellImageList cleared=cc.getCellImageList();
        assertEquals(0,cleared.size());
        assertNotEquals("mm/dd/yyyy",cleared.getDate());
        assertEquals("No Image Loaded",text("nimLB"));
        press(cc,"start");
        assertNull(get(cc,"cellFinder"));
    }

    @Test
    public void imageFilterAcceptsFoldersImagesAndLists() {
        ImageFilter filter=new ImageFilter();
        assertTrue(filter.accept(folder.getRoot()));
        for(String name : new String[]{"a.JPG","a.png","a.gif","a.cci"})
            assertTrue(name,filter.accept(new File(name)));
        assertFalse(filter.accept(new File("a.txt")));
    }
}
