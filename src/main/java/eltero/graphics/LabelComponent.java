/*
 * Draws a text label set into the top edge of a rectangular frame: the frame's top line runs at
 * half the font height and breaks around the text, which sits left, centered or right. In 3D mode
 * each line is drawn twice, a white copy one pixel down and right and then a darker copy over it,
 * giving an etched look, and a disabled label draws gray text over a white copy.
 * BaseComponent.paint calls paintBackground and then this class's paintBorder, so all label
 * drawing happens there, while getPreferredSize adds padding to the measured text.
 */
package eltero.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

/**
 * A label component is simply a segment of text.  It is justified
 * within the bounds of the object and drawn inside a frame, optionally
 * etched in 3D, that separates the label from its container.
 */

public class LabelComponent extends BaseComponent {
    private String m_strText;
    /**
     * Any alignment value other than LEFT or CENTER is laid out as right-aligned.
     */
    public static int LEFT = 1, CENTER = 2, RIGHT = 3;
    private int alignment = LEFT;
    private boolean threeD = true;
    /**
     * PADDING is the frame length kept before the text gap, or after it when right-aligned; INSET
     * is the space between each gap edge and the text.
     */
    private static int PADDING = 6, INSET = 3;

    /**
     * fudge moves the text one pixel right and down, for the white copy under a disabled 3D
     * label's gray text.
     */
    private void drawText(Graphics g, int left, int baseline, int fudge) {
	if (m_strText != null) g.drawString(m_strText, left + INSET + fudge, baseline + fudge);
    }

    void paintBorder(Graphics g) {
	if (m_fontComponent != null) g.setFont(m_fontComponent);
	FontMetrics fm = g.getFontMetrics();
	int stringWidth = (m_strText == null) ? 0 : fm.stringWidth(m_strText);
	// textHeight holds half the font height, so the top frame line runs through the middle of the
	// text line.
	int baseline = fm.getLeading() + fm.getAscent(), textHeight = fm.getHeight() / 2;
	int left, right;
	// left and right bound the gap in the top line. Example for text 40 wide in a 3D label 100
	// wide: LEFT gives 6 and 52, CENTER gives 27 and 73, RIGHT gives 46 and 92.
	if (alignment == LEFT) {
	    left = PADDING;
	    right = left + INSET + stringWidth + INSET;
	} else if (alignment == CENTER) {
	    left = (m_nWidth - stringWidth) / 2 - INSET;
	    right = (m_nWidth + stringWidth) / 2 + INSET;
	} else {
	    right = m_nWidth - PADDING - (threeD ? 2 : 1);
	    left = right - INSET - stringWidth - INSET;
        }
	// Clamping keeps the gap inside the frame when the text is wider than the label; the frame's
	// right edge is at width minus 2 in 3D mode, minus 1 otherwise.
	if (left < 0) left = 0;
	if (right > m_nWidth - (threeD ? 2 : 1)) right = m_nWidth - (threeD ? 2 : 1);
	if (threeD) {
	    Color saveColor = g.getColor();
	    g.setColor(Color.white);
	    // The white frame goes first at offset 1, so the darker frame drawn over it at offset 0
	    // leaves a white line beside each dark one.
	    drawFrame(g, left, right, textHeight, 1);
	    if (!m_fEnabled) {
		drawText(g, left, baseline, 1);
		g.setColor(Color.gray);
		drawFrame(g, left, right, textHeight, 0);
		drawText(g, left, baseline, 0);
	    } else if (m_colorForeground != null) {
		g.setColor(m_colorForeground);
		drawFrame(g, left, right, textHeight, 0);
		drawText(g, left, baseline, 0);
	    } else {
		// With no foreground set, the frame is gray but the text keeps the color g held on entry.
		g.setColor(Color.gray);
		drawFrame(g, left, right, textHeight, 0);
		g.setColor(saveColor);
		drawText(g, left, baseline, 0);
	    }
	} else {
	    // Without 3D, an enabled label with no foreground draws in whatever color g already holds.
	    if (!m_fEnabled)
		g.setColor(Color.gray);
	    else if (m_colorForeground != null)
		g.setColor(m_colorForeground);
	    drawFrame(g, left, right, textHeight, 0);
	    drawText(g, left, baseline, 0);
	}
    }

    public LabelComponent() {
	super();
    }

    public LabelComponent(String s) {
	super();
	m_strText = s;
    }

    public void setThreeD(boolean td) { threeD = td; m_fValid = false; }

    /**
     * Draws the top line as two segments, from the left edge to left and from right to the frame's
     * right edge, leaving the gap for the text.
     */
    private void drawFrame(Graphics g, int left, int right, int textHeight, int fudge) {
	g.drawLine(fudge, textHeight + fudge, left, textHeight + fudge);
	g.drawLine(right, textHeight + fudge, m_nWidth - (threeD ? 2 : 1) + fudge, textHeight + fudge);
	g.drawLine(fudge, textHeight + fudge, fudge, m_nHeight - (threeD ? 2 : 1) + fudge);
	g.drawLine(m_nWidth - (threeD ? 2 : 1) + fudge, textHeight, m_nWidth - (threeD ? 2 : 1) + fudge,
	    m_nHeight - (threeD ? 2 : 1) + fudge);
	g.drawLine(0, m_nHeight - (threeD ? 2 : 1) + fudge, m_nWidth - (threeD ? 2 : 1) + fudge, m_nHeight - (threeD ? 2 : 1) + fudge);
    }

    public Dimension getPreferredSize() {
	FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(m_fontComponent);
	Dimension d = new Dimension((m_strText == null) ? 0 : fm.stringWidth(m_strText), fm.getHeight());
	// Adds padding and insets on both sides plus a pixel for the 3D offset; text 40 wide in a font
	// 13 high gives 59 by 16 in 3D mode.
	d.width += 2 * PADDING + 2 * INSET + (threeD ? 1 : 0); d.height += 2 + (threeD ? 1 : 0);
	return d;
    }

    public void setAlignment(int align) { alignment = align; m_fValid = false; }

    public void setText(String s) { m_strText = s; m_fValid = false; }

    public String getText() { return m_strText; }

}
