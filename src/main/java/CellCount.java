/*
 * Runs the Swing main window of a cell-counting tool. It loads images into a CellImageList, shows
 * the current one in a scrollable ImagePanel, lets the user edit four RGB color ranges and a
 * rectangular region, and starts a CellFinder that reports back through updateProgress and
 * setCells. Clicks and drags from the panel arrive in updateROI, which samples the pixel color,
 * moves the region or cursor position, and in delete or manual mode removes or adds a cell. The
 * methods share pixMap, width, height, the limit arrays, cells, celltotal and currentImage, and
 * setImage must fill these before counting or clicking does anything. Lists are written to and
 * read from ".cci" files through BinaryFileManager.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * CellCount is the main class of the Cell Counting Application.
 * It shows the Main Window and controls interaction between the
 * image panel and background thread used to count the cells.
 * <p>
 * It also controls the loading of images into the CellImageList object,
 * as well as loading and saving of CellImageList objects.
 */
public class CellCount extends JFrame implements ActionListener {
    private static String VERSION_DATE="1.1 (6-25-05)";
    private RGBImageFactory imageFactory=null;
    private CellFinder cellFinder=null;
    private CellImageDialog cellImageDialog=null;
    /**
     * Packed pixels of the current image in row-major order, indexed as y*width+x; stays null
     * until setImage runs, and updateROI ignores clicks while it is null.
     */
    private int[] pixMap=null;
    private ImagePanel imagePanel=null;
    private JProgressBar progressBar=null;
    private JButton countButton=null;
    private JLabel nameLB=null,nimLB=null;
    private JTextField spcTF,spcRTF,spcGTF,spcBTF;
    private JTextField bgrRTF, bgrGTF, bgrBTF; //Background Color Range
    private JTextField lccrRTF, lccrGTF, lccrBTF; //Live Cell Center Range
    private JTextField lcrRTF, lcrGTF, lcrBTF; //Live Cell Rim Range
    private JTextField dcrRTF, dcrGTF, dcrBTF; //Dead Cell Color Range
    private JTextField xminTF,xmaxTF,yminTF,ymaxTF,pointsTF,minradTF,maxradTF;
    private JRadioButton autoRB,manRB;
    private JCheckBox deleteCB;
    private JLabel totalLB,liveLB,deadLB,xposLB,yposLB;
    private JScrollPane sp=null;
    private final JFileChooser fc=new JFileChooser();
    /**
     * Each range array holds min/max pairs as [Rmin,Rmax,Gmin,Gmax,Bmin,Bmax], matching the three
     * "min-max" text fields of its row.
     */
    private int []bgLIM=new int[6]; //Background Color Range
    private int []lccLIM=new int[6]; //Live Cell Center Range
    private int []lcsLIM=new int[6]; //Live Cell Shell Range
    private int []dcLIM=new int[6]; //Dead Cell Range
    /**
     * Size of the current image; until one is loaded, 640x480 seeds the X/Y range fields and the
     * progress bar maximum.
     */
    private int width=640,height=480;
    /**
     * Only countCells refreshes these from their text fields, so manuallyAddCell uses the radii
     * from the last count attempt rather than the ones currently typed.
     */
    private int points=2,minrad=2,maxrad=6;
    /**
     * Starts as mid gray so the swatch has a color before any pixel is sampled.
     */
    private int []ccolor=new int[3]; //Color of the last selected pixel
    private CellImageList imageList=new CellImageList();
    private CellImage currentImage=null;
    private String name="Test Image",imagename=null;
    /**
     * celltotal[0] counts live cells and celltotal[1] dead ones; showCellCount displays their sum
     * as the total.
     */
    private Vector cells=new Vector();
    private int []celltotal=new int[2];
    /**
     * Numbers each loaded image as "Region_n"; clearList resets it to 1.
     */
    private int region=1;
    /**
     * xpos/ypos record the last single-point click; oldx/oldy record the last point that delete or
     * manual add acted on.
     */
    private int xpos=0,ypos=0,oldx=0,oldy=0;

