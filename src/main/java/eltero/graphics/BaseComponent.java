package eltero.graphics;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

/**
 * This class is the base class of lightweight custom components
 * that are painted into a parent container.  All components
 * default to an enabled and visible state.
 * <p>
 * Most of the methods in this class mirror methods of the same
 * name in java.awt.Component.
 */

public class BaseComponent {
    /**
     * The parent must be set before repaint or paint is called, because both use it without a null
     * check; only setSize and setLocation allow it to be null.
     */
    protected Container m_contParent;
    protected int m_nX, m_nY, m_nWidth, m_nHeight;
    /**
     * A component starts enabled and visible but invalid, so the first validate always paints it.
     */
    protected boolean m_fEnabled = true, m_fVisible = true, m_fValid = false;
    protected Color m_colorForeground, m_colorBackground;
    protected Font m_fontComponent;

    /**
     * Gets the location of this component.  The location is
     * relative to the upper left-hand corner of the parent
     * component of this component.
     *
     * @return the location.
     */

    public Point getLocation() {
	return new Point(m_nX, m_nY);
    }

    /**
     * Tests if this component is enabled or disabled.
     *
     * @return <tt>true</tt> if enabled, false otherwise.
     */

    public boolean isEnabled() {
        return m_fEnabled;
    }

    /**
     * Change the background of this component to the
     * specified color.  The component becomes invalid and
     * needs to be repainted.
     *
     * @param background is the new background color.
     */

    public void setBackground(Color background) {
	m_colorBackground=background;
	m_fValid = false;
    }

    /**
     * Returns the background color of this component.
     *
     * @return the background color of this component.
     */

    public Color getBackground() {
	return (m_colorBackground);
    }

    /**
     * Returns true if this component is valid.
     *
     * @return <tt>true</tt> if the component is
     * valid, <tt>false</tt> otherwise.
     */

    public boolean isValid() {
        return m_fValid;
    }

    /**
     * Repaints the component into the graphics of the
     * parent container.
     */

    public void repaint() {
	// Requires a parent. If the parent cannot supply a graphics context yet (it is not
	// displayable), nothing is painted and the component stays invalid.
	Graphics g = m_contParent.getGraphics();
	if (g == null) return;
	// Translate first so paint can draw in local coordinates. For a component at (20, 30), drawing
	// at (0, 0) lands at (20, 30) in the parent, and the clip keeps it inside width by height.
	g.translate(m_nX, m_nY);
	g.clipRect(0, 0, m_nWidth, m_nHeight);
	paint(g);
	// The context came from getGraphics and belongs to this method, so it is released here.
	g.dispose();
    }

    /**
     * Paint this component with the given graphics parameters.
     */

    public void paint(Graphics g) {
	if (m_fVisible) {
	    paintBackground(g);
	    paintBorder(g);
	}
        // Marked valid even when hidden, so validate does nothing more until a setter clears the
        // flag.
        m_fValid = true;
    }

    /**
     * Paints the solid background for this component if a
     * background color is set.
     */

    void paintBackground(Graphics g) {
	if (m_colorBackground != null) {
	    g.setColor(m_colorBackground);
	    // The fill stops one pixel short on the right and bottom; the outline from paintBorder
	    // covers that last column and row.
	    g.fillRect(0, 0, m_nWidth - 1, m_nHeight - 1);
	}
    }

    /**
     * Overridden by subclasses to paint the border around the
     * edge of this component.
     */
     
    void paintBorder(Graphics g) {
	// Outline colour falls back from this component's foreground, to the parent's foreground, to
	// black.
	if (m_colorForeground != null)
	    g.setColor(m_colorForeground);
	else if (m_contParent.getForeground() != null)
	    g.setColor(m_contParent.getForeground());
        else
	    g.setColor(Color.black);
	// Width and height minus one keep the outline inside the clip: a 50 pixel wide component gets
	// an outline from x 0 to x 49.
	g.drawRect(0, 0, m_nWidth - 1, m_nHeight - 1);
    }
     
    /**
     * Sets the component as visible or not visible.  If the object
     * is not visible when repainted, nothing is painted for it.
     *
     * @param visible if <tt>true</tt>, the component becomes visible,
     * and will be painted at the next repaint, otherwise, the component
     * is hidden.
     *
     * @see Component#setVisible
     */

    public void setVisible(boolean visible) {
        m_fVisible = visible;
	m_fValid = false;
    }

    /**
     * Sets the font for this component.
     */

    public void setFont(Font font) {
	m_fontComponent = font;
        m_fValid = false;
    }

    /**
     * Returns the font of this component.
     *
     * @return the font of the component.
     */

    public Font getFont() {
	return m_fontComponent;
    }

    /**
     * Validates the component, thereby causing it to be repainted
     * if it is invalidated.
     */

    public void validate() {
        // Every setter clears the valid flag, so this repaints after any change and otherwise does
        // nothing.
        if (!m_fValid) repaint();
    }

    /**
     * Tests if the component is visible, i.e. it can be seen.
     *
     * @return <tt>true</tt> if the component is visible, <tt>false</tt>
     * otherwise.
     */

    public boolean isVisible() {
        return m_fVisible;
    }

    /**
     * Gets the preferred size of this component, which by default
     * is its current size.
     *
     * @return the dimensions of the component in an object of type
     * Dimension.
     */
    
    public Dimension getPreferredSize() {
	return new Dimension(m_nWidth, m_nHeight);
    }

    /**
     * Changes the size of the component to the specified size.  This
     * invalidates the parent container and requires the component to be
     * repainted soon after.
     *
     * @param d is the new size of the component.
     */

    public void setSize(Dimension d) {
	setSize(d.width, d.height);
    }

     /**
     * Changes the size of the component to the specified size.  This
     * invalidates the parent container and requires the component to be
     * repainted soon after.
     *
     * @param width is the new width for this component
     * @param height is the new height for this component
     */

    public void setSize(int width, int height) {
	if (m_nWidth != width || m_nHeight != height) {
	    m_nWidth = width;
	    m_nHeight = height;
	    // The parent is invalidated only on a real change and only if it is still valid. This
	    // component is marked invalid in every case.
	    if (m_contParent != null && m_contParent.isValid()) m_contParent.invalidate();
        }
	m_fValid = false;
    }

    /**
     * Gets the size of this component.
     *
     * @return the size of the component (dimensions).
     */

    public Dimension getSize() {
	return new Dimension(m_nWidth, m_nHeight);
    }

    /**
     * Causes this component to become enabled or disabled.  This
     * method will force the component to be repainted next time
     * the component is validated.
     *
     * @param enabled is <tt>true</tt> if the component should be
     * enabled, <tt>false</tt> if the component should be disabled.
     */

    public void setEnabled(boolean enabled) {
        m_fEnabled = enabled;
	m_fValid = false;
    }

    /**
     * Sets the foreground color of this component.  This causes
     * the next repaint of the component to use the new color.
     */

    public void setForeground(Color fore) {
	m_colorForeground = fore;
	m_fValid = false;
    }

    /**
     * Returns the foreground color of this component.
     *
     * @return the color.
     */

    public Color getForeground() {
	return m_colorForeground;
    }

    /**
     * Sets the location of this component relative to
     * the parent container.
     */
     
    public void setLocation(int x, int y) {
	if (m_nX != x || m_nY != y) {
	    m_nX = x;
	    m_nY = y;
	    // Same rule as setSize: the parent is invalidated only when the position actually changes.
	    if (m_contParent != null && m_contParent.isValid()) m_contParent.invalidate();
        }
	m_fValid = false;
    }

}
