import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * CellImageList is a list of CellImages together with information about the list
 * such as its name, date, note, file, and dilution factor.
 *
 */

public class CellImageList extends Vector {

    /**The name of the image list*/
    private String name = null;

    /**The date the image list was created*/
    private String date=null;

    /**The note for the image list*/
    private String note=null;

    /**The file where the image list is saved*/
    private File file=null;

    /**The total of the cells and whether the cells are live or dead for all images*/
    private int[] celltotal = new int[2];

    /**The concentration of cells*/
    private int concerntration=0;

    /**This flag indicates whether the image list has been saved*/
    private boolean saved=true;

    /**The dilution factor used to estimate the concentration*/
    private float dilution = 2f;

    /**
     * Constructs an CellImageList
     */
    public CellImageList() {
        name = "Image List";
        date = "mm/dd/yyyy";
        note="none";
        celltotal[0]=0;
        celltotal[1]=0;
    }

    /**Sets the name of the image list*/
    public void setName(String name) {
        this.name=name;
    }

    /**Returns the file name*/
    public String getFileName() {
        if(file!=null) { return file.getName(); }
        return "Image List Not Saved";
    }

    //**Returns the file*/
    public File getFile() {
        return file;
    }

    //**Sets the file*/
    public void setFile(File file) {
        this.file=file;
    }

    /**Gets the total for the live and dead cells for this image list*/
    public int[] getCellTotal() {
        celltotal[0]=0;
        celltotal[1]=0;
        Enumeration e = elements();
        while(e.hasMoreElements()) {
            CellImage cellimage = (CellImage)e.nextElement();
            int[] imtotal = cellimage.getCellTotal();
            celltotal[0] += imtotal[0];
            celltotal[1] += imtotal[1];
        }
        return celltotal;
    }

    /**Returns the date of the image list was created*/
    public String getDate() {
        return date;
    }

    //**Sets the date*/
    public void setDate(String date) {
        this.date = date;
    }

    /**Returns the estimated concentration of cells/ml*/
    public int getConcentration() {
        int[] celltotal = getCellTotal();
        float total = celltotal[0]+celltotal[1];
        float conc = (total/size())*dilution;
        return Math.round(conc);
    }

    /**Returns the dilution factor*/
    public float getDilution() {
        return dilution;
    }

    /**Sets the dilution factor*/
    public void setDilution(float dilution) {
        this.dilution=dilution;
    }

    //**Returns the note*/
    public String getNote() {
        return note;
    }

    //**Sets the note*/
    public void setNote(String note) {
        this.note=note;
    }

    //**Returns whether the image list has been saved*/
    public boolean isSaved() {
        return saved;
    }

    //**Sets whether the image list has been saved*/
    public void setSaved(boolean saved) {
        this.saved=saved;
    }

    /**Returns the name of the image list*/
    public String toString() {
        return name;
    }
}
