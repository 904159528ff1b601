package eltero.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The class TextComponent displays text on the canvas.
 *
 */
public class TextComponent extends BaseComponent {

	private String m_strText; // The text to display.

	private int alignment = 0; // 0 left, 1 center, 2 right

	private boolean wrap = false;

	private Dimension preferredSize;

	private Vector lines;

	private Vector wrappedLines;

	private int tabWidth = 0;

	/**
	 * tabWidth is the width of this string in the current font; tab stops fall at its multiples.
	 */
	private static final String SAMPLE_TEXT = new String(
			"iiiiiiiiiiiiiiiiiiii");

	/**
	* Reset the position of the component on the canvas.
	*
	* @param nX x-position.
	* @param nY y-position.
	*/
	public void setLocation(int nX, int nY) {
		// Together with setSize, this makes the stored box one pixel larger than requested on
		// every side.
		super.setLocation(nX - 1, nY - 1);
	}

	/**
	 * Breaks each line at spaces and tabs so no output line is wider than nWidth unless a single
	 * word is. i marks the current word's start, nStart the output line's start, nWidthCurLine the
	 * width of finished words on it.
	 */
	private Vector wrapLines(FontMetrics fm, int nWidth) {
		if (tabWidth == 0)
			tabWidth = fm.stringWidth(SAMPLE_TEXT);

		Vector wrapped = new Vector();
		Enumeration e = lines.elements();

		while (e.hasMoreElements()) {
			char[] line = (char[]) e.nextElement();
			int nWidthTotal, nWidthCurLine, i, nStart;
			i = nStart = nWidthTotal = nWidthCurLine = 0;

			for (int j = 0; j < line.length; j++) {
				if (line[j] != '\t' && line[j] != ' ') {
					nWidthTotal = fm.stringWidth(new String(line, i, j - i + 1));

					// A word moves to a new line only when something already precedes it, so one
					// word wider than nWidth is never broken.
					if (nStart != i && nWidthCurLine + nWidthTotal > nWidth) {
						wrapped.addElement(subChars(line, nStart, i - nStart));
						nWidthCurLine = 0;
						nStart = i;
					}
				} else {
					// A tab adds the preceding word's width rounded past the next multiple of
					// tabWidth, measured from the word's start: a 25-pixel word adds 40 with
					// tabWidth 40.
					if (line[j] == '\t')
						nWidthCurLine += (nWidthTotal + tabWidth) / tabWidth
								* tabWidth;
					else if (line[j] == ' ')
						nWidthCurLine += fm.stringWidth(new String(line, i, j - i
								+ 1));

					nWidthTotal = 0;
					i = j + 1;

					// The separator at j is left off the emitted line; Math.max keeps at least one
					// character when the line begins with the separator.
					if (nWidthCurLine > nWidth) {
						wrapped.addElement(subChars(line, nStart, Math.max(j -
								nStart, 1)));
						nWidthCurLine = 0;
						nStart = i;
					}
				}
			}

			// An empty source line still yields an empty output line, so blank lines keep their
			// place.
			if (nStart < line.length || line.length == 0)
				wrapped.addElement(subChars(line, nStart));
		}

		return wrapped;
	}

	/**
	* Paint the text. Called by if_.
	*
	*/
	void paintBorder(Graphics g) {
		if (m_strText == null)
			return;

		if (m_fontComponent != null)
			g.setFont(m_fontComponent);
		else
			g.setFont(new Font("Dialog", Font.PLAIN, 10));

		if (wrap) {
			// Wrapped lines are cached until text, font, size or alignment changes.
			if (wrappedLines == null)
				wrappedLines = wrapLines(g.getFontMetrics(), m_nWidth);

			drawLines(g, wrappedLines);
		} else {
			drawLines(g, lines);
		}
	}

	/**
	* Create a new text component, call setText before use.
	*/
	public TextComponent() {
		setText("");
	}