    /**
     * Creates new Main frame window.
     * Sets all properties of the MainWindow
     */
    public CellCount() {
         super("JCellCount v-"+VERSION_DATE);
         // Closing the window goes through exit so the JVM terminates rather than only hiding the
         // frame.
         addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we){
                exit();
            }
         });
         // Stamps the initial empty list with its creation time.
         imageList.setDate(getDateAndTime());
         ccolor[0]=200; ccolor[1]=200; ccolor[2]=200;
         // Default limits per group, for example background red 0–175, green 130–160, blue
         // 120–140.
         bgLIM[0]=0;bgLIM[1]=175;bgLIM[2]=130;bgLIM[3]=160;bgLIM[4]=120;bgLIM[5]=140;
         lccLIM[0]=200;lccLIM[1]=248;lccLIM[2]=140;lccLIM[3]=205;lccLIM[4]=95;lccLIM[5]=140;
         lcsLIM[0]=230;lcsLIM[1]=255;lcsLIM[2]=195;lcsLIM[3]=240;lcsLIM[4]=110;lcsLIM[5]=180;
         dcLIM[0]=65;dcLIM[1]=165;dcLIM[2]=60;dcLIM[3]=110;dcLIM[4]=70;dcLIM[5]=105;
         // Placeholder in the center until setImage swaps it for the image scroll pane.
         nimLB=new JLabel("No Image Loaded");
         nimLB.setHorizontalAlignment(SwingConstants.CENTER);
         getContentPane().add(nimLB,BorderLayout.CENTER);
         JPanel csPanel=new JPanel();
         csPanel.setLayout(new BoxLayout(csPanel,BoxLayout.Y_AXIS));

         JPanel namePanel=new JPanel();
         namePanel.setLayout(new FlowLayout(FlowLayout.LEFT,2,2));
         JLabel label=new JLabel("Image Name : ");
         namePanel.add(label);
         nameLB=new JLabel(name);
         nameLB.setForeground(Color.blue);
         namePanel.add(nameLB);
         csPanel.add(namePanel);

         JPanel csA=new JPanel();
         // Seven rows of four cells: header, sample swatch with R/G/B, the Find button with three
         // blanks, then one row per range group.
         csA.setLayout(new GridLayout(7,4));
         TitledBorder tborder=BorderFactory.createTitledBorder("Color Range");
         csA.setBorder(tborder);
         label=new JLabel("");csA.add(label);
         label=new JLabel("R");csA.add(label);
         label=new JLabel("G");csA.add(label);
         label=new JLabel("B");csA.add(label);
         // Read-only swatch whose background shows the last sampled color.
         spcTF=new JTextField("",3);
         spcTF.setEditable(false);
         spcTF.setBackground(new Color(ccolor[0],ccolor[1],ccolor[2]));
         csA.add(spcTF);
         spcRTF=new JTextField(""+ccolor[0]);
         csA.add(spcRTF);
         spcGTF=new JTextField(""+ccolor[1]);
         csA.add(spcGTF);
         spcBTF=new JTextField(""+ccolor[2]);
         csA.add(spcBTF);
         // Find opens the range finder dialog on the colors along the current X span at row ypos.
         JButton button=new JButton("Find");
         button.setMargin(new Insets(2,2,2,2));
         button.setActionCommand("findrange");
         button.addActionListener(this);
         csA.add(button);
         label=new JLabel();csA.add(label);
         label=new JLabel();csA.add(label);
         label=new JLabel();csA.add(label);
         // Each range button re-parses only its own row into its array through setColorLimit,
         // without starting a count.
         button=new JButton("bgRange");
         button.setMargin(new Insets(2,2,2,2));
         button.setActionCommand("bglim");
         button.addActionListener(this);
         csA.add(button);
         bgrRTF=new JTextField(bgLIM[0]+"-"+bgLIM[1]);
         csA.add(bgrRTF);
         bgrGTF=new JTextField(bgLIM[2]+"-"+bgLIM[3]);
         csA.add(bgrGTF);
         bgrBTF=new JTextField(bgLIM[4]+"-"+bgLIM[5]);
         csA.add(bgrBTF);
         button=new JButton("lccRange");
         button.setMargin(new Insets(2,2,2,2));
         button.setActionCommand("lcclim");
         button.addActionListener(this);
         csA.add(button);
         lccrRTF=new JTextField(lccLIM[0]+"-"+lccLIM[1]);
         csA.add(lccrRTF);
         lccrGTF=new JTextField(lccLIM[2]+"-"+lccLIM[3]);
         csA.add(lccrGTF);
         lccrBTF=new JTextField(lccLIM[4]+"-"+lccLIM[5]);
         csA.add(lccrBTF);
         button=new JButton("lcsRange");
         button.setMargin(new Insets(2,2,2,2));
         button.setActionCommand("lcslim");
         button.addActionListener(this);
         csA.add(button);
         lcrRTF=new JTextField(lcsLIM[0]+"-"+lcsLIM[1]);
         csA.add(lcrRTF);
         lcrGTF=new JTextField(lcsLIM[2]+"-"+lcsLIM[3]);
         csA.add(lcrGTF);
         lcrBTF=new JTextField(lcsLIM[4]+"-"+lcsLIM[5]);
         csA.add(lcrBTF);
         button=new JButton("dcRange");
         button.setMargin(new Insets(2,2,2,2));
         button.setActionCommand("dclim");
         button.addActionListener(this);
         csA.add(button);
         dcrRTF=new JTextField(dcLIM[0]+"-"+dcLIM[1]);
         csA.add(dcrRTF);
         dcrGTF=new JTextField(dcLIM[2]+"-"+dcLIM[3]);
         csA.add(dcrGTF);
         dcrBTF=new JTextField(dcLIM[4]+"-"+dcLIM[5]);
         csA.add(dcrBTF);
         csPanel.add(csA);

         JPanel csB=new JPanel();
         csB.setLayout(new GridLayout(0,1));
         tborder=BorderFactory.createTitledBorder("Parameters/Results");
         csB.setBorder(tborder);

         JPanel csB1=new JPanel();
         csB1.setLayout(new BoxLayout(csB1,BoxLayout.X_AXIS));
         label=new JLabel(" X Position : ");
         csB1.add(label);
         xposLB=new JLabel("0000");
         xposLB.setForeground(Color.blue);
         csB1.add(xposLB);
         csB1.add(Box.createHorizontalGlue());
         label=new JLabel(" Y Position : ");
         csB1.add(label);
         yposLB=new JLabel("0000");
         yposLB.setForeground(Color.blue);
         csB1.add(yposLB);
         csB1.add(Box.createRigidArea(new Dimension(5,0)));
         csB.add(csB1);

         JPanel csB2=new JPanel();
         csB2.setLayout(new FlowLayout(FlowLayout.LEFT,2,2));
         // Handled by setXYRange(0), which copies the last clicked point into xmin and ymin as the
         // top-left corner.
         button=new JButton("X Range");
         button.setMargin(new Insets(0,5,0,5));
         button.setActionCommand("xrange");
         button.addActionListener(this);
         csB2.add(button);
         xminTF=new JTextField("0",6);
         csB2.add(xminTF);
         label=new JLabel(" To ");
         csB2.add(label);
         xmaxTF=new JTextField(""+width,6);
         csB2.add(xmaxTF);
         // Resets the X span to the whole image width.
         button=new JButton(">>");
         button.setMargin(new Insets(0,2,0,2));
         button.setActionCommand("xmax");
         button.addActionListener(this);
         csB2.add(button);
         csB.add(csB2);

         JPanel csB3=new JPanel();
         csB3.setLayout(new FlowLayout(FlowLayout.LEFT,2,2));
         // Handled by setXYRange(1), which copies the last clicked point into xmax and ymax as the
         // bottom-right corner.
         button=new JButton("Y Range");
         button.setMargin(new Insets(0,5,0,5));
         button.setActionCommand("yrange");
         button.addActionListener(this);
         csB3.add(button);
         yminTF=new JTextField("0",6);
         csB3.add(yminTF);
         label=new JLabel(" To ");
         csB3.add(label);
         ymaxTF=new JTextField(""+height,6);
         csB3.add(ymaxTF);
         button=new JButton(">>");
         button.setMargin(new Insets(0,2,0,2));
         button.setActionCommand("ymax");
         button.addActionListener(this);
         csB3.add(button);
         csB.add(csB3);

         JPanel csB4=new JPanel();
         csB4.setLayout(new FlowLayout(FlowLayout.LEFT,2,2));
         label=new JLabel("Points ");
         csB4.add(label);
         pointsTF=new JTextField(""+points,3);
         csB4.add(pointsTF);
         label=new JLabel(" Radius ");
         csB4.add(label);
         minradTF=new JTextField(""+minrad,4);
         csB4.add(minradTF);
         label=new JLabel(" To ");
         csB4.add(label);
         maxradTF=new JTextField(""+maxrad,4);
         csB4.add(maxradTF);
         csB.add(csB4);

         // The group keeps the two modes exclusive; with Manually selected, updateROI adds a cell
         // at each new click.
         ButtonGroup group=new ButtonGroup();
         JPanel csB5=new JPanel();
         csB5.setLayout(new FlowLayout(FlowLayout.LEFT,2,2));
         label=new JLabel("Count ");
         csB5.add(label);
         autoRB=new JRadioButton("Automatically");
         autoRB.setSelected(true);
         group.add(autoRB);
         csB5.add(autoRB);
         manRB=new JRadioButton("Manually");
         group.add(manRB);
         csB5.add(manRB);
         csB.add(csB5);

         JPanel csB6=new JPanel(); csB6.setLayout(new FlowLayout(FlowLayout.LEFT,2,2));
         label=new JLabel("Total Cells Found : "); csB6.add(label);
         totalLB=new JLabel("0");
         totalLB.setForeground(Color.blue);
         csB6.add(totalLB);
         csB.add(csB6);

         JPanel csB7=new JPanel(); csB7.setLayout(new FlowLayout(FlowLayout.LEFT,2,2));
         label=new JLabel("Live Cells Found : "); csB7.add(label);
         liveLB=new JLabel("0");
         liveLB.setForeground(new Color(0,132,0));
         csB7.add(liveLB);
         csB.add(csB7);

         JPanel csB8=new JPanel(); csB8.setLayout(new FlowLayout(FlowLayout.LEFT,2,2));
         label=new JLabel("Dead Cells Found : "); csB8.add(label);
         deadLB=new JLabel("0");
         deadLB.setForeground(Color.red);
         csB8.add(deadLB);
         csB.add(csB8);
         csPanel.add(csB);

         JPanel csB9=new JPanel(); csB9.setLayout(new BoxLayout(csB9,BoxLayout.X_AXIS));
         // When checked, each new click in updateROI deletes the first cell whose square covers
         // that point.
         deleteCB=new JCheckBox("Delete Cell"); csB9.add(deleteCB);
         csB9.add(Box.createHorizontalGlue());
         button=new JButton("Clear Count");
         button.setMargin(new Insets(2,2,2,2));
         button.setActionCommand("clear"); button.addActionListener(this); csB9.add(button);
         csB9.add(Box.createRigidArea(new Dimension(5,0)));
         csB.add(csB9);
         getContentPane().add(csPanel,BorderLayout.EAST);

         JPanel buttonPanel=new JPanel();
         buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
         button=new JButton("Open");button.setActionCommand("open");button.addActionListener(this);
         buttonPanel.add(button);
         button=new JButton("Save");button.setActionCommand("save");button.addActionListener(this);
         buttonPanel.add(button);
         button=new JButton("Image List");button.setActionCommand("imagelist");button.addActionListener(this);
         buttonPanel.add(button);
         button=new JButton("Clear List");button.setActionCommand("clearlist");button.addActionListener(this);
         buttonPanel.add(button);
         // Disabled while a count runs; setCells or Stop enable it again.
         countButton=new JButton("Count");countButton.setActionCommand("start");countButton.addActionListener(this);
         buttonPanel.add(countButton);
         button=new JButton("Stop");button.setActionCommand("stop");button.addActionListener(this);
         buttonPanel.add(button);
         // Maximum comes from the height at construction time; updateProgress places values in
         // this range.
         progressBar=new JProgressBar(0,height);
         progressBar.setValue(0);
         progressBar.setStringPainted(true);
         buttonPanel.add(progressBar);
         getContentPane().add(buttonPanel,BorderLayout.SOUTH);
         // Multi-selection lets Open load several images at once; only files passing ImageFilter
         // are offered, with the all-files choice removed.
         fc.setMultiSelectionEnabled(true);
         //Add a file filter
         fc.addChoosableFileFilter(new ImageFilter());
         fc.setAcceptAllFileFilterUsed(false);
         imageFactory=new RGBImageFactory();
    }

    /**
     * Handeles User input from window activity...
     * @param e ActionEvent from User interaction
     */
    public void actionPerformed(ActionEvent e) {
        String cmd=e.getActionCommand();
        // Dispatches on the action commands assigned in the constructor; an unknown command is
        // only printed to stderr.
        if(cmd.equals("open")) { //Load Pic
            loadImage();
        } else if(cmd.equals("save")) { //Save Count
            // A list with no file yet goes through the save dialog; afterwards Save overwrites the
            // same file.
            if(imageList.getFile()==null){
                saveImage(true);
            } else {
                saveImage();
            }
        } else if(cmd.equals("imagelist")) { //Edit Current Image List
            showImageList();
        } else if(cmd.equals("clearlist")) { //Clear Current Image List
            clearList();
        } else if(cmd.equals("start")) { //Find Cells
            countCells();
        } else if(cmd.equals("stop")) { //Stop Finding Cells
            // Only acts while a finder exists; dropping the reference makes a second Stop a no-op.
            if(cellFinder!=null) {
                cellFinder.stop();
                cellFinder=null;
                progressBar.setValue(0);
                countButton.setEnabled(true);
            }
        } else if(cmd.equals("findrange")) {
            showRangeFinderDialog();
        } else if(cmd.equals("bglim")||cmd.equals("lcclim")||cmd.equals("lcslim")||cmd.equals("dclim")) {
            setColorLimit(cmd);
        } else if(cmd.equals("xrange")) {
            setXYRange(0);
        } else if(cmd.equals("xmax")) {
            setXYRange(5);
        } else if(cmd.equals("yrange"))  {
            setXYRange(1);
        } else if(cmd.equals("ymax")) {
            setXYRange(10);
        } else if(cmd.equals("clear")) {
            clearCount();
        } else {
            System.err.println("Command not handeled in class CellCount..."+"\n"+cmd);
        }
    }

    /**
     * Set the Cells found by the CellFinder Thread.
     * Updates the display and the current CellImage.
     */
    public void setCells(Vector cells, int []celltotal){
        // An empty result keeps the previous cells and totals, yet the progress bar and Count
        // button are reset either way so the window is usable again.
        if(cells.size()!=0){
            this.cells=cells;
            this.celltotal=celltotal;
            currentImage.setCells(cells);
            currentImage.setCellTotal(celltotal);
            showCellCount();
        }
        progressBar.setValue(0);
        countButton.setEnabled(true);
    }

    /**
     * @return the CellImageList Object currently in the Main Window
     */
    public CellImageList getCellImageList() {
        return imageList;
    }

    /**
     * @param rectangle The rectangle given by the ImagePanel used to update
     * the ROI
     */
    public void updateROI(Rectangle rectangle){
        // A click arrives as a small rectangle and a drag as a larger one; x and y index into
        // pixMap, so they must lie inside the image.
        int x=(int)rectangle.getX();
        int y=(int)rectangle.getY();
        int w=(int)rectangle.getWidth();
        int h=(int)rectangle.getHeight();
        if(pixMap!=null) {
            // Samples the clicked pixel; index [0],[1],[2] of the result feed the R, G and B
            // fields.
            ccolor=imageFactory.getColor(pixMap[y*width+x]);
            spcTF.setBackground(new Color(ccolor[0],ccolor[1],ccolor[2]));
            spcRTF.setText(""+ccolor[0]);spcGTF.setText(""+ccolor[1]);spcBTF.setText(""+ccolor[2]);
            // A rectangle wider than 5 pixels is taken as a region, e.g. x=10,w=50 fills 10 to 60;
            // drawROI(null) then clears the drawn outline. Narrower ones count as a point click.
            if(w>5){
                xminTF.setText(""+x);xmaxTF.setText(""+(x+w));
                yminTF.setText(""+y);ymaxTF.setText(""+(y+h));
                imagePanel.drawROI(null);
            } else {
                xpos=x;ypos=y;
                xposLB.setText(""+x);yposLB.setText(""+y);
            }
            // The old-position check stops repeated events at one point from acting twice;
            // deleteCell updates oldx/oldy, so with both boxes checked a click only deletes and
            // the add check below then fails.
            if(deleteCB.isSelected()&&(x!=oldx||y!=oldy)) {
                deleteCell(x,y);
            }
            // The add decision uses ccolor, which was just sampled from this same pixel.
            if(manRB.isSelected()&&(x!=oldx||y!=oldy)) {
                manuallyAddCell(x,y);
            }
        }
    }

    /**
     * Update the progressbar give by the count
     */
    public void updateProgress(int progress) {
        progressBar.setValue(progress);
    }

    /**
     * The extension of the first selected file decides how the whole selection is handled.
     */
    private void loadImage(){
        int returnVal=fc.showOpenDialog(this);
        if(returnVal==JFileChooser.APPROVE_OPTION){
            File[] files=fc.getSelectedFiles();
            if(files[0].exists()) {
                CellImage cim=null;
                Image image=null;
                name=files[0].getName();
                String lcn=name.toLowerCase();
                // Every selected file is read as an image and appended, named e.g. "Region_3
                // (a.jpg)", with region increasing per file.
                if(lcn.endsWith(".jpg")||lcn.endsWith(".png")||lcn.endsWith(".gif")) {
                    for(int i=0;i<files.length;i++){
                        name="Region_"+region+" ("+files[i].getName()+")";
                        imagename=files[i].toString();
                        image=imageFactory.readImage(imagename);
                        cim=new CellImage(name,imagename,image);
                        imageList.add(cim);
                        region++;
                    }
                    imageList.setSaved(false);
                    // For several files the first element of the whole list is shown, which may
                    // come from an earlier load.
                    if(files.length==1) {
                        cim=(CellImage)imageList.lastElement();
                    } else {
                        cim=(CellImage)imageList.firstElement();
                    }
                    setImage(cim);
                } else if(lcn.endsWith(".cci")) {
                    // A ".cci" file replaces the current list only after checkSaved confirms; a
                    // null result from the reader leaves everything unchanged.
                    if(checkSaved()){
                        CellImageList list=(CellImageList)BinaryFileManager.getObjectFromFile(files[0]);
                        if(list==null) return;
                        imageList=list;
                        imageList.setFile(files[0]);
                        cim=(CellImage)imageList.elementAt(0);
                        if(cim!=null) setImage(cim);
                    }
                } else {
                    System.err.println("Unable to read file, Unkown file format...");
                }
            }
        }
    }

    /**
     * Asks for a target file, then writes the list there; the dialog's selection becomes the
     * list's file for later plain saves.
     */
    private void saveImage(boolean saveAs) {
        //Show save dialog
        int returnVal=fc.showSaveDialog(this);
        if(returnVal==JFileChooser.APPROVE_OPTION){
            File file=fc.getSelectedFile();
            String fn=file.toString();
            String lcn=fn.toLowerCase();
            // Appends the extension when missing, so "counts" becomes "counts.cci".
            if(!lcn.endsWith(".cci")) {
                fn=fn+".cci";
                file=new File(fn);
            }
            // The list is marked saved before writing and both file and flag are reverted if the
            // write reports failure.
            imageList.setFile(file);
            imageList.setSaved(true);
            if(!BinaryFileManager.saveObjectToFile(imageList,file)) {
                imageList.setFile(null);
                imageList.setSaved(false);
            }
        }
    }

    /**
     * Overwrites the list's existing file, clearing the saved flag again if the write fails.
     */
    private void saveImage(){
        imageList.setSaved(true);
        if(!BinaryFileManager.saveObjectToFile(imageList,imageList.getFile())) imageList.setSaved(false);
    }

    /**
     * Sets the current CellImage in the display
     */
    public void setImage(CellImage cellimage) {
       // Takes cells and totals from the CellImage so the display shows its stored counts.
       currentImage=cellimage;
       cells=currentImage.getCells();
       celltotal=currentImage.getCellTotal();
       Image image=null;
       // When the CellImage holds no Image, it is read from the stored name and kept on the
       // CellImage for later switches.
       if(currentImage.getImage()==null) {
            image=imageFactory.readImage(currentImage.getImageName());
            currentImage.setImage(image);
       } else {
            image=currentImage.getImage();
       }
       // The factory serves as the ImageObserver for the size queries.
       width=image.getWidth(imageFactory);
       height=image.getHeight(imageFactory);
       pixMap=imageFactory.fetchPixels(image,width,height);

       // The first image removes the placeholder; later calls replace the previous scroll pane.
       if(nimLB!=null) {
            getContentPane().remove(nimLB);
            nimLB=null;
       }
       if(sp!=null) { getContentPane().remove(sp); }
       imagePanel=new ImagePanel(this,image,width,height);
       sp=new JScrollPane(imagePanel);
       sp.setMinimumSize(new Dimension(500,height));
       getContentPane().add(sp,BorderLayout.CENTER);
       nameLB.setText(cellimage.toString());
       // Each new image starts with the region reset to the full image.
       xminTF.setText("0"); xmaxTF.setText(""+width);
       yminTF.setText("0"); ymaxTF.setText(""+height);
       showCellCount();
       validate();repaint();
    }

    /**
     * These getters return the stored arrays themselves, not copies.
     */
    public int[] getBackgroundRange() { return bgLIM; }

    public int[] getLiveCellCoreRange() { return lccLIM; }

    public int[] getLiveCellShellRange() { return lcsLIM; }

    public int[] getDeadCellRange() { return dcLIM; }

    /**
     * Each setter replaces the array and rewrites its three text fields; lim needs at least six
     * entries.
     */
    public void setBackgroundRange(int[] lim) {
        bgLIM=lim;
        bgrRTF.setText(lim[0]+"-"+lim[1]);
        bgrGTF.setText(lim[2]+"-"+lim[3]);
        bgrBTF.setText(lim[4]+"-"+lim[5]);
    }

    public void setLiveCellCoreRange(int[] lim) {
        lccLIM=lim;
        lccrRTF.setText(lim[0]+"-"+lim[1]);
        lccrGTF.setText(lim[2]+"-"+lim[3]);
        lccrBTF.setText(lim[4]+"-"+lim[5]);
    }

    public void setLiveCellShellRange(int[] lim) {
        lcsLIM=lim;
        lcrRTF.setText(lim[0]+"-"+lim[1]);
        lcrGTF.setText(lim[2]+"-"+lim[3]);
        lcrBTF.setText(lim[4]+"-"+lim[5]);
    }

    public void setDeadCellRange(int[] lim) {
        dcLIM=lim;
        dcrRTF.setText(lim[0]+"-"+lim[1]);
        dcrGTF.setText(lim[2]+"-"+lim[3]);
        dcrBTF.setText(lim[4]+"-"+lim[5]);
    }

    /**
     * Codes: 0 sets the top-left corner from the last click, 1 the bottom-right corner, 5 resets X
     * and 10 resets Y to full size; 5 and 10 return without redrawing.
     */
    private void setXYRange(int xy) {
        if(xy==0) {
            xminTF.setText(""+xpos);
            yminTF.setText(""+ypos);
        } else if(xy==1) {
            xmaxTF.setText(""+xpos);
            ymaxTF.setText(""+ypos);
        } else if(xy==5) {
            xminTF.setText("0"); xmaxTF.setText(""+width);
            return;
        } else if(xy==10) {
            yminTF.setText("0"); ymaxTF.setText(""+height);
            return;
        }
        // Redraws the region from the fields, with width = xmax - xmin, e.g. 20 and 120 give 100;
        // malformed text leaves the drawing unchanged.
        try {
            int x=Integer.parseInt(xminTF.getText());
            int y=Integer.parseInt(yminTF.getText());
            int w=Integer.parseInt(xmaxTF.getText())-x;
            int h=Integer.parseInt(ymaxTF.getText())-y;
            Rectangle r=new Rectangle(x,y,w,h);
            imagePanel.drawROI(r);
        } catch(NumberFormatException nfe) { }
    }

    /**
     * Needs imagePanel, so it only works once setImage has run.
     */
    private void showCellCount() {
        imagePanel.setCells(cells);
        totalLB.setText(""+(celltotal[0]+celltotal[1]));
        liveLB.setText(""+celltotal[0]);
        deadLB.setText(""+celltotal[1]);
    }

    /**
     * Hit test uses a square of side 2*radius around the cell center, e.g. a cell at (50,40) with
     * radius 4 covers x 46–54 and y 36–44.
     */
    private void deleteCell(int x, int y) {
        oldx=x;oldy=y;
        Cell cell=null;
        Enumeration e=cells.elements();
        while(e.hasMoreElements()) {
            cell=(Cell)e.nextElement();
            int []location=cell.getLocation();
            int radius=cell.getRadius();
            if(x >= location[0]-radius && x <= location[0]+radius
            && y >= location[1]-radius && y <= location[1]+radius ) {
                // The loop breaks right after a removal, so at most one cell goes and the
                // enumeration does not continue over the changed Vector.
                if(cells.remove(cell)) {
                    if(cell.isLive()) {
                        celltotal[0]--;
                    } else {
                        celltotal[1]--;
                    }
                    currentImage.setCells(cells);
                    currentImage.setCellTotal(celltotal);
                    showCellCount();
                    break;
                }
            }
        }
    }

    private void manuallyAddCell(int x, int y) {
        oldx=x;oldy=y;
        // Integer mean of the last parsed radii, e.g. defaults 2 and 6 give 4, while 3 and 6 give
        // 4 as well.
        int radius=(minrad+maxrad)/2;
        Cell cell=null;
        // Live is tested first, so a color inside both ranges is added as live; a color in neither
        // adds nothing.
        if(isLiveCell()) {
            cell=new Cell(true,x,y,radius);
            cells.add(cell);
            celltotal[0]++;
        } else if(isDeadCell()) {
            cell=new Cell(false,x,y,radius);
            cells.add(cell);
            celltotal[1]++;
        } else {
            return;
        }
        currentImage.setCells(cells);
        currentImage.setCellTotal(celltotal);
        showCellCount();
    }

    /**
     * Each channel must lie between the live core's lower bound and the live shell's upper bound;
     * with defaults that is R 200–255, G 140–240, B 95–180, so the starting gray 200,200,200 fails
     * on blue.
     */
    private boolean isLiveCell() {
        int match=0;
        if(ccolor[0]>=lccLIM[0]&&ccolor[0]<=lcsLIM[1]) match++;
        if(ccolor[1]>=lccLIM[2]&&ccolor[1]<=lcsLIM[3]) match++;
        if(ccolor[2]>=lccLIM[4]&&ccolor[2]<=lcsLIM[5]) match++;
        if(match==3) return true; else return false;
    }

    /**
     * All three channels must fall inside the dead-cell range; the starting gray fails here on
     * red, since 200 exceeds 165.
     */
    private boolean isDeadCell() {
        int match=0;
        if(ccolor[0]>=dcLIM[0]&&ccolor[0]<=dcLIM[1]) match++;
        if(ccolor[1]>=dcLIM[2]&&ccolor[1]<=dcLIM[3]) match++;
        if(ccolor[2]>=dcLIM[4]&&ccolor[2]<=dcLIM[5]) match++;
        if(match==3) return true; else return false;
    }

    /**
     * Check for valid parameters and start the CellFinder Thread
     */
    private void countCells() {
        // Reads every numeric field and all twelve range fields before starting; any parse failure
        // aborts the count.
        int xmin=0,xmax=0,ymin=0,ymax=0;
        try {
            points=Integer.parseInt(pointsTF.getText());
            minrad=Integer.parseInt(minradTF.getText());
            maxrad=Integer.parseInt(maxradTF.getText());
            xmin=Integer.parseInt(xminTF.getText());
            xmax=Integer.parseInt(xmaxTF.getText());
            ymin=Integer.parseInt(yminTF.getText());
            ymax=Integer.parseInt(ymaxTF.getText());
            // Range text is split on "-", so "0-175" gives 0 and 175; text with one number raises
            // the index exception caught below, and arrays parsed before the failure keep their
            // new values.
            String []lim=bgrRTF.getText().split("-");
            bgLIM[0]=Integer.parseInt(lim[0]);bgLIM[1]=Integer.parseInt(lim[1]);
            lim=bgrGTF.getText().split("-");
            bgLIM[2]=Integer.parseInt(lim[0]);bgLIM[3]=Integer.parseInt(lim[1]);
            lim=bgrBTF.getText().split("-");
            bgLIM[4]=Integer.parseInt(lim[0]);bgLIM[5]=Integer.parseInt(lim[1]);
            lim=lccrRTF.getText().split("-");
            lccLIM[0]=Integer.parseInt(lim[0]);lccLIM[1]=Integer.parseInt(lim[1]);
            lim=lccrGTF.getText().split("-");
            lccLIM[2]=Integer.parseInt(lim[0]);lccLIM[3]=Integer.parseInt(lim[1]);
            lim=lccrBTF.getText().split("-");
            lccLIM[4]=Integer.parseInt(lim[0]);lccLIM[5]=Integer.parseInt(lim[1]);
            lim=lcrRTF.getText().split("-");
            lcsLIM[0]=Integer.parseInt(lim[0]);lcsLIM[1]=Integer.parseInt(lim[1]);
            lim=lcrGTF.getText().split("-");
            lcsLIM[2]=Integer.parseInt(lim[0]);lcsLIM[3]=Integer.parseInt(lim[1]);
            lim=lcrBTF.getText().split("-");
            lcsLIM[4]=Integer.parseInt(lim[0]);lcsLIM[5]=Integer.parseInt(lim[1]);
            lim=dcrRTF.getText().split("-");
            dcLIM[0]=Integer.parseInt(lim[0]);dcLIM[1]=Integer.parseInt(lim[1]);
            lim=dcrGTF.getText().split("-");
            dcLIM[2]=Integer.parseInt(lim[0]);dcLIM[3]=Integer.parseInt(lim[1]);
            lim=dcrBTF.getText().split("-");
            dcLIM[4]=Integer.parseInt(lim[0]);dcLIM[5]=Integer.parseInt(lim[1]);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe) {
            System.out.println("Number Format Exception occured...");
            return;
        }
        // Quietly refuses to start without an image or with a region reaching outside it.
        if(currentImage==null||xmin<0||xmax>width||ymin<0||ymax>height) return;
        progressBar.setValue(0);
        // The button is disabled before the finder starts, so a second count cannot begin until
        // setCells or Stop.
        countButton.setEnabled(false);
        cellFinder=new CellFinder(this);
        cellFinder.setPixMap(pixMap,width,height);
        cellFinder.setColorRange(bgLIM,lccLIM,lcsLIM,dcLIM);
        cellFinder.setParameters(xmin,xmax,ymin,ymax,points,minrad,maxrad);
        cellFinder.start();
        // The ranges used are recorded on the image after the finder has been started.
        currentImage.setBackgroundRange(bgLIM);
        currentImage.setLiveCellCoreRange(lccLIM);
        currentImage.setLiveCellShellRange(lcsLIM);
        currentImage.setDeadCellRange(dcLIM);
    }

    /**
     * Zeros the totals and empties the cells Vector in place, then refreshes the labels and panel.
     */
    private void clearCount() {
        celltotal[0]=0; celltotal[1]=0;
        cells.removeAllElements();
        showCellCount();
    }

    /**
     * After confirmation, starts a fresh dated list, restarts region numbering at 1 and restores
     * the placeholder label.
     */
    private void clearList() {
        if(checkSaved()){
            region=1;
            imageList=new CellImageList();
            imageList.setDate(getDateAndTime());
            currentImage=null;
            getContentPane().remove(sp);
            nimLB=new JLabel("No Image Loaded");nimLB.setHorizontalAlignment(SwingConstants.CENTER);
            getContentPane().add(nimLB,BorderLayout.CENTER);
            validate();repaint();
        }
    }

    /**
     * Parses only the chosen group; bad text is ignored, though pairs parsed before the failure
     * are kept.
     */
    private void setColorLimit(String limtype) {
        String []lim=null;
        try {
            if(limtype.equals("bglim")) {
                lim=bgrRTF.getText().split("-");
                bgLIM[0]=Integer.parseInt(lim[0]);bgLIM[1]=Integer.parseInt(lim[1]);
                lim=bgrGTF.getText().split("-");
                bgLIM[2]=Integer.parseInt(lim[0]);bgLIM[3]=Integer.parseInt(lim[1]);
                lim=bgrBTF.getText().split("-");
                bgLIM[4]=Integer.parseInt(lim[0]);bgLIM[5]=Integer.parseInt(lim[1]);
            } else if(limtype.equals("lcclim")) {
                lim=lccrRTF.getText().split("-");
                lccLIM[0]=Integer.parseInt(lim[0]);lccLIM[1]=Integer.parseInt(lim[1]);
                lim=lccrGTF.getText().split("-");
                lccLIM[2]=Integer.parseInt(lim[0]);lccLIM[3]=Integer.parseInt(lim[1]);
                lim=lccrBTF.getText().split("-");
                lccLIM[4]=Integer.parseInt(lim[0]);lccLIM[5]=Integer.parseInt(lim[1]);
            } else if(limtype.equals("lcslim")) {
                lim=lcrRTF.getText().split("-");
                lcsLIM[0]=Integer.parseInt(lim[0]);lcsLIM[1]=Integer.parseInt(lim[1]);
                lim=lcrGTF.getText().split("-");
                lcsLIM[2]=Integer.parseInt(lim[0]);lcsLIM[3]=Integer.parseInt(lim[1]);
                lim=lcrBTF.getText().split("-");
                lcsLIM[4]=Integer.parseInt(lim[0]);lcsLIM[5]=Integer.parseInt(lim[1]);
            } else if(limtype.equals("dclim")) {
                lim=dcrRTF.getText().split("-");
                dcLIM[0]=Integer.parseInt(lim[0]);dcLIM[1]=Integer.parseInt(lim[1]);
                lim=dcrGTF.getText().split("-");
                dcLIM[2]=Integer.parseInt(lim[0]);dcLIM[3]=Integer.parseInt(lim[1]);
                lim=dcrBTF.getText().split("-");
                dcLIM[4]=Integer.parseInt(lim[0]);dcLIM[5]=Integer.parseInt(lim[1]);
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe) { }
    }

    /**
     * Without a usable color map no dialog is opened.
     */
    private void showRangeFinderDialog() {
        int [][]colorMap=getColorMap();
        if(colorMap!=null) {
            RangeFinderDialog rangeFinder=new RangeFinderDialog(this,colorMap);
            rangeFinder.setSize(415,300);
            rangeFinder.setVisible(true);
        }
    }

    /**
     * Builds one row of samples [x, R, G, B] along image row ypos, from xmin up to but not
     * including xmax.
     */
    public int [][] getColorMap() {
        int min=0;int max=0;int size=0;
        try {
            min=Integer.parseInt(xminTF.getText());
            max=Integer.parseInt(xmaxTF.getText());
            size=max-min;
        } catch (NumberFormatException nfe) {return null;}
        // Spans shorter than 5 pixels or outside the image width give null.
        if(size<5||min<0||max>width) return null;
        int [][]colorMap=new int[size][4];
        int []rgb=null;
        int index=0;
        // For xmin=100 and xmax=110 this fills 10 entries for x from 100 to 109.
        for(int i=min;i<max;i++) {
            rgb=imageFactory.getColor(pixMap[(ypos*width)+i]);
            colorMap[index][0]=i; //X Coord
            colorMap[index][1]=rgb[0]; //Red
            colorMap[index][2]=rgb[1]; //Green
            colorMap[index][3]=rgb[2]; //Blue
            index++;
        }
        return colorMap;
    }

    /**
     * Any earlier list dialog is disposed first, so this method keeps only one open.
     */
    private void showImageList() {
        if(cellImageDialog!=null) {
            cellImageDialog.setVisible(false);
            cellImageDialog.dispose();
        }
        cellImageDialog=new CellImageDialog(this);
        cellImageDialog.pack();
        cellImageDialog.setVisible(true);
    }

    private String getDateAndTime(){
        Date today=new Date();
        // Medium date and time style in the default locale.
        DateFormat dateFormatter=DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM);
        String dateOut=dateFormatter.format(today);
        return dateOut;
    }

    /**
     * Returns true when the list is saved or the user answers Yes; any other answer returns false.
     */
    private boolean checkSaved() {
        if(!imageList.isSaved()) {
            int n=JOptionPane.showConfirmDialog(this,"Image List not saved ("+
                imageList.toString()+"). Continue anyway?","UnSaved Image List",JOptionPane.YES_NO_OPTION);
            if(n==JOptionPane.YES_OPTION) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Hides and releases the frame, then ends the JVM with status 0.
     */
    final void exit() {
        setVisible(false);
        dispose();
        System.exit(0);
    }

    public void loadTestImage(){
        // Resolves the test image through the class loader, relative to this class.
        URL imgURL=getClass().getResource("test1.jpg");
        Image image=imageFactory.readImage(imgURL);
        CellImage cim=new CellImage("Test Image",imgURL.toString(),image);
        setImage(cim);
    }

    /**
     * Builds and sizes the window, shows it, then loads the bundled test image.
     */
    public static void main(String[] args){
        CellCount cc=new CellCount();
        cc.setSize(700,600);
        cc.setVisible(true);
        cc.loadTestImage();
    }
}
