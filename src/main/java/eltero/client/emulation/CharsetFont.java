package eltero.client.emulation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import eltero.wtp.GlyphBitmapRequest;
import eltero.wtp.WtpConstants;
import eltero.wtp.WtpTransport;

/* Emulation: the glyphs of one server charset.  The bitmaps come from the
   server (GetFontInfo) at the current cell size; a cell is rendered with its
   colours, attributes, crystal 3D look and row attribute, either into the
   font cache below the screen image (screen) or at a given point (print). */

class CharsetFont
{
	private EmulScreen m_screen;
	private WtpTransport m_wtp;
	private byte m_bCharset;

	/* wanted cell size */
	private short m_nFontWidth, m_nFontHeight;

	/* loaded glyph data */
	private boolean m_bDataLoaded;
	private boolean m_bLoadFailed;
	private byte[] m_abBitmap;
	private short m_nGlyphWidth, m_nGlyphHeight;
	private short m_nScanWidth;
	private short m_nFirstChar;
	private short m_nCharCount;
	private short m_nBlankIndex;
	private short m_nBaseline;

	private CellStyleKey m_lookupKey;

// ****************************************************************************
	public CharsetFont(EmulScreen screen, WtpTransport wtp, byte bCharset)
	// ************************************************************************
	{
		m_screen = screen;
		m_wtp = wtp;
		m_bCharset = bCharset;
		m_lookupKey = new CellStyleKey();
	}

// ****************************************************************************
	public synchronized void setFontSize(short nWidth, short nHeight)
	// ************************************************************************
	{
		// The same size keeps the loaded glyphs. A new size drops them, so the next load fetches
		// bitmaps at that size.
		if (nWidth == m_nFontWidth && nHeight == m_nFontHeight)
			return;
		m_nFontWidth = nWidth;
		m_nFontHeight = nHeight;
		discardFont();
	}

// ****************************************************************************
	public synchronized void discardFont()
	// ************************************************************************
	{
		m_bDataLoaded = false;
		// The failure flag is also cleared, so a new size is always tried once without forcing.
		m_bLoadFailed = false;
		m_abBitmap = null;
	}

	public boolean isDataLoaded()
	{
		return m_bDataLoaded;
	}

// ****************************************************************************
	/* Fetch the glyphs at the current cell size.  A charset the server could
	   not supply is asked for again only when forced. */
	public synchronized boolean loadFontData(boolean bForce)
	// ************************************************************************
	{
		if (m_bDataLoaded)
			return true;
		// A failure sticks until a forced load or a size change. A zero or negative size is never
		// requested.
		if ((m_bLoadFailed && !bForce) || m_nFontWidth <= 0 || m_nFontHeight <= 0)
			return false;

		GlyphBitmapRequest request = new GlyphBitmapRequest(m_wtp, m_bCharset,
		                                   m_nFontWidth, m_nFontHeight, bForce);
		// A missing bitmap or a non-positive glyph size counts as a failure, just like a failed
		// send.
		if (!request.send() || request.getBitmap() == null
		    || request.getFontWidth() <= 0 || request.getFontHeight() <= 0)
		{
			m_bLoadFailed = true;
			return false;
		}
		m_abBitmap = request.getBitmap();
		m_nGlyphWidth = request.getFontWidth();
		m_nGlyphHeight = request.getFontHeight();
		m_nScanWidth = request.getScanWidth();
		m_nFirstChar = request.getOffset();
		m_nCharCount = request.getCharCount();
		m_nBlankIndex = request.getBlankIndex();
		m_nBaseline = request.getBaseline();
		m_bLoadFailed = false;
		m_bDataLoaded = true;
		return true;
	}

	public boolean isValidOffset(short nOffset)
	{
		// Example: first char 32 and count 96 accept offsets 32..127.
		return nOffset >= m_nFirstChar && nOffset < m_nFirstChar + m_nCharCount;
	}

