/*
 * Lets the user select rows of a color table and turn them into RGB ranges for the background,
 * live cell core, live cell shell and dead cells of the owning CellCount. The constructor saves
 * copies of cellcount's four current ranges, builds the table from colorMap through
 * RangeFinderTableModel and keeps that model's data array, while a selection listener records the
 * first and last selected row. Each Set button runs setRange over those rows, paints the resulting
 * minimum and maximum colors into a pair of labels and hands the range to cellcount. Each Reset
 * button restores one saved copy, and Update rebuilds the table from cellcount's current color
 * map.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RangeFinderDialog extends JDialog implements ActionListener {

  private JTable table = null;
  /**
   * Each range has a min and a max label, built as " Not Set " on white, that later show the
   * lowest and highest color of that range as solid swatches.
   */
  private JLabel bgminLB, bgmaxLB, lccminLB, lccmaxLB, lcsminLB, lcsmaxLB, dcminLB, dcmaxLB;
  
  private CellCount cellcount = null;
  private int colorMap[][] = null;
  /**
   * Row arrays shared with the table's model: column 0 is the X location text, 1 a Color, and 2 to
   * 4 the R, G and B Integers that setRange reads; updateColorTable replaces this array together
   * with the model.
   */
  private Object data[][] = null;
  /**
   * First and last selected row index; both stay 0 until the user selects, and they keep the last
   * non-empty selection after the selection is cleared.
   */
  private int minrow = 0;
  private int maxrow = 0;
  /**
   * Added below each channel minimum and above each channel maximum before clamping, so colors
   * slightly outside the selected rows still fall in the range.
   */
  private int RANGE_BUFFER = 10;
  /**
   * The ranges cellcount had when the dialog opened, given back by the Reset buttons.
   */
  private int bgLIM[], lccLIM[], lcsLIM[], dcLIM[];

  public RangeFinderDialog(CellCount cellcount, int colorMap[][]) {
    // cellcount is the dialog's owner, and false makes the dialog non-modal, so the owner stays
    // usable while the dialog is open.
    super(cellcount, "Range Finder", false);

    this.cellcount = cellcount;
    this.colorMap = colorMap;
    // Copies are kept so that Reset can always return these starting values, whatever happens to
    // the arrays cellcount holds afterwards.
    bgLIM = cellcount.getBackgroundRange().clone();
    lccLIM = cellcount.getLiveCellCoreRange().clone();
    lcsLIM = cellcount.getLiveCellShellRange().clone();
    dcLIM = cellcount.getDeadCellRange().clone();

    // Closing from the window frame hides and disposes the dialog, the same as the Close button.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {
        setVisible(false);
        dispose();
      }
    });

    //Get the content pane of the dialog
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
          
    //Populate color map table
    RangeFinderTableModel tableModel = new RangeFinderTableModel(colorMap);
    // Kept so setRange can read channel values by row index; no row sorter is installed, so
    // selection indices match indices into this array.
    data = tableModel.getData();
    table = new JTable(tableModel);
    table.setPreferredScrollableViewportSize(new Dimension(200, 300));
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Column 1 reports Color as its class through the model's getColumnClass, so this renderer
    // draws it as a swatch instead of text.
    table.setDefaultRenderer(Color.class, new ColorRenderer());
    ListSelectionModel rowSM = table.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener() {
       public void valueChanged(ListSelectionEvent e) {
            //Ignore extra messages.
            if (e.getValueIsAdjusting()) return;

            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
            // An empty selection leaves minrow and maxrow untouched rather than resetting them.
            if (!lsm.isSelectionEmpty()) {
              // Only the two ends are stored, so setRange also counts any unselected rows lying
              // between them.
              minrow = lsm.getMinSelectionIndex();
              maxrow = lsm.getMaxSelectionIndex();
            }
        }
    });
    JScrollPane sp = new JScrollPane(table);
    contentPane.add(sp, BorderLayout.CENTER);


    JPanel rangePanel = new JPanel();
    rangePanel.setLayout(new BoxLayout(rangePanel, BoxLayout.Y_AXIS ));
    TitledBorder tborder = BorderFactory.createTitledBorder("Color Range");
    rangePanel.setBorder(tborder);


    JPanel rp1 = new JPanel();
    rp1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0) );  // vgap 0, hgap 0

    JPanel panel = new JPanel();
    // One column with any number of rows and a 5 pixel vertical gap, holding the four range names
    // beside the four label rows.
    panel.setLayout(new GridLayout(0,1, 0, 5) );

    JLabel label;
    
    label = new JLabel("Background");
    panel.add(label);
    
    label = new JLabel("Live Cell Core ");
    panel.add(label);

    label = new JLabel("Live Cell Shell ");
    panel.add(label);

    label = new JLabel("Dead Cell");
    panel.add(label);
    
    rp1.add(panel);

    JPanel rp1a = new JPanel();
    rp1a.setLayout(new GridLayout(0,1) );

    panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2) );  // vgap 2, hgap 2
    
    bgminLB = new JLabel(" Not Set ");
    // A JLabel paints no background unless opaque, so without this the range color set later would
    // not show.
    bgminLB.setOpaque(true);
    bgminLB.setBackground(Color.white);
    panel.add(bgminLB);

    label = new JLabel(" To ");
    panel.add(label);

    bgmaxLB = new JLabel(" Not Set ");
    bgmaxLB.setOpaque(true);
    bgmaxLB.setBackground(Color.white);
    panel.add(bgmaxLB);

    rp1a.add(panel);


    panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2) );  // vgap, hgap

    lccminLB = new JLabel(" Not Set ");
    lccminLB.setOpaque(true);
    lccminLB.setBackground(Color.white);
    panel.add(lccminLB);

    label = new JLabel(" To ");
    panel.add(label);

    lccmaxLB = new JLabel(" Not Set ");
    lccmaxLB.setOpaque(true);
    lccmaxLB.setBackground(Color.white);
    panel.add(lccmaxLB);

    rp1a.add(panel);


    panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2) );  // vgap, hgap

    lcsminLB = new JLabel(" Not Set ");
    lcsminLB.setOpaque(true);
    lcsminLB.setBackground(Color.white);
    panel.add(lcsminLB);

    label = new JLabel(" To ");
    panel.add(label);

    lcsmaxLB = new JLabel(" Not Set ");
    lcsmaxLB.setOpaque(true);
    lcsmaxLB.setBackground(Color.white);
    panel.add(lcsmaxLB);

    rp1a.add(panel);
    

    panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2) );  // vgap, hgap
    
    dcminLB = new JLabel(" Not Set ");
    dcminLB.setOpaque(true);
    dcminLB.setBackground(Color.white);
    panel.add(dcminLB);

    label = new JLabel(" To ");
    panel.add(label);

    dcmaxLB = new JLabel(" Not Set ");
    dcmaxLB.setOpaque(true);
    dcmaxLB.setBackground(Color.white);
    panel.add(dcmaxLB);

    rp1a.add(panel);


    rp1.add(rp1a);
    
    rp1.setAlignmentX(Component.LEFT_ALIGNMENT);
    rangePanel.add(rp1);

    // Glue takes the spare height, keeping the label rows at the top and the buttons at the
    // bottom.
    rangePanel.add(Box.createVerticalGlue());

    JPanel rp2 = new JPanel();
    rp2.setLayout(new BoxLayout(rp2,BoxLayout.X_AXIS) );
      
      panel = new JPanel();
      // Five rows so each Set button sits beside the Reset button for the same range in the next
      // panel; Update and Close share the last row.
      panel.setLayout(new GridLayout(5,1, 0, 0));
      
        JButton button = new JButton("Set Background");
        // The four Set commands double as the range names that setRange compares against.
        button.setActionCommand("background");
        button.addActionListener(this);
      panel.add(button);
        button = new JButton("Set Live Cell Core ");
        button.setActionCommand("livecore");
        button.addActionListener(this);
      panel.add(button);
        button = new JButton("Set Live Cell Shell ");
        button.setActionCommand("liveshell");
        button.addActionListener(this);
      panel.add(button);
        button = new JButton("Set Dead Cell");
        button.setActionCommand("dead");
        button.addActionListener(this);
      panel.add(button);
        button = new JButton("Update");
        button.setActionCommand("update");
        button.addActionListener(this);
      panel.add(button);
      
      rp2.add(panel);

      panel = new JPanel();
      panel.setLayout(new GridLayout(5,1, 0, 0));
      
        button = new JButton("Reset");
        button.setActionCommand("resetbg");
        button.addActionListener(this);
      panel.add(button);
        button = new JButton("Reset");
        button.setActionCommand("resetlcc");
        button.addActionListener(this);
      panel.add(button);
        button = new JButton("Reset");
        button.setActionCommand("resetlcs");
        button.addActionListener(this);
      panel.add(button);
        button = new JButton("Reset");
        button.setActionCommand("resetdc");
        button.addActionListener(this);
      panel.add(button);
        button = new JButton("Close");
        button.setActionCommand("close");
        button.addActionListener(this);
      panel.add(button);
      
      rp2.add(panel);

    rp2.setAlignmentX(Component.LEFT_ALIGNMENT);
    rangePanel.add(rp2);
    
    contentPane.add(rangePanel, BorderLayout.EAST);
    
  }

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();

    // Each Set command is passed on unchanged as the range name.
    if (cmd.equals("background")) {
      setRange(cmd);
    }
    else if (cmd.equals("livecore")) {
      setRange(cmd);
    }
    else if (cmd.equals("liveshell")) {
      setRange(cmd);
    }
    else if (cmd.equals("dead")) {
      setRange(cmd);
    }
    else if (cmd.equals("update")) {
      updateColorTable();
    }
    else if (cmd.equals("resetbg")) {
      resetLabels(bgminLB, bgmaxLB);
      // A fresh copy goes to cellcount, so bgLIM itself is never handed out and a second Reset
      // still restores the starting values.
      cellcount.setBackgroundRange(bgLIM.clone());
    }
    else if (cmd.equals("resetlcc")) {
      resetLabels(lccminLB, lccmaxLB);
      cellcount.setLiveCellCoreRange(lccLIM.clone());
    }
    else if (cmd.equals("resetlcs")) {
      resetLabels(lcsminLB, lcsmaxLB);
      cellcount.setLiveCellShellRange(lcsLIM.clone());
    }
    else if (cmd.equals("resetdc")) {
      resetLabels(dcminLB, dcmaxLB);
      cellcount.setDeadCellRange(dcLIM.clone());
    }
    else if (cmd.equals("close")) {
      setVisible(false);
      dispose();
    }
    else
      System.err.println("Command not handeled in class RangeFinderDialog...\n" + cmd);
  }      


  /**
   * Builds one range as {minR, maxR, minG, maxG, minB, maxB} from the selected rows, widened by
   * RANGE_BUFFER and clamped to 0-255, then shows it and stores it in cellcount for the named
   * range. Each channel is bounded on its own, so the min and max colors need not be colors found
   * in the table: rows (100, 50, 200) and (120, 40, 180) give a min color of (90, 30, 170) and a
   * max of (130, 60, 210).
   */
  private void setRange(String range) {
    int lim[] = new int[6];
    int red = 0;
    int green = 0;
    int blue = 0;
    // Minimums start at 1000, above any 0-255 channel, and maximums at 0, so the first row read
    // replaces all of them.
    int minred = 1000;
    int maxred = 0;
    int mingreen = 1000;
    int maxgreen = 0;
    int minblue = 1000;
    int maxblue = 0;
    for(int i=minrow; i<=maxrow; i++) {

      red = (Integer)data[i][2];
      green = (Integer)data[i][3];
      blue = (Integer)data[i][4];
      
      if (red < minred) minred=red;
      if (red > maxred) maxred=red;
      if (green < mingreen) mingreen=green;
      if (green > maxgreen) maxgreen=green;
      if (blue < minblue) minblue=blue;
      if (blue > maxblue) maxblue=blue;
    }
    // Add buffer to the range
    // Example: selected reds 100 to 130 give 90 to 140; reds 5 to 250 give 0 to 255 after
    // clamping.
    lim[0] = minred - RANGE_BUFFER;
    lim[1] = maxred + RANGE_BUFFER;
    lim[2] = mingreen - RANGE_BUFFER;
    lim[3] = maxgreen + RANGE_BUFFER;
    lim[4] = minblue - RANGE_BUFFER;
    lim[5] = maxblue + RANGE_BUFFER;

    // cap range to 0 - 255
    // Clamping must come before the Color calls below, which throw IllegalArgumentException
    // outside 0-255.
    if (lim[0] < 0) lim[0] = 0;
    if (lim[1] > 255) lim[1] = 255;
    if (lim[2] < 0) lim[2] = 0;
    if (lim[3] > 255) lim[3] = 255;
    if (lim[4] < 0) lim[4] = 0;
    if (lim[5] > 255) lim[5] = 255;
    
    // Text and background get the same color, so the label text disappears and the label shows as
    // a plain swatch.
    if (range.equals("background")) {
      bgminLB.setForeground(new Color(lim[0], lim[2], lim[4]));
      bgminLB.setBackground(new Color(lim[0], lim[2], lim[4]));
      bgmaxLB.setForeground(new Color(lim[1], lim[3], lim[5]));
      bgmaxLB.setBackground(new Color(lim[1], lim[3], lim[5]));
      // lim is a new array on every call, so no two ranges in cellcount share one array.
      cellcount.setBackgroundRange(lim);
    }
    else if(range.equals("livecore")) {
      lccminLB.setForeground(new Color(lim[0], lim[2], lim[4]));
      lccminLB.setBackground(new Color(lim[0], lim[2], lim[4]));
      lccmaxLB.setForeground(new Color(lim[1], lim[3], lim[5]));
      lccmaxLB.setBackground(new Color(lim[1], lim[3], lim[5]));
      cellcount.setLiveCellCoreRange(lim);
    }
    else if(range.equals("liveshell")) {
      lcsminLB.setForeground(new Color(lim[0], lim[2], lim[4]));
      lcsminLB.setBackground(new Color(lim[0], lim[2], lim[4]));
      lcsmaxLB.setForeground(new Color(lim[1], lim[3], lim[5]));
      lcsmaxLB.setBackground(new Color(lim[1], lim[3], lim[5]));
      cellcount.setLiveCellShellRange(lim);
    }
    else if(range.equals("dead")) {
      dcminLB.setForeground(new Color(lim[0], lim[2], lim[4]));
      dcminLB.setBackground(new Color(lim[0], lim[2], lim[4]));
      dcmaxLB.setForeground(new Color(lim[1], lim[3], lim[5]));
      dcmaxLB.setBackground(new Color(lim[1], lim[3], lim[5]));
      cellcount.setDeadCellRange(lim);
    }
  }


  /**
   * Shows the two labels of a row as " Not Set " on white again, as the constructor builds them.
   */
  private void resetLabels(JLabel minLB, JLabel maxLB) {
    // The look and feel's label color makes the " Not Set " text visible again after setRange hid
    // it by matching the background; the label text itself never changes.
    minLB.setForeground(UIManager.getColor("Label.foreground"));
    minLB.setBackground(Color.white);
    maxLB.setForeground(UIManager.getColor("Label.foreground"));
    maxLB.setBackground(Color.white);
  }


  private void updateColorTable() {
    // Null means cellcount has no color map, in which case the current table, data and selection
    // are left as they are.
    int newColorMap[][] = cellcount.getColorMap();
    if (newColorMap != null) {  // if image was read ok by cellcount
      RangeFinderTableModel tableModel = new RangeFinderTableModel(newColorMap);
      // Setting a new model makes the table rebuild its columns; the Color renderer is still
      // registered by class, so the swatch column keeps drawing.
      table.setModel(tableModel);
      data = tableModel.getData();
      // The new model clears the selection, so the old rows go too.
      minrow = 0;
      maxrow = 0;
    }
  }
}
