/*
 * Shows the cell image list in a JList on the left and list-wide details in the centre: name, file
 * name, date, live and dead totals, percentages, dilution, concentration and notes. Selecting an
 * entry makes it currentImage, puts its name and file name in the fields and hands it to the
 * CellCount through setImage. Every button, and Enter in any text field, reaches actionPerformed
 * as an action command. Update writes to currentImage when one is selected and to the list
 * otherwise. Refresh and Remove clear the selection, so the next Update goes to the list again.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog that shows and edits the information of the cell image list
 *
 */

public class CellImageDialog extends JDialog implements ActionListener, ListSelectionListener {

    /**
     * Owner of the dialog; it supplies the image list and receives whichever image is selected.
     */
    private CellCount cellcount=null;

    /**The list of image names*/
    private JList list = null;

    /**Text fields for image name, file name, date, and dilution*/
    private JTextField nameTF = null;
    private JTextField filenameTF = null;
    private JTextField dateTF = null;
    private JTextField dilutionTF = null;

    /**The cell count labels*/
    private JLabel liveLB = null;
    private JLabel deadLB = null;
    private JLabel totalLB = null;
    private JLabel pliveLB = null;
    private JLabel pdeadLB = null;
    private JLabel concLB = null;

    /**The comment text area*/
    private JTextArea textArea = null;

    /**The cell image list*/
    private CellImageList imageList = null;

    /**The current selected image*/
    private CellImage currentImage = null;

