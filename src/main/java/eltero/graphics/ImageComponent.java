package eltero.graphics;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

/**
 * An image component is simply a lightweight extension of
 * Component that delegates all of its drawing functionality
 * to an instance variable of type <tt>ih</tt>.
 *
 * @see Component
 * @see ih
 */

public class ImageComponent extends Component {
    private ImageHolder imageHolder;
    /**
     * Shared by all instances, so each new component gets the next number in its name, e.g.
     * "imagecomponent0" and then "imagecomponent1".
     */
    private static int componentCount = 0;

    /**
     * Tests if this image component is valid, as reported
     * by the internal image holder.
     *
     * @return <tt>true</tt> if the component is valid,
     * <tt>false</tt> otherwise.
     *
     * @see Component#isValid
     */

    @Override
    public boolean isValid() {
        // Validity comes from the image holder, not from the AWT layout state of this component.
        return imageHolder.isValid();
    }

    /**
     * Creates an image component with an image read from the
     * specified location.
     *
     * @param url the location of the image.
     */

    public ImageComponent(URL url) {
        super();
        setName("imagecomponent"+(componentCount++));
        imageHolder = new ImageHolder(url);
    }

    /**
     * Creates an image component with an image given by the
     * specified Java Image object.
     *
     * @param image a Java Image already loaded into memory and
     * ready to be painted.
     */

    public ImageComponent(Image image) {
        super();
        setName("imagecomponent"+(componentCount++));
        imageHolder = new ImageHolder(image);
    }

    /**
     * Overrides the default paint method, delegating
     * the drawing to the internal image holder.  This
     * method should never be called explicitly, rather
     * it will be called by the Java GUI system when
     * it needs to update this component.
     *
     * @param g is the graphics object representing this
     * component.
     */

    @Override
    public void paint(Graphics g) {
        // All drawing goes through the holder's paintBorder with the graphics passed in unchanged.
        imageHolder.paintBorder(g);
    }

    /**
     * Validates this component and resizes the internal
     * image holder to the size of this component.
     */

    @Override
    public void validate() {
        super.validate();
        // The AWT validation runs first. The holder is then given this component's current size,
        // so it matches the bounds that layout assigned.
        imageHolder.setSize(getSize());
        }

    /**
     * Returns the preferred size of this component as
     * determined by the image holder's bounds.
     *
     * @return the bounds of the image as a Dimension object.
     */

    @Override
    public Dimension getPreferredSize() {
        // The preferred size comes from the holder, so layout managers size this component to fit
        // the image.
        return imageHolder.getPreferredSize();
    }

    /**
     * Sets the image to a newly read image located at the
     * location given in the argument.
     *
     * @param url the location of the image to read from.
     */
     
    public synchronized void setImage(URL url) {
        // Synchronized on this component, so the two setImage calls never run at the same time.
        imageHolder.setImage(url);
    }

    /**
     * Sets the image to display to the user to the
     * provided argument.
     *
     * @param image the new image to be set for this component.
     */

    public synchronized void setImage(Image image) {
        imageHolder.setImage(image);
    }

}
