/*
 * Base for drawing emulator screen cells: subclasses supply drawChar and repeatDrawChar. This
 * class unpacks an EmulCell's six fields and turns a row/column position into a pixel point using
 * the current font size. drawCell and repeatDrawCell are synchronized because they share one Point
 * that evcToPoint overwrites on every call. A subclass must use that point before the next
 * conversion and must not keep it. setFontSize changes the cell size used by all later
 * conversions.
 */
package eltero.client.emulation;

import java.awt.Graphics;
import java.awt.Point;

public abstract class CharRenderer
{
	protected short m_nFontWidth;
	protected short m_nFontHeight;
	/**
	 * A single reusable Point returned by evcToPoint, which avoids an allocation per drawn cell;
	 * its contents change on every conversion.
	 */
	private Point point;
	protected abstract void drawChar ( byte bCharset, byte bOffset, byte bAttribute,
	                                   byte bCrystalAttr, int nFgColorRGB,
	                                   int nBgColorRGB, short nShift,
	                                   Graphics graphics, Point point );

// ****************************************************************************
	public CharRenderer ( short nFontWidth, short nFontHeight )
	// ****************************************************************************
	{
		m_nFontWidth = nFontWidth;
		m_nFontHeight = nFontHeight;
		point = new Point();
	}

// ****************************************************************************
	protected Point evcToPoint ( ViewCoord evcCoord, short nShift )
	// ****************************************************************************
	{
		// The horizontal pixel offset is delegated to RowAttrUtil.getCharPos, given the column,
		// the font width and the shift.
		point.x = RowAttrUtil.getCharPos(evcCoord.m_nCol, m_nFontWidth, nShift);
		// Every row has the font's height, so row 3 with a 16-pixel font starts at y = 48.
		point.y = evcCoord.m_nRow * m_nFontHeight;
		return point;
	}

// ****************************************************************************
	public void setFontSize ( short nFontWidth, short nFontHeight )
	// ****************************************************************************
	{
		m_nFontWidth = nFontWidth;
		m_nFontHeight = nFontHeight;
	}

// ****************************************************************************
	public short getFontHeight()
	// ****************************************************************************
	{
		return( m_nFontHeight );
	}

// ****************************************************************************
	public short getFontWidth()
	// ****************************************************************************
	{
		return m_nFontWidth;
	}

// ****************************************************************************
	public synchronized void repeatDrawCell ( EmulCell cell, short nShift,
	                                          ViewCoord evcCoord, int nRepeat,
	                                          Graphics graphics )
	// ****************************************************************************
	{
		// The point is computed from the coordinate and shift as the last argument, and nRepeat is
		// passed through unchanged.
		repeatDrawChar ( cell.m_bCharset, cell.m_bOffset, cell.m_bAttribute,
		                 cell.m_bCrystalAttr, cell.m_nFgColorRGB,
		                 cell.m_nBgColorRGB, nShift, nRepeat, graphics,
		                 evcToPoint ( evcCoord, nShift ) );
	}
// ****************************************************************************
	public synchronized void drawCell ( EmulCell cell, short nShift,
	                                    ViewCoord evcCoord, Graphics graphics )
	// ****************************************************************************
	{
		drawChar ( cell.m_bCharset, cell.m_bOffset,
		           cell.m_bAttribute, cell.m_bCrystalAttr, cell.m_nFgColorRGB,
		           cell.m_nBgColorRGB, nShift, graphics,
		           evcToPoint ( evcCoord, nShift ) );
	}

	/**
	 * Counterpart of drawChar that also takes a repeat count; repeatDrawCell passes the EmulCell
	 * fields, the shift, the count and the converted point.
	 */
	protected abstract void repeatDrawChar ( byte bCharset, byte bOffset,
	                                         byte bAttribute, byte bCrystalAttr,
	                                         int nFgColorRGB, int nBgColorRGB,
	                                         short nShift, int nRepeats,
	                                         Graphics graphics, Point point );

}
