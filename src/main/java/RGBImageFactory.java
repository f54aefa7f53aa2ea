import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.net.URL;

import javax.swing.JPanel;

public class RGBImageFactory implements ImageObserver {

  public RGBImageFactory() {

  }

  public Image readImage(URL url) {
    Image img = Toolkit.getDefaultToolkit().getImage(url);
    return readImage(img);
  }

  public Image readImage(String imageName) {
    Image img = Toolkit.getDefaultToolkit().getImage(imageName);
    return readImage(img);
  }

  /**
   * Blocks until MediaTracker reports the image done, so callers get a fully loaded image. Only an
   * interrupt gives null; an image that failed to load is still returned.
   */
  private Image readImage(Image img) {
    // MediaTracker needs a Component to construct; an unshown JPanel serves only that purpose.
    MediaTracker imageTracker = new MediaTracker(new JPanel());
    imageTracker.addImage(img, 0);
    try { imageTracker.waitForID(0); }
    catch (InterruptedException e) { return null;}
    return img;
  }

  /**
   * Returning false tells AWT to stop sending updates: on ERROR, or once a whole image or
   * animation frame has arrived.
   */
  public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {

    if ((infoflags & ImageObserver.ERROR) != 0) {
      System.out.println("ERROR in image loading or drawing");
      return false;
    }

    // return true as long as not yet drawing, return false when image is drawn
    if ((infoflags & (ImageObserver.ALLBITS | ImageObserver.FRAMEBITS)) != 0)
      return false;
    else
      return true;
  }


  /**
   * Returns width*height packed ARGB ints in row order, since the scan size equals width. Null if
   * the grab is interrupted or aborted.
   */
  public int[] fetchPixels(Image img, int width, int height) {

    int pixMap[] = new int[width*height];

    // Build a PixelGrabber that can retrieve the pixels from the image
    PixelGrabber pg = new PixelGrabber(img, 0, 0, width, height, pixMap, 0, width);

    // Grab the pixel data from the image into the int array
    try { pg.grabPixels(); }
    catch (InterruptedException e) { return null;}

    if ((pg.status() & ImageObserver.ABORT) != 0)
      return null;

    return pixMap;
  }


  /**
   * Writes R, G, B and, only when numbands is 4, A per pixel at stride numbands, so numbands must
   * be at least 3. Example: 0x80FF4020 gives R=-1, G=64, B=32, A=-128, because Java bytes are
   * signed; mask with 0xff to read 0-255.
   */
  public byte[] extractData(int pixMap[], int numbands) {

    // extract the true color data from pixMap into byte array
    // each pixel is stored in the order R, G, B (followed by A when numbands is 4)

    byte btdata[] = new byte[pixMap.length*numbands];
    byte a, r, g, b;
    int pixel;

    for (int i=0; i < pixMap.length; i++) {

      pixel = pixMap[i];
     
      a = (byte)((pixel >> 24) & 0xff);
      r = (byte)((pixel >> 16) & 0xff);
      g = (byte)((pixel >> 8) & 0xff);
      b = (byte)(pixel & 0xff);
 
      if (numbands == 4) {
        btdata[i*numbands + 0] = r;
        btdata[i*numbands + 1] = g;
        btdata[i*numbands + 2] = b;
        btdata[i*numbands + 3] = a;
      }
      else {
        btdata[i*numbands + 0] = r;
        btdata[i*numbands + 1] = g;
        btdata[i*numbands + 2] = b;
      }
    }

    return btdata;
 }
 
 /**
  * Alpha is dropped; each entry is 0-255 in R, G, B order.
  */
 static public int[] getColor(int pixel) {
    int rgb[] = new int[3];
    rgb[0] = (pixel >> 16) & 0xff;
    rgb[1] = (pixel >> 8) & 0xff;
    rgb[2] = pixel & 0xff;
    return rgb;
  }

}
