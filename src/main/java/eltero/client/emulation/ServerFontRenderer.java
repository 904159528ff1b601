/*
 * Forwards single-cell and run drawing to the ServerFontCache in m_serverFontCache and keeps that
 * cache's cell size in step with its own. The field is not assigned in this class, and every draw
 * or resize call dereferences it, so it needs a value first.
 */
package eltero.client.emulation;

import java.awt.Graphics;
import java.awt.Point;

public abstract class ServerFontRenderer extends CharRenderer
{
	protected ServerFontCache 		m_serverFontCache;

	protected void drawChar(byte bCharset, byte bOffset,
							  byte bAttr,
                              byte bCrystalAttr,
							  int nFGColor,
							  int nBGColor,
							  short nRowAttr, // changes width
							  Graphics graphics,
                              Point graphPoint)
	{
		m_serverFontCache.drawChar(bCharset, bOffset, bAttr, bCrystalAttr, nFGColor, nBGColor, nRowAttr, graphics, graphPoint);

	}

	public ServerFontRenderer(short width, short height)
	{
		super(width, height);
	}

    /**
     * Calls the superclass first, then the cache, which clears its point table and resizes every
     * charset font, so cells rendered at the old size are not reused.
     */
    public void setFontSize(short width, short height)
	{
		super.setFontSize(width, height);
		m_serverFontCache.setFontSize(width, height);
	}

	protected void repeatDrawChar(byte bCharset, byte bOffset,
									byte bAttr,
                                    byte bCrystalAttr,
									int nFGColor,
									int nBGColor,
									short nRowAttr, // changes width
									int cellRun,
							        Graphics graphics,
                                    Point graphPoint)
	{
		m_serverFontCache.repeatDrawChar(bCharset, bOffset, bAttr, bCrystalAttr, nFGColor, nBGColor, nRowAttr, cellRun, graphics, graphPoint);
	}

}