	/**
	* Create a new text component with string to display.
	*/
	public TextComponent(String strText) {
		setText(strText);
	}

	private void drawLeftAligned(Graphics g, char[] line, FontMetrics fm, int nY) {
		int nX = 0;
		int nStart = 0;

		for (int i = 0; i < line.length; i++) {
			if (line[i] == '\t') {
				if (i > nStart) {
					String str = new String(line, nStart, i - nStart);

					drawText(g, str, nX, nY);
					// Move to the next stop strictly past the segment end: with tabWidth 40, a
					// 25-pixel segment lands at 40 and a 40-pixel one at 80. Consecutive tabs each
					// add a full tabWidth.
					nX = (nX + fm.stringWidth(str) + tabWidth) / tabWidth *
							tabWidth;
				} else
					nX += tabWidth;

				nStart = i + 1;
			}
		}

		if (nStart < line.length) {
			String str = new String(line, nStart, line.length - nStart);

			drawText(g, str, nX, nY);
		}
	}

	private void drawRightAligned(Graphics g, char[] line, FontMetrics fm, int nY) {
		int nX, nEnd;
		nX = m_nWidth;
		nEnd = line.length - 1;

		for (int i = line.length - 1; i >= 0; i--) {
			if (line[i] == '\t') {
				if (i < nEnd) {
					String str = new String(line, i + 1, nEnd - i);
					nX = nX - fm.stringWidth(str);

					// Integer division truncates toward zero, so negative positions are rounded
					// separately to reach the stop on the left: with tabWidth 40, -30 becomes -40
					// and 90 becomes 80.
					if (nX < 0)
						nX = -((-nX + tabWidth - 1) / tabWidth) * tabWidth;
					else
						nX = nX / tabWidth * tabWidth;

					drawText(g, str, nX, nY);
				} else {
					nX = nX - tabWidth;

					if (nX < 0)
						nX = -((-nX + tabWidth - 1) / tabWidth) * tabWidth;
					else
						nX = nX / tabWidth * tabWidth;
				}

				nEnd = i - 1;
			}
		}

		if (nEnd >= 0) {
			String str = new String(line, 0, nEnd + 1);

			// A tab followed this segment, so a trailing space keeps a gap before the next one.
			if (nEnd < line.length - 1)
				str = str + " ";

			drawText(g, str, nX - fm.stringWidth(str), nY);
		}
	}

	/**
	* Whether the text should be wrapped on whitespace if the width of a line exceed the
	* canvas's width, or it will be truncated. The text will be rewrapped if the
	* canvas is resized, so don't set this value to `true` when truncate text
	* is preferred. Default is `false`.
	*
	*/
	public void setWrap(boolean fWrap) {
		wrap = fWrap;

		m_fValid = false;
	}

	/**
	* Get wrap method. Return 'true' if auto wrap is on or 'false' if auto wrap
	* is off.
	*/
	public boolean getWrap() {
		return wrap;
	}

	/**
	* Set the font of the text component. All future drawing of this component
	* uses this font until font is changed.
	*
	*/
	public void setFont(Font font) {

		// Tab stops and wraps depend on font metrics, so both are recomputed on the next paint.
		tabWidth = 0;
		super.setFont(font);
		wrappedLines = null;
	}