	/* A blank whose attributes draw nothing (blink bits alone don't). */
	public boolean isUnmodifiedSpace(short nOffset, byte bAttr, byte bCrystalAttr)
	{
		// Any attribute bit outside 0x1c, or any crystal attribute, makes the blank cell drawn.
		return nOffset == m_nFirstChar + m_nBlankIndex
		       && (bAttr & ~0x1c) == 0 && bCrystalAttr == 0;
	}

// ****************************************************************************
	/* Screen path: the place of the rendered cell in the font cache area of
	   the screen image, rendered there on first use.  null: nothing to draw
	   but the background. */
	public Point getFontRendering(Graphics g, PointCache cacheTable, byte bOffset,
	                              short nRowAttr, int nFgColorRGB, int nBgColorRGB,
	                              byte bAttr, byte bCrystalAttr,
	                              ColorScheme crystalColors, boolean bReload)
	// ************************************************************************
	{
		// Masking maps the signed byte to 0..255.
		short nOffset = (short)(bOffset & 0xff);
		if (!isDataLoaded() && !loadFontData(bReload))
			return null;
		if (isUnmodifiedSpace(nOffset, bAttr, bCrystalAttr))
			return null;

		m_lookupKey.m_bCharset = m_bCharset;
		m_lookupKey.m_nOffset = nOffset;
		m_lookupKey.m_nFGColorRGB = nFgColorRGB;
		m_lookupKey.m_nBGColorRGB = nBgColorRGB;
		m_lookupKey.m_bAttr = bAttr;
		m_lookupKey.m_bCrystalAttr = bCrystalAttr;
		m_lookupKey.m_nRowAttr = nRowAttr;
		// Every input that changes the pixels is part of the key, so a cached point is reused only
		// for an identical rendering.
		Point point = cacheTable.getPoint(m_lookupKey);
		if (point != null)
			return point;

		// Cache miss: a cell sized for the row attribute is taken from the cache area, rendered
		// once and recorded.
		point = m_screen.allocateFontCacheCell(nRowAttr);
		renderCacheCharImage(nOffset, bAttr, bCrystalAttr, nFgColorRGB, nBgColorRGB,
		                     nRowAttr, crystalColors, g, point);
		cacheTable.putPoint(m_lookupKey, point);
		return point;
	}

// ****************************************************************************
	/* Render one cell with its top left corner at point. */
	public synchronized void renderCacheCharImage(short nOffset, byte bAttr,
	                                 byte bCrystalAttr, int nFgColorRGB, int nBgColorRGB,
	                                 short nRowAttr, ColorScheme crystalColors,
	                                 Graphics g, Point point)
	// ************************************************************************
	{
		int width = RowAttrUtil.getCharWidth(m_nFontWidth, nRowAttr);
		int height = m_nFontHeight;
		int x = point.x, y = point.y;

		// Inverse swaps the colours before anything is drawn, so the separator below also uses the
		// swapped foreground.
		if ((bAttr & WtpConstants.ATTR_INVERSE) != 0)
		{
			int swap = nFgColorRGB;
			nFgColorRGB = nBgColorRGB;
			nBgColorRGB = swap;
		}
		g.setColor(new Color(nBgColorRGB));
		g.fillRect(x, y, width, height);
		g.setColor(new Color(nFgColorRGB));

		// Without glyph data only the background, separator and 3D border are drawn.
		if (m_bDataLoaded && width > 0 && height > 0)
		{
			boolean bGlyph = isValidOffset(nOffset);
			// Each glyph is m_nGlyphHeight rows of m_nScanWidth bytes. Example: offset 65, first
			// char 32, height 16, scan width 2 gives (65-32)*16*2 = 1056.
			int glyphBase = (nOffset - m_nFirstChar) * m_nGlyphHeight * m_nScanWidth;
			/* underline, URL and e-mail are underlined */
			int underlineRow = (bAttr & ~0x3e) != 0
			                   ? Math.min(m_nBaseline + 1, m_nGlyphHeight - 1) : -1;

			for (int dy = 0; dy < height; dy++)
			{
				int sy;
				// Row attribute 3 stretches glyph rows 0..half over the cell and 4 the rest.
				// Example: height 20 and glyph height 16 with attribute 4 start at glyph row
				// (0+20)*16/40 = 8.
				if (nRowAttr == 3 || nRowAttr == 4)	/* double height: one half */
					sy = (dy + (nRowAttr == 4 ? height : 0)) * m_nGlyphHeight / (2 * height);
				else
					sy = dy * m_nGlyphHeight / height;

				int runStart = -1;
				// dx runs one past the width with no ink, so a run reaching the right edge is
				// still flushed.
				for (int dx = 0; dx <= width; dx++)
				{
					boolean bInk = false;
					if (dx < width)
					{
						// Bits are read most significant first. Example: sx 10 reads byte 1 with
						// mask 0x20.
						int sx = dx * m_nGlyphWidth / width;
						bInk = sy == underlineRow || (bGlyph &&
						       (m_abBitmap[glyphBase + sy * m_nScanWidth + sx / 8]
						        & (0x80 >> (sx % 8))) != 0);
					}
					if (bInk && runStart < 0)
						runStart = dx;
					else if (!bInk && runStart >= 0)
					{
						// One rectangle per horizontal run of ink instead of one per pixel.
						g.fillRect(x + runStart, y + dy, dx - runStart, 1);
						runStart = -1;
					}
				}
			}
		}

		if ((bAttr & WtpConstants.ATTR_COLUMNSEP) != 0)	/* column separator */
			g.drawLine(x, y, x, y + height - 1);

		// The 3D border is drawn last, so it lies over the glyph.
		if (bCrystalAttr != 0 && crystalColors != null)
			drawCrystal(g, x, y, width, height, bCrystalAttr, crystalColors);
	}

// ****************************************************************************
	/* The 3D look: the low nibble is the area type, the high nibble the
	   sides (10 left, 20 right, 40 top, 80 bottom) that carry its border. */
	private void drawCrystal(Graphics g, int x, int y, int w, int h,
	                         byte bCrystalAttr, ColorScheme c)
	// ************************************************************************
	{
		// The sides are the high nibble; the area type is the low bits selected by
		// CATTR_STYLEMASK.
		int sides = bCrystalAttr & 0xf0;
		switch (bCrystalAttr & WtpConstants.CATTR_STYLEMASK)
		{
		case WtpConstants.CATTR_EDITAREA:		/* edit area: sunken */
			drawBorder(g, x, y, w, h, sides, c.m_colorEditShadow, c.m_colorEditShadowDark,
			           c.m_colorEditHighlightBright, c.m_colorEditHighlight);
			break;
		case WtpConstants.CATTR_HOTSPOTAREA:		/* hotspot: raised */
			drawBorder(g, x, y, w, h, sides, c.m_colorHighlightBright, c.m_colorHighlight,
			           c.m_colorShadowDark, c.m_colorShadow);
			break;
		case WtpConstants.CATTR_SEPARATOR:		/* separator: etched line through the middle */
			drawEtch(g, x, y + h / 2 - 1, w, c);
			break;
		case WtpConstants.CATTR_SEPARATORLOWER:		/* separator lower: etched line at the bottom */
			drawEtch(g, x, y + h - 2, w, c);
			break;
		case WtpConstants.CATTR_WINDOW:		/* window: border line, raised inside */
			drawBorder(g, x, y, w, h, sides, c.m_colorBorderline, c.m_colorHighlight,
			           c.m_colorBorderline, c.m_colorShadow);
			break;
		case WtpConstants.CATTR_HEADERLINELEFT:		/* header line left and right of the header text */
		case WtpConstants.CATTR_HEADERLINERIGHT:
			drawEtch(g, x, y + h / 2 - 1, w, c);
			drawBorder(g, x, y, w, h, sides, c.m_colorBorderline, c.m_colorHighlight,
			           c.m_colorBorderline, c.m_colorShadow);
			break;
		case WtpConstants.CATTR_STATUSLINE:	/* status line: sunken */
			drawBorder(g, x, y, w, h, sides, c.m_colorShadow, c.m_colorShadowDark,
			           c.m_colorHighlightBright, c.m_colorHighlight);
			break;
		default:	/* header text and plain areas: the window border */
			drawBorder(g, x, y, w, h, sides, c.m_colorBorderline, c.m_colorHighlight,
			           c.m_colorBorderline, c.m_colorShadow);
			break;
		}
	}

