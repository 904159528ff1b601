package eltero.client.emulation;

import java.awt.Graphics;
import java.awt.Point;

import eltero.wtp.WtpTransport;

//*************************************************************************
//  Overview:	ServerFontCache manages the cache of rendered character
//        		bitmaps for the server terminal emulation.
//*************************************************************************

public abstract class ServerFontCache
{
	private CharsetFont					m_charsetFonts[];
	private PointCache				m_cacheTable;
	private CellStyleKey					m_lookupKey;
	protected short                           m_nFontWidth;
	protected short                           m_nFontHeight;
	/**
	 * Passed to the next font load and cleared once a load succeeds, so only one load is ever
	 * forced.
	 */
	private boolean                        m_bForceFontLoad;
	protected ColorScheme      			m_crystalColors;

	//------------------------------------------------------------------------
	//	 Constructor
	//------------------------------------------------------------------------
    /*	accepts the log2 size of the font cache, the number of charsets and
    	the font resource handler
     */
	public ServerFontCache(int nCacheLogSize,	int nMaxCharset, WtpTransport fontResourceHandler)
	{
		m_cacheTable = new PointCache(nCacheLogSize);
		m_lookupKey = new CellStyleKey();
		//*****
		//* Allocate font arrays
		//*****
		m_charsetFonts = new CharsetFont[nMaxCharset];
		// Every charset from 0 to nMaxCharset-1 gets a font object up front. drawChar indexes this
		// array with the unsigned charset byte, so a charset at or above nMaxCharset throws
		// ArrayIndexOutOfBoundsException.
		for(int index = 0; index < nMaxCharset; index++)
		{
			m_charsetFonts[index] = new CharsetFont(null, fontResourceHandler, (byte) index);
		}
		setCrystalColors(new ColorScheme());
	}

	//------------------------------------------------------------------------
	//	Set Font and Screen Sizes
	//------------------------------------------------------------------------
	/**
	Change font size and clear font cache.  Sets the m_nFontWidth and m_nFontHeight.
		width - font width in pixels
		height - font height in pixels

	 */
	public void setFontSize(short width, short height)
	{
		m_nFontWidth = width;
		m_nFontHeight = height;
		// Cached cells were rendered at the old size, so they are dropped before the fonts are
		// resized.
		m_cacheTable.clearTable();
		for(int index = 0; index < m_charsetFonts.length; index++)
		{
			m_charsetFonts[index].setFontSize(m_nFontWidth, m_nFontHeight);
		}
	}
  /**
		Accept attribute values and look for a point for the attribute value combination
	    if not found render a new cache cell
	*/
	private Point lookupCharPoint(
      byte         bCharset,
      short               nOffset,
			byte         bAttr,
      byte         bCrystalAttr,
      int              nFGColorRGB,
	    int              nBGColorRGB,
      short				nRowAttr)
    {
        // The key holds every value that changes the rendered pixels. The same character in
        // another colour, attribute or row width therefore gets its own cell.
        Point point;
        // set the value of the lookup key
		m_lookupKey.m_bCharset = bCharset;
        m_lookupKey.m_nOffset = nOffset;
        m_lookupKey.m_nFGColorRGB = nFGColorRGB;
        m_lookupKey.m_nBGColorRGB = nBGColorRGB;
		m_lookupKey.m_bAttr = bAttr;
        m_lookupKey.m_bCrystalAttr = bCrystalAttr;
		m_lookupKey.m_nRowAttr = nRowAttr;
        // look in the table for the requested point
		point = m_cacheTable.getPoint(m_lookupKey);
		if(point != null) return point;
		// The charset byte is read unsigned, so values 128 to 255 select the upper array slots.
		CharsetFont charsetFont = m_charsetFonts[bCharset & 0xFF];
        point = new Point();
        // When no cell fits, the whole table is emptied; the new character is still rendered into
        // point and stored.
        if(!allocateFontCacheCell(RowAttrUtil.getCharWidth(m_nFontWidth, nRowAttr), point))
		{
            //  didn't have room for another cache cell, so flush the buffer.
			m_cacheTable.clearTable();
        }
        //  draw the portion of the char set
        renderCacheCharImage(charsetFont, nOffset, bAttr, bCrystalAttr, nFGColorRGB, nBGColorRGB, nRowAttr, point);
		m_cacheTable.putPoint(m_lookupKey, point);
		return point;
    }

	/*
		Allocate Font Cache Cell
		Returns: true if allocation succeeded.
	*/
	protected abstract boolean allocateFontCacheCell(short nWidth, Point point);

	/*
		Render cache image
	*/
	protected abstract void renderCacheCharImage(
			CharsetFont charsetFont,
			short nOffset,
			byte bAttr,
			byte bCrystalAttr,
    		int nFGColorRGB,
		    int nBGColorRGB,
			short				   nRowAttr,
        	Point point);