	private void drawCentered(Graphics g, char[] line, FontMetrics fm, int nY) {
		int nX, nWidth, nLeft, nRight, nStart, nEnd, i;
		nX = nStart = nWidth = 0;

		for (i = 0; i < line.length; i++) {
			if (line[i] == '\t') {
				if (i > nStart)
					nX = (nX + fm.stringWidth(new String(line, nStart, i - nStart))
							+ tabWidth) / tabWidth * tabWidth;
				else
					nX += tabWidth;

				nStart = i + 1;
			}
		}

		// No tabs: center the line as a whole.
		if (nStart == 0) {
			String str = new String(line, 0, line.length);
			drawText(g, str, (m_nWidth - fm.stringWidth(str)) / 2, nY);
			return;
		}

		// Center the whole line; the last segment is placed first, the
		// segments before it are laid out leftwards from there.
		String str = new String(line, nStart, line.length - nStart);
		nWidth = fm.stringWidth(str);
		nRight = (m_nWidth - (nX + nWidth)) / 2;
		nLeft = m_nWidth - nRight;
		// With m_nWidth 200, a tabbed part of 40 and a last segment of 30, nRight is 65 and nLeft
		// 135, and the start 105 snaps down to 80 with tabWidth 40.
		nX = (nLeft - nWidth) / tabWidth * tabWidth;
		drawText(g, str, nX, nY);
		// Skip the tab at nStart - 1, so nEnd is the last index of the segment before it.
		nEnd = nStart - 2;

		for (i = nEnd; i >= 0; i--) {
			if (line[i] == '\t') {
				if (i < nEnd) {
					str = new String(line, i + 1, nEnd - i);
					nX = nX - fm.stringWidth(str);

					if (nX < 0)
						nX = -((-nX + tabWidth - 1) / tabWidth) * tabWidth;
					else
						nX = nX / tabWidth * tabWidth;

					drawText(g, str, nX, nY);
				} else {
					nX = nX - tabWidth;

					if (nX < 0)
						nX = -((-nX + tabWidth - 1) / tabWidth) * tabWidth;
					else
						nX = nX / tabWidth * tabWidth;
				}

				nEnd = i - 1;
			}
		}

		if (nEnd >= 0) {
			str = new String(line, 0, nEnd + 1);

			if (nEnd < line.length - 1)
				str += " ";

			drawText(g, str, nX - fm.stringWidth(str), nY);
		}
	}

	private void drawText(Graphics g, String str, int nX, int nY) {

		Color colorText;

		if (!m_fEnabled) {
			// Disabled text is drawn embossed: a brighter copy one pixel down and right, then a
			// darker copy on top.
			colorText = (m_colorBackground != null) ? m_colorBackground :
					StyleConstants.DEF_BACKGROUND_COLOR;
			g.setColor(colorText.brighter());
			g.drawString(str, nX + 1, nY + 1);
			g.setColor(colorText.darker());
		} else if (m_colorForeground != null)
			g.setColor(m_colorForeground);

		// With no foreground colour set, the context's current colour is used.
		g.drawString(str, nX, nY);
	}

	private Dimension computeSize(Vector lines, FontMetrics fm) {
		// Starting at 1x1, three lines of height 12 give 37, and width is never below 1. Tab
		// characters are measured by the font, not by tab stops.
		Dimension dimension = new Dimension(1, 1);

		int nHeight = fm.getHeight();
		Enumeration e = lines.elements();

		while (e.hasMoreElements()) {
			dimension.width = Math.max(dimension.width,
					fm.stringWidth(new String((char[]) e.nextElement())));
			dimension.height += nHeight;
		}

		return dimension;
	}

	/**
	* Return the preferred size of the text component when the text is wrapped
	* to the given width.
	*
	* @param avail Its width is the maximum width allowed.
	*/
	public Dimension getPreferredSize(Dimension avail) {
		Dimension d;

		if (m_fontComponent != null)
			d = getPreferredSize(avail, m_fontComponent);
		else
			d = getPreferredSize(avail, new Font("Dialog", Font.PLAIN, 10));

		return d;
	}

	/**
	* Override for updating "wrappedLines".
	*/
	public void setSize(int nWidth, int nHeight) {
		// The cached wrap depended on the old width.
		super.setSize(nWidth + 2, nHeight + 2);
		wrappedLines = null;
	}

	/**
	* Specify maximum width and font to get preferred size.
	* @param avail its width is the maximum width allowed.
	* @param font the font to use when compute size.
	* 
	*/
	public Dimension getPreferredSize(Dimension avail, Font font) {
		// if there is no text, return empty dimension

		if (m_strText.equals(""))
			return new Dimension();

		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);

