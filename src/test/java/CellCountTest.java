/*
 * Drives the CellCount window that GuiTestSupport opens over its drawn 100x100 image, which holds
 * two live and two dead cells of radius 5, and checks counting, stopping, picking and dragging,
 * manual counts, deletes, Clear Count and the color range fields. Each step presses an action
 * command or sends mouse events on the event thread, then reads CellCount's private fields by
 * reflection. count() polls until the count button is enabled again, so asserts after it see the
 * finished result.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The jobs of the main window: start, count, stop, picking and dragging, manual count,
 * delete, Clear Count and the color ranges.
 */
public class CellCountTest extends GuiTestSupport {

    @Test
    public void startShowsTestImageDatedListAndCountFindsItsCells() throws Exception {
        SwingUtilities.invokeAndWait(() -> CellCount.main(new String[0]));
        CellCount started=null;
        // Finds the window that main showed by its title and skips the fixture's own window; the
        // cast assumes the matching frame is a CellCount.
        for(Frame frame : Frame.getFrames())
            if(frame.isShowing() && frame.getTitle().equals("JCellCount v-1.1 (6-25-05)")
                && frame!=cc) started=(CellCount)frame;
        // The fixture window is kept aside so the finally block can put it back, letting
        // closeWindow dispose it while this block disposes the started one.
        CellCount opened=cc;
        cc=started;
        try {
            assertEquals("Test Image",text("nameLB"));
            // Pressing xmax on the 100-wide drawn image gives "100", so "320" is the width of the
            // image main shows.
            assertEquals("320",text("xmaxTF"));
            assertNotEquals("mm/dd/yyyy",cc.getCellImageList().getDate());
            count();
            assertTrue(Integer.parseInt(text("liveLB"))>0);
            assertTrue(Integer.parseInt(text("deadLB"))>0);
        } finally {
            cc.dispose();
            cc=opened;
        }
    }

    @Test
    public void countFindsCellsInRegionOfInterestOncePerCell() throws Exception {
        // The default ranges cover the whole image, so totals, read as {live, dead}, are {2,2} and
        // the total label shows 4.
        count();
        assertArrayEquals(new int[]{2,2},cim.getCellTotal());
        assertEquals("4",text("totalLB"));

        // With x limited to 0..50 only the two cells at x 25 lie inside, both live, and the dead
        // ones at x 75 drop out.
        setText("xmaxTF","50");
        count();
        assertArrayEquals(new int[]{2,0},cim.getCellTotal());
        Vector cells=cim.getCells();
        assertEquals(2,cells.size());
        for(Object cell : cells) {
            assertTrue(((Cell)cell).isLive());
            // smaller cells found first on the top rows are replaced by the larger one
            assertEquals(5,((Cell)cell).getRadius());
        }
    }

    @Test
    public void stopEndsRunningCount() throws Exception {
        // A dead disc of radius 300 fills the whole 200x200 image, and 360 points with a maximum
        // radius of 300 keep the count running past the 200 ms wait before Stop.
        BufferedImage image=new BufferedImage(200,200,BufferedImage.TYPE_INT_RGB);
        disc(image,100,100,300,DEAD);
        SwingUtilities.invokeAndWait(() -> cc.setImage(new CellImage("Dead","dead.png",image)));
        setText("pointsTF","360");
        setText("maxradTF","300");
        press(cc,"start");
        // press waits on the event thread, so the finder thread already exists when it is read
        // here.
        Thread finder=(Thread)get(cc,"cellFinder");
        assertFalse(((JButton)get(cc,"countButton")).isEnabled());
        Thread.sleep(200);
        press(cc,"stop");
        // The join is bounded at 5 s, so a finder that ignores Stop fails the assert instead of
        // hanging the test.
        finder.join(5000);
        assertFalse(finder.isAlive());
        assertTrue(((JButton)get(cc,"countButton")).isEnabled());
        assertEquals(0,((JProgressBar)get(cc,"progressBar")).getValue());
    }

