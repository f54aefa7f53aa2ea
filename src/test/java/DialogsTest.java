/*
 * Opens the Range Finder and Image List dialogs through the main window's commands and checks how
 * their buttons change CellCount's ranges, the main window and the shared CellImageList. Each
 * dialog is found by showing() as the visible window of its class, and its private fields are read
 * by reflection just as the main window's are. The range finder lists one row per pixel along the
 * picked row; selecting rows and pressing a range button sets that range from them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Range Finder and Image List dialogs, opened from the main window.
 */
public class DialogsTest extends GuiTestSupport {

    @Test
    public void rangeFinderSetsAndResetsEachRangeAndUpdates() throws Exception {
        // The pick sets row y 25 through the upper live cell; x 20 to 31 yields 11 rows, x 20 to
        // 30, so the upper limit is left out.
        click(20,25);
        setText("xminTF","20");
        setText("xmaxTF","31");
        press(cc,"findrange");
        RangeFinderDialog finder=showing(RangeFinderDialog.class);
        JTable table=(JTable)get(finder,"table");
        assertEquals(11,table.getRowCount());
        Component swatch=table.prepareRenderer(table.getCellRenderer(5,1),5,1);
        assertEquals(CORE,swatch.getBackground());

        // All five rows are CORE (224,172,117), so each channel's range becomes 10 below to 10
        // above it, as in 214-234 for red.
        table.setRowSelectionInterval(3,7); // x 23 to 27, the live cell core
        String[][] rows={{"background","resetbg","getBackgroundRange","bgminLB"},
            {"livecore","resetlcc","getLiveCellCoreRange","lccminLB"},
            {"liveshell","resetlcs","getLiveCellShellRange","lcsminLB"},
            {"dead","resetdc","getDeadCellRange","dcminLB"}};
        for(String[] row : rows) {
            // The range is cloned before the button press, so the comparison after reset does not
            // see an array that the press changed in place.
            int[] before=((int[])CellCount.class.getMethod(row[2]).invoke(cc)).clone();
            press(finder,row[0]);
            assertArrayEquals(row[0],new int[]{214,234,162,182,107,127},
                (int[])CellCount.class.getMethod(row[2]).invoke(cc));
            JLabel minLB=(JLabel)get(finder,row[3]);
            assertEquals(new Color(214,162,107),minLB.getBackground());
            press(finder,row[1]);
            assertArrayEquals(row[1],before,(int[])CellCount.class.getMethod(row[2]).invoke(cc));
            assertEquals(Color.white,minLB.getBackground());
            assertFalse(minLB.getForeground().equals(Color.white));
        }
        // After the reset the main window's red field for the live core again reads the range it
        // held before.
        assertEquals("200-248",text("lccrRTF"));

        // Update rereads the region, now x 20 to 25, which gives 6 rows and drops the earlier
        // selection.
        setText("xmaxTF","26");
        press(finder,"update");
        assertEquals(6,table.getRowCount());
        press(finder,"livecore"); // the rows picked before Update are gone: row 0, x 20, the shell
        // The shell color (242,217,145) widened by 10 on each side gives these bounds.
        assertArrayEquals(new int[]{232,252,207,227,135,155},cc.getLiveCellCoreRange());
    }

    @Test
    public void imageListShowsTotalsAndUpdatesAndRemoves() throws Exception {
        CellImageList list=cc.getCellImageList();
        CellImage other=new CellImage("Other","other.png",drawCells());
        // Totals {3,1} give 4 cells, 75.0 percent live and 25.0 percent dead; the concentration
        // shown changes from 4 to 10 once a dilution of 5 is applied.
        cim.setCellTotal(new int[]{3,1});
        list.add(cim);
        list.add(other);
        press(cc,"imagelist");
        CellImageDialog dialog=showing(CellImageDialog.class);
        assertEquals("4",text(dialog,"totalLB"));
        assertEquals("3",text(dialog,"liveLB"));
        assertEquals("75.0",text(dialog,"pliveLB"));
        assertEquals("25.0",text(dialog,"pdeadLB"));
        assertEquals("4",text(dialog,"concLB"));
        setText(dialog,"dilutionTF","5");
        press(dialog,"dilution");
        assertEquals("10",text(dialog,"concLB"));

        // With no image selected, Update renames and dates the list itself, adds the note, and
        // marks the list unsaved.
        setText(dialog,"nameTF","Run 7");
        setText(dialog,"dateTF","1/2/2026");
        setText(dialog,"textArea","washed twice");
        press(dialog,"update");
        assertEquals("Run 7",list.toString());
        assertEquals("1/2/2026",list.getDate());
        assertEquals("washed twice",list.getNote());
        assertFalse(list.isSaved());

        JList names=(JList)get(dialog,"list");
        // Selecting the second image shows it in the main window, so the next Update renames that
        // image, and Remove deletes it from both the list and the JList.
        SwingUtilities.invokeAndWait(() -> names.setSelectedIndex(1));
        assertEquals("Other",text("nameLB"));
        setText(dialog,"nameTF","Renamed");
        press(dialog,"update");
        assertEquals("Renamed",other.toString());
        press(dialog,"remove");
        assertEquals(1,list.size());
        assertEquals(cim,list.get(0));
        assertEquals(1,names.getModel().getSize());
    }
}