		// Sizes from wrapped lines whatever the wrap setting is.
		return computeSize(wrapLines(fm, avail.width), fm);
	}

	/**
	* Return preferred size for canvas based on text length.
	*/
	public Dimension getPreferredSize() {
		Dimension d;

		if (m_fontComponent != null)
			d = getPreferredSize(m_fontComponent);
		else
			d = getPreferredSize(new Font("Dialog", Font.PLAIN, 10));

		return d;
	}
	/**
	* Specify font to get preferred size.
	* @param  fontPreferred the font to use when compute size.
	*/
	public Dimension getPreferredSize(Font fontPreferred) {
		// A fixed size is returned as a copy so callers cannot change it.
		if (preferredSize != null)
			return new Dimension(preferredSize);

		// Return empty dimension when there is no text to display.

		if (m_strText.equals(""))
			return new Dimension();

		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(
				fontPreferred);

		return computeSize(lines, fm);
	}

	/**
	* Set a fixed preferred size, returned instead of the size computed from
	* the text.
	* @param  size the preferred size.
	* 
	*/
	public void setPreferredSize(Dimension size) {
		preferredSize = new Dimension(size);
	}

	/**
	* Set alignment for the text component: 0 for left, 1 for center,
	* 2 for right.
	*
	*/
	public void setAlignment(int nNewAlignment) {
		alignment = nNewAlignment;

		wrappedLines = null;
		m_fValid = false;
	}

	/**
	* Return the alignment of the text component. See setAlignment.
	*/
	public int getAlignment() {
		return alignment;
	}

	/**
	 * \r, \n, \r\n and \n\r each end one line, so "a\r\nb" gives two lines and "a\n\nb" three. A
	 * trailing terminator adds no empty line, and empty text yields none.
	 */
	private void splitLines() {
		lines = new Vector();

		char[] text = m_strText.toCharArray();
		int i, nStart = i = 0;

		for (i = 0; i < text.length; i++) {
			if (text[i] == '\r' || text[i] == '\n') {
				lines.addElement(subChars(text, nStart, i - nStart));

				if ((i + 1) < text.length && ((text[i] == '\r' && text[i + 1] ==
						'\n') || (text[i] == '\n' && text[i + 1] == '\r')))
					i++;

				nStart = i + 1;
			}
		}

		if (i > nStart)
			lines.addElement(subChars(text, nStart, i - nStart));
	}

	private void drawLines(Graphics g, Vector lines) {
		FontMetrics fm = g.getFontMetrics();

		if (tabWidth == 0)
			tabWidth = fm.stringWidth(SAMPLE_TEXT);

		int nHeight = fm.getHeight();
		// Baseline of the first line; each later line is one font height lower. Alignments other
		// than 1 and 2 draw left.
		int nY = fm.getLeading() + fm.getAscent() + 1;

		Enumeration e = lines.elements();

		while (e.hasMoreElements()) {
			char[] line = (char[]) e.nextElement();

			if (alignment == 2)
				drawRightAligned(g, line, fm, nY);
			else if (alignment == 1)
				drawCentered(g, line, fm, nY);
			else
				drawLeftAligned(g, line, fm, nY);

			nY += nHeight;
		}
	}

	private char[] subChars(char[] src, int nStart) {
		return subChars(src, nStart, src.length - nStart);
	}

	private char[] subChars(char[] src, int nStart, int nCount) {
		char[] dst = new char[nCount];
		System.arraycopy(src, nStart, dst, 0, nCount);
		return dst;
	}

	/**
	* Set the text to display.
	*/
	public void setText(String strText) {
		m_strText = strText;
		splitLines();
		wrappedLines = null;
		m_fValid = false;
	}

	/**
	* Return the text to draw.
	*/
	public String getText() {
		return m_strText;
	}

}
