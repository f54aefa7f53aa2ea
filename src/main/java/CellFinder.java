import java.util.Enumeration;
import java.util.Vector;

/**
 * The CellFinder class will detect live and dead cells in a region of an image.
 * The CellFinder class extends Thread and will notify the <code>CellCount</code>
 * class of its progress.
 *
 */
public class CellFinder extends Thread {

    /**The CellCount class using this thread*/
    private CellCount cellCount= null;

    /**The pixels of the image to be searched*/
    private int[] pixMap = null;

    /**The color ranges of the background, the live cell core and shell, and the dead cells*/
    private int[] bgLIM=null, lccLIM=null, lcsLIM=null, lcLIM=null, dcLIM=null;

    /**The width and height of the image*/
    private int height=0, width=0;
    private int xmin=0,xmax=0,ymin=0,ymax=0;

    /**The total cells in the region*/
    private int[] totalcells = new int[2];

    /**The minimum radius for cells*/
    private int minrad=8;

    /**The maximum radius for cells*/
    private int maxrad=20;

    /**The number of points used for cell matching*/
    private int points = 4;

    /**The fraction of points that must match for a cell*/
    private float MATCH = 1.0f;

    /**The cells found in the region*/
    private Vector foundCells = null;

    /**
     * Constructs a cell finder
     * @param cellCount The CellCount
     */
    public CellFinder(CellCount cellCount) {
        this.cellCount = cellCount;
    }

    /**
     * Sets the pixelMap from the CellCount's PixelGrabber
     * @param pm The pix map of the image
     * @param w The width of the image
     * @param h The height of the image
     */
    public void setPixMap(int[] pm, int w, int h) {
        pixMap = pm;
        width = w;
        height = h;
    }

    /**
     * Sets the range of colors to find in the region
     * @param bg The background color
     * @param lcc The live cell core color
     * @param lcs The live cell shell color
     * @param dc The dead cell color
     */
    public void setColorRange(int[] bg, int[] lcc, int[] lcs, int[] dc) {
        bgLIM = bg;
        lccLIM = lcc;
        lcsLIM = lcs;
        dcLIM = dc;
    }

    /**
     * Sets the area of the image to look for the cells as well as the min and max
     * radius and the number of points
     * @param xmin The minimum X
     * @param xmax The maximum X
     * @param ymin The minimum Y
     * @param ymax The maximum Y
     * @param points The number of points used for cell matching
     * @param minrad Minimum radius to be considered a cell
     * @param maxrad Maximum radius to be consider a cell
     */
    public void setParameters(int xmin, int xmax, int ymin, int ymax,
                int points, int minrad, int maxrad) {
        this.xmin = xmin;
        this.xmax = xmax;
        this.ymin = ymin;
        this.ymax = ymax;
        this.points = points;
        this.minrad = minrad;
        this.maxrad = maxrad;
    }

    /**
     * Runs the cell finder
     */
    public void run() {
        foundCells = new Vector();
        totalcells[0]=0;
        totalcells[1]=0;
        int pcolor = 0;
        int[] rgb = null;
        for (int i=ymin; i<ymax; i++) {
            for(int j=xmin; j<xmax; j++) {
                pcolor = pixMap[(i*width)+j];
                rgb = RGBImageFactory.getColor(pcolor);
                if (isBackground(rgb)==false) {
                    findCell(j, i, rgb);
                }
            }
            //Update the cellCounters progress bar
            cellCount.updateProgress(i);
        }
        //Set the cells
        cellCount.setCells(foundCells, totalcells);
    }

