import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * ImagePanel shows an image in the Main Window with the cells found in it
 * and the region of interest. Clicks and drags of the mouse are handed to
 * the CellCount as a rectangle in image pixel coordinates.
 */
public class ImagePanel extends JPanel {
    private Image image=null;
    private int width=0,height=0;
    private Vector cells=new Vector();
    private Rectangle roi=null;
    private int startx=0,starty=0;

    /**
     * Creates a panel showing the image at its own size
     * @param cellCount The CellCount told of clicks and drags
     * @param image The image to show
     * @param width The width of the image
     * @param height The height of the image
     */
    public ImagePanel(CellCount cellCount, Image image, int width, int height) {
        this.image=image;
        this.width=width;
        this.height=height;
        setPreferredSize(new Dimension(width,height));
        MouseAdapter mouse=new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                startx=clamp(e.getX(),width);
                starty=clamp(e.getY(),height);
            }
            public void mouseDragged(MouseEvent e) {
                roi=getRectangle(e);
                repaint();
            }
            public void mouseReleased(MouseEvent e) {
                cellCount.updateROI(getRectangle(e));
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    private int clamp(int value, int size) {
        return Math.max(0,Math.min(value,size-1));
    }

    private Rectangle getRectangle(MouseEvent e) {
        int x=clamp(e.getX(),width);
        int y=clamp(e.getY(),height);
        return new Rectangle(Math.min(x,startx),Math.min(y,starty),
            Math.abs(x-startx),Math.abs(y-starty));
    }

    /**
     * Sets the cells drawn over the image
     * @param cells The Vector of Cells
     */
    public void setCells(Vector cells) {
        this.cells=cells;
        repaint();
    }

    /**
     * Shows the region of interest
     * @param r The region, or null to keep the one last dragged
     */
    public void drawROI(Rectangle r) {
        if(r!=null) roi=r;
        repaint();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.drawImage(image,0,0,this);
        Enumeration e=cells.elements();
        while(e.hasMoreElements()) {
            Cell cell=(Cell)e.nextElement();
            int []location=cell.getLocation();
            int radius=cell.getRadius();
            g.setColor(cell.isLive()?new Color(0,132,0):Color.red);
            g.drawOval(location[0]-radius,location[1]-radius,2*radius,2*radius);
        }
        if(roi!=null) {
            g.setColor(Color.yellow);
            g.drawRect(roi.x,roi.y,roi.width,roi.height);
        }
    }
}
