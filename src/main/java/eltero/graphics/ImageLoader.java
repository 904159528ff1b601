package eltero.graphics;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

/**
 * An image loader is used to take an image and tell when it
 * has been loaded, and provide the image on demand.
 * <p>
 * The image loader is useful in cases where the image needs
 * to be waited on until it is loaded.
 */

public class ImageLoader implements ImageObserver {
    private Image image;
    /**
     * A value of -1 means the dimension is not yet known, which is the same convention
     * Image.getWidth and getHeight use.
     */
    private int width = -1, height = -1;
    /**
     * All three flags are guarded by this object's monitor; waiters are woken only through
     * notifyAll in imageUpdate.
     */
    private boolean started, error, prepared;

    /**
     * Called by objects that wish to wait until the image has
     * been loaded.  This routine will block the current thread
     * until the image is loaded.  If the method startLoading has not
     * yet been called, it will be called automatically.
     */

    public synchronized void waitForData() {
        if (!started) startLoading();
        if (!error && !prepared) {
            try {
                // Waits once, until imageUpdate reports completion or an error. An interrupt ends
                // the wait early with the flags unchanged, so callers should check isError or the
                // size afterwards.
                wait();
            } catch (InterruptedException e) { return; }
        }
    }

    /**
     * Similar to function waitForData, except the calling routine returns
     * immediately, and the load occurs in the background.
     */
     
    public synchronized void startLoading() {
	// Starting again clears an earlier error.
	error = false;
	started = true;
	// Passing -1 for width and height prepares the image at its natural size. A true result means
	// it is already complete, and imageUpdate may never be called, so the size is read here
	// instead.
	prepared = Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, this);
	if (prepared) {
	    width = image.getWidth(this);
	    if (width != -1 && height == -1) height = image.getHeight(this);
        }
    }

    /**
     * Causes an ImageLoader to be constructed that will load
     * the given java Image object.  For an ImageLoader to work,
     * references to the ImageLoader must be held during the loading
     * process.
     *
     * @param image the Java Image to be loaded and synchronized on.
     *
     * @see #ImageLoader(Image,boolean)
     */

     public ImageLoader(Image image) {
	this(image, true);
    }

    /**
     * Causes an ImageLoader to be constructed that will load
     * the given java Image object.  This constructor allows the
     * user to specify whether or not the load of the image should
     * occur right away or when needed.
     *
     * @param image the java Image object to be loaded and synchronized on.
     * @param startNow a boolean value indicating when exactly the loading
     * of the java Image should occur.
     */

    public ImageLoader(Image image, boolean startNow) {
	this.image = image;
	started = false;
	if (startNow) startLoading();
    }

    /**
     * Determines if an error occurred during the attempted loading of the
     * image this ImageLoader is synchronized to.
     */

    public synchronized boolean isError() {
	return error;
    }

    /**
     * The routine that is called by the Java logic when changes to the
     * image begin to occur (i.e. before and during an image synchronize.)
     * This method is called by Java and need not be called by any other
     * class.
     *
     * @see ImageObserver
     */

    public synchronized boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        // ERROR or ABORT ends the load. Returning false stops further updates, and waiters are
        // released with error set.
        if ((infoflags & ERROR) != 0 || (infoflags & ABORT) != 0) {
	    error = true;
	    notifyAll(); // wakes up anybody waiting in waitForData
	    return false;
        }
	// Each dimension is recorded once, either from its own flag or when the whole image has
	// arrived.
	if (this.width == -1 || this.height == -1) {
	    if (this.width == -1 && (infoflags & (WIDTH | ALLBITS)) != 0)
		this.width = width;
	    if (this.height == -1 && (infoflags & (HEIGHT | ALLBITS)) != 0)
		this.height = height;
	
	    // keep receiving updates until both dimensions are known
	    if (this.width == -1 || this.height == -1) return true;
	}
	// ALLBITS marks a complete still image and FRAMEBITS a complete frame of a multi-frame image;
	// either one counts as prepared.
	if ((infoflags & (ALLBITS | FRAMEBITS)) != 0) {
	    prepared = true;
	    notifyAll(); // wake up waitForData
	    return false;
    }
	return true;
    }

    /**
     * Returns the image object that this ImageLoader object is synchronized on.
     *
     * @return the Image object that the ImageLoader uses for its loading
     * operations.
     */

    public Image getImage() { return image; }

    /**
     * Returns the size of the image synchronized to.  The size returned
     * is a standard java Dimension object containing the height and width.
     * If the size is not yet known, the calling thread waits for the load.
     *
     * @return the size of the java image contained in the given ImageLoader
     */

    public synchronized Dimension getSize() {
	if (!started) startLoading();
        // After an error or an interrupt, the returned Dimension can still hold -1 values.
        if (!error && (width == -1 || height == -1)) {
            try {
                wait();
            } catch (InterruptedException e) {}
        }
	return new Dimension(width, height);
    }

}