    private void findCell(int x, int y, int[] rgb) {
        int index = 0;
        int currentpoint = 0;
        int[] circlepoints = new int[points];
        int increment = Math.round(360f/points);
        boolean live = false;
        boolean addcell = true;
        lcLIM=lccLIM;
        if(isLiveCell(rgb)==true) {
            index=0;
            live=true;
        }
        else if(isDeadCell(rgb)==true) {
            index=1;
            //Dead cell found
        }
        //This pixel it not a dead or live cell
        else{ return; }
        //Use the live cell shell color range for the circle points
        lcLIM=lcsLIM;
        for(int i=maxrad; i>=minrad; i--) {
            int x1 = 0;
            int y1 = 0;
            for(int j=0; j<360 && currentpoint<points; j+=increment) {
                double angle = Math.toRadians(j);
                x1 = x + (int)Math.round(i*Math.cos(angle));
                y1 = y + (int)Math.round(i*Math.sin(angle));
                //Make sure the x-y coordinates are in the frame
                if(x1>=0 && x1<width && y1>=0 && y1<height) {
                    int pcolor = pixMap[(y1*width)+x1];
                    int[] crgb = RGBImageFactory.getColor(pcolor);
                    boolean iscell = false;
                    if(index==0) iscell = isLiveCell(crgb);
                    else iscell = isDeadCell(crgb);
                    if(iscell==true) {
                        circlepoints[currentpoint]=1;
                    }
                    else{ //Marks when a point does not match the cell color
                        circlepoints[currentpoint]=0;
                    }
                    currentpoint++;
                }
                else{ //The circle is outside the image
                    addcell = false;
                }
            }
            Cell cell = new Cell(live, x, y, i);
            if(addcell==true && cellDetected(circlepoints, cell)==true) {
                foundCells.add(cell);
                totalcells[index]++;
                if(live)System.out.println("Found Live Cell...");
                else System.out.println("Found Dead Cell...");
                break;
            }
            else{ //Try the next smaller radius
                currentpoint=0;
                addcell = true;
            }
        }
    }

    private boolean isBackground(int[] rgb) {
        int match=0;
        if(rgb[0]>=bgLIM[0] && rgb[0]<=bgLIM[1]) { match++; }
        if(rgb[1]>=bgLIM[2] && rgb[1]<=bgLIM[3]) { match++; }
        if(rgb[2]>=bgLIM[4] && rgb[2]<=bgLIM[5]) { match++; }
        //If the RGB color values are in the range return true
        if(match==3) return true;
        else return false;
    }

    private boolean isLiveCell(int[] rgb) {
        int match=0;
        if(rgb[0]>=lcLIM[0] && rgb[0]<=lcLIM[1]) { match++; }
        if(rgb[1]>=lcLIM[2] && rgb[1]<=lcLIM[3]) { match++; }
        if(rgb[2]>=lcLIM[4] && rgb[2]<=lcLIM[5]) { match++; }
        //If the RGB color values are in the range return true
        if(match==3) return true;
        else return false;
    }

    private boolean isDeadCell(int[] rgb) {
        int match=0;
        if(rgb[0]>=dcLIM[0] && rgb[0]<=dcLIM[1]) { match++; }
        if(rgb[1]>=dcLIM[2] && rgb[1]<=dcLIM[3]) { match++; }
        if(rgb[2]>=dcLIM[4] && rgb[2]<=dcLIM[5]) { match++; }
        //If the RGB color values are in the range return true
        if(match==3) return true;
        else return false;
    }

    private boolean cellDetected(int[] circlepoints, Cell cell) {
        int[] xy = cell.getLocation();
        int r = cell.getRadius();
        boolean detected = false;
        int sum=0;
        for(int i=0; i<circlepoints.length; i++) {
            sum+=circlepoints[i];
        }
        if(sum>=points*MATCH) {
            detected=true;
            //This checks to see if this cell is already found
            int i=0;
            Enumeration e = foundCells.elements();
            while(e.hasMoreElements()) {
                Cell oldcell = (Cell)e.nextElement();
                int[] location = oldcell.getLocation();
                int xdiff = (int)Math.pow(location[0]-xy[0], 2);
                int ydiff = (int)Math.pow(location[1]-xy[1], 2);
                int distance = (int)Math.sqrt(xdiff+ydiff);
                int r2 = oldcell.getRadius();
                int sumrad = r+r2;
                if(distance>sumrad) { i++; continue; }
                else {
                    //Replace the old cell with the new one if it is larger
                    if(r>r2) {
                        foundCells.set(i, cell);
                        if(cell.isLive()!=oldcell.isLive()) { //Move the cell to its new type's total
                            totalcells[cell.isLive() ? 0 : 1]++;
                            totalcells[cell.isLive() ? 1 : 0]--;
                        }
                    }
                    detected=false;
                    break;
                }
            }
            return detected;
        }
        else return false;
    }
}