	/* Two pixel border on the given sides: outer and inner colour for the
	   top and left, outer and inner colour for the bottom and right. */
	private void drawBorder(Graphics g, int x, int y, int w, int h, int sides,
	                        Color topOuter, Color topInner,
	                        Color bottomOuter, Color bottomInner)
	{
		// r and b are the last pixel column and row inside the cell.
		int r = x + w - 1, b = y + h - 1;
		// Pass 0 draws the outer line on the edge, pass 1 the inner line one pixel in. Bottom and
		// right are drawn after top and left in each pass, so their colours win at the corners.
		for (int i = 0; i < 2; i++)
		{
			g.setColor(i == 0 ? topOuter : topInner);
			if ((sides & WtpConstants.CATTR_TOP) != 0)
				g.drawLine(x, y + i, r, y + i);
			if ((sides & WtpConstants.CATTR_LEFT) != 0)
				g.drawLine(x + i, y, x + i, b);
			g.setColor(i == 0 ? bottomOuter : bottomInner);
			if ((sides & WtpConstants.CATTR_BOTTOM) != 0)
				g.drawLine(x, b - i, r, b - i);
			if ((sides & WtpConstants.CATTR_RIGHT) != 0)
				g.drawLine(r - i, y, r - i, b);
		}
	}

	private void drawEtch(Graphics g, int x, int y, int w, ColorScheme c)
	{
		// Shadow line with a bright line just below it; two rows from y are used.
		g.setColor(c.m_colorShadow);
		g.drawLine(x, y, x + w - 1, y);
		g.setColor(c.m_colorHighlightBright);
		g.drawLine(x, y + 1, x + w - 1, y + 1);
	}
}
