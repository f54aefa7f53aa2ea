import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The BinaryFileManager is a simple class to help save and retreive Serialized objects
 * and write them to binary files.
 *
 */
public class BinaryFileManager {

    /**
     * This method retreives the object from the given file
     * @param file The file that contains the Object that needs to be read and returned
     * @return The object contained in the file
     */
    public static Object getObjectFromFile(File file) {
        try (ObjectInputStream in = new ObjectInputStream(
                new BufferedInputStream(
                    new FileInputStream(file)))) {
            Object object = in.readObject();
            //Return the object
            return object;
        }
        catch(FileNotFoundException e1) {
            System.err.println("The following error ocurred in the BinaryFileManager\n"+e1);
        }
        catch(IOException e2) {
            System.err.println("The following error ocurred in the BinaryFileManager\n"+e2);
        }
        catch(ClassNotFoundException e3) {
            System.err.println("The following error occured in the BinaryFileManager\n"+e3);
        }
        //If there was an error
        return null;
    }

    /**
     * This method saves the given object to the given file
     * @param object The object to be saved
     * @param file The file where the object is to be saved
     * @return Whether the object was written and the file closed
     */
    public static boolean saveObjectToFile(Object object, File file) {
        try (ObjectOutputStream out = new ObjectOutputStream(
                new BufferedOutputStream(
                    new FileOutputStream(file)))) {
            out.writeObject(object);
        }
        catch(IOException e) {
            System.err.println("IO exception in the BinaryFileManager\n"+e);
            return false;
        }
        return true;
    }
}
