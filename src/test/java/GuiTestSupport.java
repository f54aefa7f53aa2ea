import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;

/**
 * Opens a real CellCount window showing a drawn image, and drives it as a user would:
 * through its buttons' action commands and mouse events on its image panel.
 */
public abstract class GuiTestSupport {
    /** Colors inside CellCount's default ranges */
    static final Color BACKGROUND=new Color(90,145,130), CORE=new Color(224,172,117),
        SHELL=new Color(242,217,145), DEAD=new Color(115,85,88);

    CellCount cc;
    CellImage cim;

    @Before
    public void openWindow() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            cc=new CellCount();
            cc.setSize(700,600);
            cc.setVisible(true);
            cim=new CellImage("Drawn","drawn.png",drawCells());
            cc.setImage(cim);
        });
    }

    @After
    public void closeWindow() throws Exception {
        SwingUtilities.invokeAndWait(() -> cc.dispose());
    }

    /**
     * A 100x100 image: live cells (core ringed by shell) at (25,25) and (25,75),
     * dead cells at (75,25) and (75,75), all of radius 5.
     */
    static BufferedImage drawCells() {
        BufferedImage image=new BufferedImage(100,100,BufferedImage.TYPE_INT_RGB);
        disc(image,50,50,100,BACKGROUND);
        for(int y=25;y<=75;y+=50) {
            disc(image,25,y,5.5,SHELL);
            disc(image,25,y,2.5,CORE);
            disc(image,75,y,5.5,DEAD);
        }
        return image;
    }

    static void disc(BufferedImage image, int cx, int cy, double r, Color color) {
        for(int y=0;y<image.getHeight();y++)
            for(int x=0;x<image.getWidth();x++)
                if(Math.hypot(x-cx,y-cy)<=r) image.setRGB(x,y,color.getRGB());
    }

    static Object get(Object object, String name) throws Exception {
        Field field=object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** Presses the button with this action command, on the event thread */
    static void press(ActionListener listener, String command) throws Exception {
        SwingUtilities.invokeAndWait(() ->
            listener.actionPerformed(new ActionEvent(listener,ActionEvent.ACTION_PERFORMED,command)));
    }

    void setText(String field, String text) throws Exception {
        setText(cc,field,text);
    }

    static void setText(Object owner, String field, String text) throws Exception {
        ((JTextComponent)get(owner,field)).setText(text);
    }

    String text(String field) throws Exception {
        return text(cc,field);
    }

    static String text(Object owner, String field) throws Exception {
        Object component=get(owner,field);
        if(component instanceof JLabel) return ((JLabel)component).getText();
        return ((JTextComponent)component).getText();
    }

    /** Presses Count and waits until the count is done */
    void count() throws Exception {
        press(cc,"start");
        JButton countButton=(JButton)get(cc,"countButton");
        long end=System.currentTimeMillis()+20000;
        while(!countButton.isEnabled() && System.currentTimeMillis()<end) Thread.sleep(20);
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Presses the mouse at one point of the image and releases it at another */
    void drag(int x1, int y1, int x2, int y2) throws Exception {
        Component panel=(Component)get(cc,"imagePanel");
        SwingUtilities.invokeAndWait(() -> {
            mouse(panel,MouseEvent.MOUSE_PRESSED,x1,y1);
            mouse(panel,MouseEvent.MOUSE_DRAGGED,x2,y2);
            mouse(panel,MouseEvent.MOUSE_RELEASED,x2,y2);
        });
    }

    void click(int x, int y) throws Exception {
        Component panel=(Component)get(cc,"imagePanel");
        SwingUtilities.invokeAndWait(() -> {
            mouse(panel,MouseEvent.MOUSE_PRESSED,x,y);
            mouse(panel,MouseEvent.MOUSE_RELEASED,x,y);
        });
    }

    private static void mouse(Component panel, int id, int x, int y) {
        panel.dispatchEvent(new MouseEvent(panel,id,System.currentTimeMillis(),
            InputEvent.BUTTON1_DOWN_MASK,x,y,1,false,MouseEvent.BUTTON1));
    }

    /** Answers the next confirm dialog that shows with this option */
    static void answerConfirm(int option) {
        Timer timer=new Timer(50,null);
        timer.addActionListener(e -> {
            for(Window window : Window.getWindows()) {
                if(window.isShowing() && window instanceof JDialog) {
                    Component content=((JDialog)window).getContentPane().getComponent(0);
                    if(content instanceof JOptionPane) {
                        ((JOptionPane)content).setValue(option);
                        timer.stop();
                    }
                }
            }
        });
        timer.start();
    }

    /** Chooses these files in the next file dialog that shows */
    void chooseLater(File... files) throws Exception {
        JFileChooser fc=(JFileChooser)get(cc,"fc");
        Timer timer=new Timer(50,null);
        timer.addActionListener(e -> {
            if(fc.isShowing()) {
                timer.stop();
                fc.setSelectedFiles(files);
                fc.approveSelection();
            }
        });
        timer.start();
    }

    /** Finds the showing window of this class */
    static <T extends Window> T showing(Class<T> type) {
        for(Window window : Window.getWindows())
            if(type.isInstance(window) && window.isShowing()) return type.cast(window);
        return null;
    }
}