	/*
		Draw Cached Character
	*/
    protected abstract void renderCharacter(
		Point					   point,
		short				   width,
        Graphics				   graphics,
		Point graphPoint);

 	/*
		Draw Cached Character and Color Run
	*/
	protected abstract void repeatRenderCharacter(
		Point					   point,
		short				   width,
		int				   repeatRun,
        Graphics				   graphics,
		Point graphPoint);
//************************************************************************************************
//	Draw Char @ Line Offset + Column Offset
//************************************************************************************************

/**
	Draw a char from the font at the specified position
	bCharset - index of the charset font
	bOffset - char to be drawn.  The Offset is relative to the begining of the charset font in the table.
	bAttr - attribute values
	bCrystalAttr - crystal attribute values
	nFGColor - foreground color
	nBGColor - background color
	nRowAttr - row attributes, these change the width of the char cell.
	graphics - The Grafix to draw the char to.
	graphPoint - the position to draw the char.
*/
	public void drawChar(
		byte         bCharset,
		byte         bOffset,
		byte         bAttr,
        byte		bCrystalAttr,
		int         nFGColor,
		int         nBGColor,
		short				   nRowAttr,
        Graphics	           graphics,
        Point graphPoint)
	{
		// The offset byte is made unsigned: a byte of -1 (0xFF) becomes offset 255, not -1.
		short nOffset = (short)((short)bOffset & 0xFF);
		CharsetFont fontData = m_charsetFonts[bCharset & 0xFF];
		if(!fontData.isDataLoaded())
		{
			// If loading fails nothing is drawn. The next call tries again because the data is
			// still not loaded.
			if(fontData.loadFontData(m_bForceFontLoad) == false)	return;
			m_bForceFontLoad = false; // load only once
		}
		// check if an unmodified space char
		if(fontData.isUnmodifiedSpace(nOffset, bAttr, bCrystalAttr))
		{
			// Plain spaces bypass the cache and only fill the background at the row's cell width.
			renderSpaces(RowAttrUtil.getCharWidth(m_nFontWidth, nRowAttr), nBGColor, 1, graphics, graphPoint); //! we should have a cached blank
			return;
		}
		// Offsets the font rejects draw nothing, not even the background.
		if(!fontData.isValidOffset(nOffset))
		{
			return;
		}

		// The drawn width comes from the row attributes, not from m_nFontWidth alone.
		Point point = lookupCharPoint(bCharset, nOffset, bAttr, bCrystalAttr, nFGColor, nBGColor, nRowAttr); // this may force a flush!
		renderCharacter(point, RowAttrUtil.getCharWidth(m_nFontWidth, nRowAttr), graphics, graphPoint);
	}

/**
    Renders a run of spaces. The attributes have been correctly set by the
    upper layers.
*/
	protected void renderSpaces(short nWidth, int nBGColor, int cellRun, Graphics graphics, Point graphPoint) {}

//************************************************************************************************
//	Repeat Now Draw Char @ Line Offset + Column Offset
//************************************************************************************************

	public  void repeatDrawChar(byte bCharset,
								byte bOffset,
								byte bAttr,
                				byte bCrystalAttr,
								int nFGColor,
								int nBGColor,
								short nRowAttr, // changes width
								int cellRun,
        						Graphics graphics,
        						Point graphPoint)
	{
		// Same steps as drawChar, but the character or blank is repeated cellRun times from
		// graphPoint.
		short nOffset = (short)((short)bOffset & 0x000000FF);
		CharsetFont fontData = m_charsetFonts[bCharset & 0xFF];
		if(!fontData.isDataLoaded())
		{
			if(fontData.loadFontData(m_bForceFontLoad) == false)	return;
			m_bForceFontLoad = false; // load only once
		}
		// check if an unmodified space char
		if(fontData.isUnmodifiedSpace(nOffset, bAttr, bCrystalAttr))
		{
			renderSpaces(RowAttrUtil.getCharWidth(m_nFontWidth, nRowAttr), nBGColor, cellRun, graphics, graphPoint);//! we should have a cached blank
			return;
		}
		if(!fontData.isValidOffset(nOffset)) return;

		Point point = lookupCharPoint(bCharset, nOffset, bAttr, bCrystalAttr, nFGColor, nBGColor, nRowAttr); // this may force a flush!
		repeatRenderCharacter(point, RowAttrUtil.getCharWidth(m_nFontWidth, nRowAttr), cellRun, graphics, graphPoint);
	}

	/**
	 * Subclasses read this while rendering. The constructor installs a default scheme, so it is
	 * set from the start.
	 */
	public void setCrystalColors(ColorScheme crystalColors)
	{
		m_crystalColors = crystalColors;
	}
}
