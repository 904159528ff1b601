/*
 * Draws the small arrow buttons at the ends of a scroll bar, one direction per type code: 0 up, 1
 * left, 2 right, 3 down. The type code also sets the action command text that listeners receive.
 * The normal image is a raised bevel around the arrow. The pressed image is a flat outlined box
 * with the arrow shifted one pixel right and down. The button stays out of keyboard focus
 * traversal and asks for a fixed 13 by 13 size.
 */
package eltero.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

class ScrollArrowButton extends BasicButton
{

    /**
     * Direction code from 0 to 3. Construction fails with IllegalArgumentException for any other
     * value, because the constructor goes through setType.
     */
    private int type;

    protected void paintNormalImage(Graphics g, Dimension size)
    {
        g.setColor(getBackground());
        g.fillRect(0, 0, size.width, size.height);
        drawArrow(g, size, 0);
        // Same bevel scheme as a raised box: highlight one pixel in on the top and left, dark
        // shadow on the outer bottom and right edges, light shadow just inside those.
        g.setColor(m_colorHighlight);
        g.drawLine(1, 1, size.width - 3, 1);
        g.drawLine(1, 1, 1, size.height - 3);
        g.setColor(m_colorShadowDark);
        g.drawLine(0, size.height - 1, size.width - 1, size.height - 1);
        g.drawLine(size.width - 1, 0, size.width - 1, size.height - 1);
        g.setColor(m_colorShadowLight);
        g.drawLine(1, size.height - 2, size.width - 2, size.height - 2);
        g.drawLine(size.width - 2, 1, size.width - 2, size.height - 2);
    }

    ScrollArrowButton(int type)
    {
        setAutoRepeat(250, 75);
        setType(type);
    }

    protected void paintPressedImage(Graphics g, Dimension size)
    {
        g.setColor(getBackground());
        g.fillRect(0, 0, size.width, size.height);
        drawArrow(g, size, 1);
        g.setColor(m_colorShadowLight);
        g.drawRect(0, 0, size.width - 1, size.height - 1);
    }

    /**
     * Draws a three-row triangle around the centre, one pixel wide at the tip and five at the
     * base. delta shifts it for the pressed look. At 13 by 13 the centre is (6,6), so the up arrow
     * has its tip at (6,5) and its base running from x 4 to 8 on row 7.
     */
    private void drawArrow(Graphics g, Dimension size, int delta)
    {
        g.setColor(Color.black);
        int cx = size.width / 2 + delta;
        int cy = size.height / 2 + delta;
        switch(type)
        {
        case 0:
            g.drawLine(cx, cy - 1, cx, cy - 1);
            g.drawLine(cx - 1, cy, cx + 1, cy);
            g.drawLine(cx - 2, cy + 1, cx + 2, cy + 1);
            break;

        case 1:
            g.drawLine(cx - 1, cy, cx - 1, cy);
            g.drawLine(cx, cy - 1, cx, cy + 1);
            g.drawLine(cx + 1, cy - 2, cx + 1, cy + 2);
            break;

        case 3:
            g.drawLine(cx - 2, cy - 1, cx + 2, cy - 1);
            g.drawLine(cx - 1, cy, cx + 1, cy);
            g.drawLine(cx, cy + 1, cx, cy + 1);
            break;

        case 2:
            g.drawLine(cx - 1, cy - 2, cx - 1, cy + 2);
            g.drawLine(cx, cy - 1, cx, cy + 1);
            g.drawLine(cx + 1, cy, cx + 1, cy);
            break;
        }
    }

    /**
     * A code outside 0 to 3 throws before the type or the command is changed.
     */
    void setType(int type)
    {
        switch(type)
        {
        case 0:
            setActionCommand("Scrollbar up");
            this.type = type;
            break;

        case 2:
            setActionCommand("Scrollbar right");
            this.type = type;
            break;

        case 3:
            setActionCommand("Scrollbar down");
            this.type = type;
            break;

        case 1:
            setActionCommand("Scrollbar left");
            this.type = type;
            break;

        default:
            throw new IllegalArgumentException("Invalid type.");
        }
        repaint();
    }

    public boolean isFocusTraversable()
    {
        return false;
    }

    public Dimension getMinimumSize()
    {
        return new Dimension(13, 13);
    }

    public Dimension getPreferredSize()
    {
        return getMinimumSize();
    }
}
