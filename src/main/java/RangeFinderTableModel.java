/*
 * Wraps a color map, one row per entry read as an X location followed by R, G and B, in a
 * read-only table model of five columns: the location as text, a Color built from the three
 * channels, and each channel as an Integer. The cells are built once in the constructor, and
 * getData returns that same array, so a caller reading it sees exactly what the table shows.
 */
import java.awt.Color;

import javax.swing.table.AbstractTableModel;

class RangeFinderTableModel extends AbstractTableModel {
  private String[] columnNames = null;
  private Object[][] data = null;

    public RangeFinderTableModel(int colorMap[][]) {

      columnNames = new String[5];
      data = new Object[colorMap.length][5];
      
      columnNames[0] = new String("X location");
      columnNames[1] = new String("Color");
      columnNames[2] = new String("R");
      columnNames[3] = new String("G");
      columnNames[4] = new String("B");
     
      
      for(int i=0; i<colorMap.length; i++)
      {
        data[i][0] = new String("" + colorMap[i][0]);
        // new Color throws IllegalArgumentException if any channel lies outside 0-255.
        data[i][1] = new Color(colorMap[i][1], colorMap[i][2], colorMap[i][3]);
        data[i][2] = new Integer(colorMap[i][1]);
        data[i][3] = new Integer(colorMap[i][2]);
        data[i][4] = new Integer(colorMap[i][3]);
      }
    }


    public Object[][] getData() {
      return data;
    }

    public int getColumnCount() {
      return columnNames.length;
    }

    public int getRowCount() { return data.length; }

    public String getColumnName(int col) {
      return columnNames[col];
    }

    public Object getValueAt(int row, int col) {
      return data[row][col];
    }


    /*
    * JTable uses this method to determine the default renderer/
    * editor for each cell.
    */
    public Class getColumnClass(int c) {
      // Column types come from the first row, so column 1 reports Color and columns 2 to 4 report
      // Integer.
      return getValueAt(0, c).getClass();
    }

    public boolean isCellEditable(int row, int col) {
        // No cell can be edited, and setValueAt below ignores any value it is given.
        return false;
    }

    public void setValueAt(Object value, int row, int col) {
    }
}
