import java.io.Serializable;

/**
 * The cell class contains information about the cell such as whether the
 * cell was live, the location of the cell, and the cells radius.
 *
 */

public class Cell implements Serializable {

    /**The cell is live*/
    private boolean live = true;

    /**The cell is located at the point on the image*/
    private int[] location = new int[2];

    /**The cell has a radius*/
    private int radius = 0;

    /**Constructs a cell with default information*/
    public Cell() { }

    /**
     * Constructs a cell with the specified information
     * @param live Whether the cell is live
     * @param x X Coordinate
     * @param y Y Coordinate
     * @param radius The radius of the cell
     */
    public Cell(boolean live, int x, int y, int radius) {
        this.live=live;
        location[0]=x;
        location[1]=y;
        this.radius=radius;
    }

    /**
     * Returns whether the cell is live or not
     */
    public boolean isLive() {
        return live;
    }

    /**
     * Returns an int[] array containing the location of the cell
     * (x,y)
     */
    public int[] getLocation() {
        return location;
    }

    /**
     * Returns the radius of the cell
     */
    public int getRadius() {
        return radius;
    }
}
