package eltero.graphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

/**
 * Panel that paints its background and children into an offscreen image, then copies that image to
 * the screen with one drawImage.
 */
public class BufferedPanel
    extends Panel
{
    // double buffering image
    private Image offscreenImage;

    /**
     * invalidate
     */
    public void invalidate()
    {
        // Dropping the image here makes the next paint create one at the current size, so a
        // resized panel never draws into an old buffer.
        super.invalidate();

        // Free image resources
        if (offscreenImage != null)
        {
            offscreenImage.flush();
            offscreenImage = null;
        }
    }

    /**
     * paint
     *
     * @param g Graphics
     */
    public void paint(Graphics g)
    {
        // get panel dimensions
        Dimension d = getSize();

        // create offscreen image
        if (offscreenImage == null)
            offscreenImage = createImage(getSize().width, getSize().height);

        // get offscreen graphics
        Graphics offscreenGraphics = null;
        // createImage can return null while the panel has no peer, so the offscreen graphics may
        // stay null.
        if (offscreenImage != null)
            offscreenGraphics = offscreenImage.getGraphics();

        // If the offscreen graphics is null, setClip throws a NullPointerException, which is
        // caught below and skips this paint.
        try
        {
            // install clipping region
            offscreenGraphics.setClip(g.getClip());

            // offscreen double-buffering background
            paintBackground(offscreenGraphics, d);

            // offscreen double-buffered painting
            super.paint(offscreenGraphics);

            if (offscreenImage != null)
                g.drawImage(offscreenImage, 0, 0, null);
        }

        // Skip painting when no offscreen graphics is available
        catch (NullPointerException e)
        {
            // Only the null-graphics case is swallowed; exceptions thrown while painting children
            // still propagate.
            if (offscreenGraphics != null)
                throw e;
        }
        finally
        {
            if (offscreenGraphics != null)
                offscreenGraphics.dispose();
        }
    }

    /**
     * paintBackground
     *
     * @param g Graphics
     * @param size Dimension
     */
    public void paintBackground(Graphics g, Dimension size)
    {
        g.setColor(getBackground());
        g.fillRect(0, 0, size.width, size.height);
    }

    /**
     * update
     *
     * @param g Graphics
     */
    public void update(Graphics g)
    {
        // The default clear is skipped because paint fills the whole background itself.
        paint(g);
    }
}