    /**
     * Constructs a CellImageDialog
     * @param cellcount The parent CellCount
     */
    public CellImageDialog(CellCount cellcount) {
        // The false argument makes the dialog modeless, so the main window stays usable while it
        // is open.
        super(cellcount, "Image List", false);
        this.cellcount = cellcount;
        addWindowListener (
            new WindowAdapter () {
                // Closing from the title bar hides and disposes the dialog, the same as the Close
                // button.
                public void windowClosing (WindowEvent we) {
                    setVisible(false);
                    dispose();
                }
            }
        );
        // The list reference is taken once here, and every later read and edit goes to this same
        // object.
        imageList = cellcount.getCellImageList();
        // The JList holds a snapshot of the names; it only picks up added, removed or renamed
        // images when refreshInfo reloads it.
        list = new JList(getCellImageNames());
        list.addListSelectionListener(this);
        JScrollPane sp = new JScrollPane(list);
        getContentPane().add(sp, BorderLayout.WEST);
        JPanel infoPanel = new JPanel();
        infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
        infoPanel.setBorder(BorderFactory.createTitledBorder("Image Information"));
        JPanel ifp1 = new JPanel();
        ifp1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        ifp1.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(0, 1, 0, 2));
        JLabel label = new JLabel("Name ");
        panel.add(label);
        label = new JLabel("File Name ");
        panel.add(label);
        label = new JLabel("Date");
        panel.add(label);
        ifp1.add(panel);
        panel = new JPanel();
        panel.setLayout(new GridLayout(0, 1, 0, 0));
        // The fields start with list-level values, because nothing is selected yet.
        nameTF = new JTextField(imageList.toString(), 20);
        nameTF.setActionCommand("update");
        nameTF.addActionListener(this);
        panel.add(nameTF);
        filenameTF = new JTextField(imageList.getFileName(), 20);
        filenameTF.setActionCommand("update");
        filenameTF.addActionListener(this);
        panel.add(filenameTF);
        // The date only belongs to the list; updateImageInfo ignores it while an image is
        // selected.
        dateTF = new JTextField(imageList.getDate(), 20);
        dateTF.setActionCommand("update");
        dateTF.addActionListener(this);
        panel.add(dateTF);
        ifp1.add(panel);
        infoPanel.add(ifp1);
        //Cell Count
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        label = new JLabel("Total : ");
        panel.add(label);
        // Index 0 holds live cells and index 1 holds dead cells, summed over every image by
        // getCellTotal.
        int[] total = imageList.getCellTotal();
        totalLB = new JLabel(""+(total[0]+total[1]));
        totalLB.setForeground(Color.blue);
        panel.add(totalLB);
        panel.add(Box.createHorizontalGlue());
        label = new JLabel(" Live : ");
        panel.add(label);
        liveLB = new JLabel(""+total[0]);
        liveLB.setForeground(new Color(0,132,0));
        panel.add(liveLB);
        panel.add(Box.createHorizontalGlue());
        label= new JLabel(" Dead : ");
        panel.add(label);
        deadLB = new JLabel(""+total[1]);
        deadLB.setForeground(Color.red);
        panel.add(deadLB);
        panel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        infoPanel.add(panel);
        //Percent
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        float[] pld = getPercentLiveDead(total);
        pliveLB = new JLabel(""+pld[0]);
        pliveLB.setForeground(new Color(0,132,0));
        panel.add(pliveLB);
        label = new JLabel(" % Live");
        panel.add(label);
        panel.add(Box.createHorizontalGlue());
        pdeadLB = new JLabel(""+pld[1]);
        pdeadLB.setForeground(Color.red);
        panel.add(pdeadLB);
        label = new JLabel(" % Dead");
        panel.add(label);
        panel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        infoPanel.add(panel);
        //Concentration
        panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
        label = new JLabel("Dilution : ");
        panel.add(label);
        // The starting text is the fixed "2", not read from the list; refreshInfo later shows the
        // list's stored dilution.
        dilutionTF = new JTextField("2", 2);
        dilutionTF.setActionCommand("dilution");
        dilutionTF.addActionListener(this);
        panel.add(dilutionTF);
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        label = new JLabel("Concentration : ");
        panel.add(label);
        // The concentration is round(total cells / image count * dilution): 40 cells over 4 images
        // at dilution 2 gives 20. With no images, 0f/0 is NaN, which Math.round turns into 0.
        concLB = new JLabel(""+imageList.getConcentration());
        concLB.setForeground(Color.blue);
        panel.add(concLB);
        label = new JLabel(" cells/ml");
        panel.add(label);
        panel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        infoPanel.add(panel);
        //Comments
        label = new JLabel("Notes : ");
        label.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        infoPanel.add(label);
        // Notes are written back only by an Update made while no image is selected.
        textArea = new JTextArea(imageList.getNote(), 5, 15);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        sp = new JScrollPane(textArea);
        sp.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
        infoPanel.add(sp);
        getContentPane().add(infoPanel, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        JButton button = new JButton("Refresh");
        button.setActionCommand("refresh");
        button.addActionListener(this);
        buttonPanel.add(button);
        button = new JButton("Update");
        button.setActionCommand("update");
        button.addActionListener(this);
        buttonPanel.add(button);
        button = new JButton("Remove");
        button.setActionCommand("remove");
        button.addActionListener(this);
        buttonPanel.add(button);
        buttonPanel.add(Box.createHorizontalGlue());
        button = new JButton("Close");
        button.setActionCommand("close");
        button.addActionListener(this);
        buttonPanel.add(button);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * "update" is shared by the Update button and Enter in the name, file name and date fields,
     * while "dilution" comes from Enter in the dilution field.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if(cmd.equals("refresh")) refreshInfo();
        else if(cmd.equals("update")) updateImageInfo();
        else if(cmd.equals("remove")) removeCellImage();
        else if(cmd.equals("dilution")) setDilution();
        else if(cmd.equals("close")) {
            setVisible(false);
            dispose();
        }
        else System.err.println("Command not handeled in class "+
                    "CellImageDialog...\n"+cmd);
    }

    /**
     * Events that arrive mid-gesture are skipped. An index of -1 follows clearSelection in
     * refreshInfo and must return early, or elementAt would throw.
     */
    public void valueChanged(ListSelectionEvent e) {
        if(e.getValueIsAdjusting()==false) {
            int index = list.getSelectedIndex();
            if(index==-1) return;
            // JList position i maps to imageList element i only because getCellImageNames builds
            // the names in Vector order and the data is reloaded after removals.
            CellImage cim = (CellImage)imageList.elementAt(index);
            currentImage = cim;
            nameTF.setText(cim.toString());
            filenameTF.setText(cim.getImageName());
            // The selected image is passed to CellCount, which uses it as its current image.
            cellcount.setImage(cim);
        }
    }

