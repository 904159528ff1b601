package eltero.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A lightweight Component drawing class providing a text string.<BR>
 * This Label class supports: <UL>
 * <LI>String drawing</LI>
 * </UL>
 */
public class SimpleLabel extends BasicButton {
	//stored text string
	private String m_strText = new String("");
	//paint data
	private int textWidth, ascent, charWidth;
	/**
	 * Draw the String using the given position offset.
	 */
	private void drawText(Graphics g, Dimension size, Color color, int offset) {
		// Null text draws nothing.
		if (m_strText == null)
			return;
		g.setColor(color);
		// Centers the text. For example, a width of 100 and textWidth 40 give x = 30 + offset - 1.
		// The baseline centers the ascent vertically.
		g.drawString(m_strText,
					   (size.width - textWidth)/2 + offset - 1,
					   (size.height + ascent)/2 + offset - 1);
	}
	/**
	 * Creates a Label without a specified text.
	 */
	public SimpleLabel() {
		super();
	}
	/**
	 * Creates a Label using a specified text.
	 */
	public SimpleLabel(String label) {
		this();
		setText(label);
	}
	/**
	 * Computes the text metrics once the component becomes displayable.
	 */
	public void addNotify() {
		super.addNotify();
		FontMetrics fm = getFontMetrics(getFont());
		// Font metrics exist only once displayable, so text set earlier is measured here.
		textWidth = (m_strText != null) ? fm.stringWidth(m_strText) : 0;
		ascent = fm.getAscent();
		charWidth = fm.stringWidth("T");
	}
	/**
	 * Paints the SimpleLabel image.
	 */
	protected void paintContents(Graphics g, Dimension size) {
		if (isEnabled()) {
			drawText(g, size, getForeground(), 0);
			if (hasFocus()) {
				g.setColor(Color.gray);
				g.drawRect(1, 1, size.width - 2, size.height - 2);
			}
		} else {
			// The disabled look is a white copy shifted one pixel down and right, with gray drawn
			// over it.
			drawText(g, size, Color.white, 1);
			drawText(g, size, Color.gray, 0);
		}
	}
	/**
	 * Retuns the preferred size of this Label.
	 */
	public Dimension getPreferredSize() {
		// Pads by one "T" width on each side. For example, textWidth 40, charWidth 8 and ascent 12
		// give 59 by 27.
		return new Dimension(textWidth + 2*charWidth + 1 + 2, 2*ascent + 1 + 2);
	}
	/**
	 * Returns the parameter string representing the state of this SimpleLabel.
	 */
	public String paramString() {
		return super.paramString() + ",text=" + m_strText;
	}
	/**
	 * Sets the text for this Label, updating
	 * the screen image.
	 */
	public void setText(String text) {
		m_strText = text;
		// Before addNotify, textWidth is left for addNotify to compute.
		if (isDisplayable())
			textWidth = (text != null) ? getFontMetrics(getFont()).stringWidth(text) : 0;
		invalidate();
		repaint();
	}
	/**
	 * Gets the text of this SimpleLabel.
	 */
	public String getText() {
		return m_strText;
	}
}
