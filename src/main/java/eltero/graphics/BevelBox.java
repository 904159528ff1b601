/*
 * Stores the position and size of a lightweight box and paints it as a raised 3D bevel, using the
 * system control colour and three edge colours from StyleConstants. The box is not an AWT
 * component. bounds is a plain Rectangle that setLocation, setSize and contains work on. paint
 * uses only the width and height and draws from the origin of the Graphics it is given. It also
 * stores a mouse-press point for callers, which it never reads itself.
 */
package eltero.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;

class BevelBox
{
    /**
     * Only set and read by callers. It is null until setMousePressedLocation is called.
     */
    private Point mousePressedLocation;
    private Color m_colorBackground;
    private Color m_colorHighlight;
    private Color m_colorShadowLight;
    private Color m_colorShadowDark;
    private Rectangle bounds;

    public Point getLocation()
    {
        return bounds.getLocation();
    }

    /**
     * Fills the whole box, then draws the highlight on the top and left edges one pixel in. The
     * dark shadow goes on the outermost bottom and right edges, and the light shadow one pixel
     * inside those. For a 10 by 8 box the top highlight runs from (1,1) to (7,1) and the dark
     * bottom line lies along y = 7.
     */
    public void paint(Graphics g)
    {
        g.setColor(m_colorBackground);
        g.fillRect(0, 0, bounds.width, bounds.height);
        g.setColor(m_colorHighlight);
        g.drawLine(1, 1, bounds.width - 3, 1);
        g.drawLine(1, 1, 1, bounds.height - 3);
        g.setColor(m_colorShadowDark);
        g.drawLine(0, bounds.height - 1, bounds.width - 1, bounds.height - 1);
        g.drawLine(bounds.width - 1, 0, bounds.width - 1, bounds.height - 1);
        g.setColor(m_colorShadowLight);
        g.drawLine(1, bounds.height - 2, bounds.width - 2, bounds.height - 2);
        g.drawLine(bounds.width - 2, 1, bounds.width - 2, bounds.height - 2);
    }

    public boolean contains(Point p)
    {
        return bounds.contains(p);
    }

    public void setMousePressedLocation(Point p)
    {
        mousePressedLocation = p;
    }

    public Point getMousePressedLocation()
    {
        return mousePressedLocation;
    }

    public Dimension getMinimumSize()
    {
        return new Dimension(5, 5);
    }

    public void setSize(int width, int height)
    {
        bounds.setSize(width, height);
    }

    public Dimension getSize()
    {
        return bounds.getSize();
    }

    public Dimension getPreferredSize()
    {
        // The preferred size is the fixed 5 by 5 minimum, whatever the current bounds.
        return getMinimumSize();
    }

    public Rectangle getBounds()
    {
        // Returns a new Rectangle, so changing it does not move the box.
        return bounds.getBounds();
    }

    public void setLocation(int x, int y)
    {
        bounds.setLocation(x, y);
    }

    BevelBox()
    {
        m_colorBackground = SystemColor.control;
        m_colorHighlight = StyleConstants.DEF_3D_HIGHLIGHT_COLOR;
        m_colorShadowLight = StyleConstants.DEF_3D_SHADOWLIGHT_COLOR;
        m_colorShadowDark = StyleConstants.DEF_3D_SHADOWDARK_COLOR;
        bounds = new Rectangle();
    }
}