    /**Gets the string[] of CellIamge names*/
    private String[] getCellImageNames() {
        // The array is sized and filled in enumeration order, so the JList indices line up with
        // the list's own indices.
        String[] names = new String[imageList.size()];
        int index=0;
        Enumeration e = imageList.elements();
        while(e.hasMoreElements()) {
            CellImage cim = (CellImage)e.nextElement();
            names[index] = cim.toString();
            index++;
        }
        return names;
    }

    /**Refreshes the labels with images current information*/
    private void refreshInfo() {
        //Clear the selection and reload the image names
        list.clearSelection();
        // Clearing the selection before reloading makes valueChanged see index -1 rather than a
        // stale image.
        list.setListData(getCellImageNames());
        //Update the image information
        nameTF.setText(imageList.toString());
        filenameTF.setText(imageList.getFileName());
        dateTF.setText(imageList.getDate());
        textArea.setText(imageList.getNote());
        int[] total = imageList.getCellTotal();
        float[] pld = getPercentLiveDead(total);
        totalLB.setText(""+(total[0]+total[1]));
        liveLB.setText(""+total[0]);
        deadLB.setText(""+total[1]);
        pliveLB.setText(""+pld[0]);
        pdeadLB.setText(""+pld[1]);
        dilutionTF.setText(""+imageList.getDilution());
        concLB.setText(""+imageList.getConcentration());
        // With no current image, later Update and Remove actions apply to the list rather than to
        // a stale image.
        currentImage = null;
    }

    /**Update the selected CellImage and CellImageList's iformation*/
    private void updateImageInfo() {
        String name = nameTF.getText();
        String filename = filenameTF.getText();
        String date = dateTF.getText();
        String note = textArea.getText();
        // Only the name and file name go to a selected image; the date and note fields are left
        // unused in that case.
        if(currentImage!=null) {
            currentImage.setName(name);
            currentImage.setImageName(filename);
        }
        else{ //Set the image list information
            imageList.setName(name);
            imageList.setDate(date);
            imageList.setNote(note);
        }
        //The image list has been changed
        imageList.setSaved(false);
    }

    /**Remove the current cell image*/
    private void removeCellImage() {
        // Short-circuiting keeps remove from being called with null. A false return (image not in
        // the list) skips the refresh, so the display stays as it was.
        if(currentImage!=null && imageList.remove(currentImage)){
            refreshInfo();
        }
    }

    /**Gets the percentage that are live or dead*/
    private float[] getPercentLiveDead(int[] total) {
        // Both values stay 0 when no cells are counted, which avoids dividing 0 by 0.
        float[] pld = new float[2];
        pld[0]=0f;
        pld[1]=0f;
        if(total[0]==0 && total[1]==0) {
            return pld;
        }
        else{ //Calculate the percentage live and dead
            float live = total[0];
            float dead = total[1];
            // For example, 3 live and 1 dead gives 75.0; the dead share is the remainder, 25.0, so
            // the two always add up to 100.
            pld[0] = (live/(live+dead))*100f;
            pld[1] = 100f-pld[0];
            return pld;
        }
    }

    /**This takes a dilution factor and uses it to estimate the concentration in cells/ml*/
    private void setDilution() {
        try{ //The dilution should be a float value
            // Text that does not parse is swallowed by the empty catch, leaving both the dilution
            // and the label unchanged.
            float dilution = Float.parseFloat(dilutionTF.getText());
            imageList.setDilution(dilution);
            // Only the concentration label is recomputed; the totals and percentages do not depend
            // on the dilution.
            concLB.setText(""+imageList.getConcentration());
        }
        catch(NumberFormatException nfe) { }
    }
}