    @Test
    public void clickPicksPixelAndDragSetsRegion() throws Exception {
        // ImagePanel clamps the release point (500,-30) to (99,0), giving x=min(99,10)=10,
        // y=min(0,20)=0, width 89 and height 20.
        drag(10,20,500,-30);
        assertEquals("10",text("xminTF"));
        assertEquals("99",text("xmaxTF"));
        assertEquals("0",text("yminTF"));
        assertEquals("20",text("ymaxTF"));
        assertEquals(new Rectangle(10,0,89,20),get(get(cc,"imagePanel"),"roi"));

        // Press and release at one point make a zero-size rectangle, which picks that pixel: its x
        // shows 25 and the spc field takes the CORE color, red 224.
        click(25,25);
        assertEquals("25",text("xposLB"));
        assertEquals(CORE,((JTextField)get(cc,"spcTF")).getBackground());
        assertEquals("224",text("spcRTF"));
        // The pick at (25,25) and the click at (60,70) become the range, so the region is 60-25=35
        // wide and 70-25=45 high.
        press(cc,"xrange");
        click(60,70);
        press(cc,"yrange");
        assertEquals("25",text("xminTF"));
        assertEquals("25",text("yminTF"));
        assertEquals("60",text("xmaxTF"));
        assertEquals("70",text("ymaxTF"));
        assertEquals(new Rectangle(25,25,35,45),get(get(cc,"imagePanel"),"roi"));
        // The full range runs to 100, one past the last pixel 99 that a drag can reach.
        press(cc,"xmax");
        press(cc,"ymax");
        assertEquals("0",text("xminTF"));
        assertEquals("100",text("xmaxTF"));
        assertEquals("0",text("yminTF"));
        assertEquals("100",text("ymaxTF"));
    }

    @Test
    public void manualCountAddsLiveAndDeadCellsOnly() throws Exception {
        ((JRadioButton)get(cc,"manRB")).setSelected(true);
        // Clicks land on a live cell, on background at (50,50) and on a dead cell; only the two
        // cells are added, and the live one gets radius 4.
        click(25,25);
        click(50,50);
        click(75,75);
        assertArrayEquals(new int[]{1,1},cim.getCellTotal());
        Vector cells=cim.getCells();
        assertTrue(((Cell)cells.get(0)).isLive());
        assertEquals(4,((Cell)cells.get(0)).getRadius());
        assertFalse(((Cell)cells.get(1)).isLive());
    }

    @Test
    public void deleteCellAndClearCountStayClearedWhenImageShownAgain() throws Exception {
        // With delete checked, the click at (27,77) falls inside the live cell at (25,75) and
        // removes it, leaving {1,2}.
        count();
        ((JCheckBox)get(cc,"deleteCB")).setSelected(true);
        click(27,77);
        assertArrayEquals(new int[]{1,2},cim.getCellTotal());
        assertEquals(3,cim.getCells().size());
        assertEquals("1",text("liveLB"));

        press(cc,"clear");
        assertEquals("0",text("totalLB"));
        // Showing the image again must not bring its cells back, so Clear Count empties cim
        // itself.
        SwingUtilities.invokeAndWait(() -> cc.setImage(cim));
        assertEquals(0,cim.getCells().size());
        assertArrayEquals(new int[]{0,0},cim.getCellTotal());
        assertEquals("0",text("totalLB"));
    }

    @Test
    public void rangeButtonsReadTheirFieldsAndKeepRangeOnBadInput() throws Exception {
        // Each row holds the button command, the prefix of its R, G and B fields, and the getter
        // that returns {rmin,rmax,gmin,gmax,bmin,bmax}.
        String[][] ranges={{"bglim","bgr","getBackgroundRange"},{"lcclim","lccr","getLiveCellCoreRange"},
            {"lcslim","lcr","getLiveCellShellRange"},{"dclim","dcr","getDeadCellRange"}};
        for(String[] range : ranges) {
            setText(range[1]+"RTF","1-2");
            setText(range[1]+"GTF","3-4");
            setText(range[1]+"BTF","5-6");
            press(cc,range[0]);
            int[] lim=(int[])CellCount.class.getMethod(range[2]).invoke(cc);
            assertArrayEquals(range[0],new int[]{1,2,3,4,5,6},lim);
            // One non-numeric field leaves the whole range as it was, not only its red part.
            setText(range[1]+"RTF","red");
            press(cc,range[0]);
            lim=(int[])CellCount.class.getMethod(range[2]).invoke(cc);
            assertArrayEquals(range[0],new int[]{1,2,3,4,5,6},lim);
        }
        // A non-numeric points field stops Count before any finder thread starts.
        setText("pointsTF","two");
        press(cc,"start");
        assertNull(get(cc,"cellFinder"));
        assertTrue(((JButton)get(cc,"countButton")).isEnabled());
    }
}
