/*
 * Extends MouseOverButton into a button drawn from up to three images, each centered in the
 * component. A missing pressed image falls back to the mouse-over image, and a missing mouse-over
 * image falls back to the normal one. setImages measures the normal image at once, but measures
 * the mouse-over and pressed images only after loadImages has run; until then they borrow the
 * normal size. The imageOwner flag decides whether old images are flushed, and only the URL
 * overload of setImages leaves it true.
 */
package eltero.graphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import eltero.util.SystemUtil;

public class ImageButton
    extends MouseOverButton
{
    private Image m_imgNormal;
    private Image m_imgMouseOver;
    private Image m_imgPressed;
    private Dimension normalSize;
    private Dimension mouseOverSize;
    private Dimension pressedSize;
    /**
     * True only after the URL overload of setImages, which loaded the images itself; the Image
     * overload clears it.
     */
    private boolean imageOwner;
    /**
     * Set once loadImages has run; after that, each setImages call measures the extra images
     * immediately.
     */
    private boolean loaded = false;
    private static int instanceCount = 0;

    /**
     * getMouseOverImage
     *
     * @return Image
     */
    protected Image getMouseOverImage()
    {
        return m_imgMouseOver;
    }

    /**
     * getPressedImage
     *
     * @return Image
     */
    protected Image getPressedImage()
    {
        return m_imgPressed;
    }

    /**
     * paintNormalImage
     *
     * @param g Graphics
     * @param size Dimension
     */
    protected void paintNormalImage(Graphics g,
                                    Dimension size)
    {
        if (m_imgNormal != null)
        {
            // Example: a 60×40 component with a 40×30 image draws it at (10, 5).
            g.drawImage(m_imgNormal,
                        (size.width - normalSize.width) / 2,
                        (size.height - normalSize.height) / 2,
                        this);
        }
    }

    /**
     * ImageButton
     */
    private ImageButton()
    {
        setName("imagebutton" + instanceCount++);
    }

    /**
     * ImageButton
     *
     * @param normal URL
     * @param mouseOver URL
     * @param pressed URL
     */
    public ImageButton(URL normal,
                       URL mouseOver,
                       URL pressed)
    {
        this();
        setImages(normal,
                  mouseOver,
                  pressed);
    }

    /**
     * ImageButton
     *
     * @param normal Image
     * @param mouseOver Image
     * @param pressed Image
     */
    public ImageButton(Image normal,
                       Image mouseOver,
                       Image pressed)
    {
        this();
        setImages(normal,
                  mouseOver,
                  pressed);
    }

    /**
     * imagesLoaded
     *
     * @return boolean
     */
    public boolean imagesLoaded()
    {
        return loaded;
    }

    /**
     * freeResources
     */
    public void freeResources()
    {
        // Own images resources?
        if (imageOwner)
        {
            if (m_imgNormal != null)
                m_imgNormal.flush();
            if (m_imgMouseOver != null)
                m_imgMouseOver.flush();
            if (m_imgPressed != null)
                m_imgPressed.flush();
        }
    }

    /**
     * paintMouseOverImage
     *
     * @param g Graphics
     * @param size Dimension
     */
    protected void paintMouseOverImage(Graphics g,
                                       Dimension size)
    {
        // A null mouse-over image, whether never given or dropped after a load error, shows the
        // normal image instead.
        if (m_imgMouseOver == null)
        {
            paintNormalImage(g, size);
            return;
        }
        g.drawImage(m_imgMouseOver,
                    (size.width - mouseOverSize.width) / 2,
                    (size.height - mouseOverSize.height) / 2, this);
    }

    /**
     * paintPressedImage
     *
     * @param g Graphics
     * @param size Dimension
     */
    protected void paintPressedImage(Graphics g,
                                     Dimension size)
    {
        if (m_imgPressed == null)
        {
            // This gives the full fallback chain: pressed, then mouse-over, then normal.
            paintMouseOverImage(g, size);
            return;
        }
        g.drawImage(m_imgPressed,
                    (size.width - pressedSize.width) / 2,
                    (size.height - pressedSize.height) / 2,
                    this);
    }

    /**
     * setImageOwner
     *
     * @param owner boolean
     */
    protected void setImageOwner(boolean owner)
    {
        imageOwner = owner;
    }

    /**
     * loadImages
     */
    public void loadImages()
    {
        // Does not measure the normal image again; setImages already did that.
        ImageLoader info;
        if (m_imgMouseOver != null)
        {
            info = new ImageLoader(m_imgMouseOver);
            mouseOverSize = info.getSize();
            if (info.isError())
            {
                // A failed load uses a 40×30 size and drops the image, so painting falls back to
                // the next image.
                mouseOverSize = new Dimension(40, 30);
                m_imgMouseOver = null;
            }
        }
        if (m_imgPressed != null)
        {
            info = new ImageLoader(m_imgPressed);
            pressedSize = info.getSize();
            if (info.isError())
            {
                pressedSize = new Dimension(40, 30);
                m_imgPressed = null;
            }
        }
        loaded = true;
    }

    /**
     * getMinimumSize
     *
     * @return Dimension
     */
    public Dimension getMinimumSize()
    {
        // Returns a copy, so callers cannot change the stored size.
        return new Dimension(normalSize);
    }

    /**
     * getNormalImage
     *
     * @return Image
     */
    protected Image getNormalImage()
    {
        return m_imgNormal;
    }

    /**
     * getPreferredSize
     *
     * @return Dimension
     */
    public Dimension getPreferredSize()
    {
        // Return natural size
        return getMinimumSize();
    }

    /**
     * finalize
     */
    public void finalize() throws Throwable
    {
        // Note that the superclass's version should be
        // called after this button does its own cleanup.
        freeResources();
        // Runs after this button's own images are flushed.
        super.finalize();
    }

    /**
     * setImages
     *
     * @param normal URL
     * @param mouseOver URL
     * @param pressed URL
     */
    public void setImages(URL normal,
                          URL mouseOver,
                          URL pressed)
    {
        try
        {
            // Any Throwable here, including a missing class, is caught, so image loading still
            // goes ahead.
            com.ms.security.SecurityManager.setScopePermission();
        }
        catch (Throwable t)
        {
            // Ignore failures
        }
        // The normal URL is always passed to getImage; the other two are fetched only when not
        // null.
        Image normalImage = getToolkit().getImage(normal);
        Image mouseOverImage = null;
        if (mouseOver != null)
        {
            mouseOverImage = getToolkit().getImage(mouseOver);
        }
        Image pressedImage = null;
        if (pressed != null)
        {
            pressedImage = getToolkit().getImage(pressed);
        }
        setImages(normalImage,
                  mouseOverImage,
                  pressedImage);

        // the ImageButton loaded the images itself
        imageOwner = true;
    }

    /**
     * setImages
     *
     * @param imgNormal Image
     * @param imgMouseOver Image
     * @param imgPressed Image
     */
    public void setImages(Image imgNormal,
                          Image imgMouseOver,
                          Image imgPressed)
    {
        // Invalidating lets the layout pick up the new natural size.
        invalidate();

        // Free current images
        if (imageOwner)
        {
            if (m_imgNormal != null)
                m_imgNormal.flush();
            if (m_imgMouseOver != null)
                m_imgMouseOver.flush();
            if (m_imgPressed != null)
                m_imgPressed.flush();
        }
        ImageLoader info = new ImageLoader(imgNormal);
        normalSize = info.getSize();
        if (info.isError())
        {
            normalSize = new Dimension(40, 30);
            m_imgNormal = null;
        }
        else
        {
            m_imgNormal = imgNormal;
        }

        // (m_imgMouseOver == null) == no mouse over image will be shown
        m_imgMouseOver = imgMouseOver;
        m_imgPressed = imgPressed;
        if (imagesLoaded())
        {
            loadImages();
        }
        else
        {
            mouseOverSize = normalSize;
            pressedSize = normalSize;
        }

        // Validate the parent containers
        SystemUtil.validateParents(this);
        // Cleared here because images passed in come from the caller; the URL overload sets it
        // back to true after this returns.
        imageOwner = false;

        // Show new images
        repaint();
    }
}
