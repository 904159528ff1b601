/*
 * Draws cells through the inherited server-font renderer, backed by an image font cache that the
 * constructor builds at the default 6 by 12 size. Both character hooks forward to the superclass
 * but drop the caller's crystal attribute and colors, so every cell is drawn with the same fixed
 * color arguments.
 */
package eltero.client.emulation;

import java.awt.Graphics;
import java.awt.Point;

import eltero.graphics.ImageCreator;
import eltero.wtp.WtpTransport;

/**
 * Paints cells through an image-backed font cache.
 */
public class DefaultFontPainter extends ServerFontRenderer implements CellPainter
{
	protected void drawChar(byte bCharset, byte bOffset, byte bAttr,byte bCrystalAttr, int nFgColorRGB, int nBgColorRGB, short lineAttr, Graphics g, Point point)
	{
		// Passes 0 for the crystal attribute and foreground and -1 for the background, whatever
		// the caller supplied.
		super.drawChar(bCharset,bOffset,bAttr,(byte)0,0,-1,lineAttr,g,point);
	}

	public void finalizePrintJob(Graphics g)
	{
	}


	public DefaultFontPainter(int cacheCellCount, int cacheLogSize, int charsetCount, WtpTransport fontResourceHandler, ImageCreator imageFactory)
	{
		super( DEFAULT_FONT_WIDTH, DEFAULT_FONT_HEIGHT);
		m_serverFontCache = new ImageFontCache(cacheCellCount, charsetCount, cacheLogSize, fontResourceHandler, imageFactory);
		m_serverFontCache.setFontSize(DEFAULT_FONT_WIDTH,DEFAULT_FONT_HEIGHT);
	}


	protected void repeatDrawChar(byte bCharset, byte bOffset, byte bAttr, byte bCrystalAttr, int nFgColorRGB, int nBgColorRGB, short lineAttr, int count, Graphics g, Point point)
	{
		super.repeatDrawChar(bCharset,bOffset,bAttr,(byte)0,0,-1,lineAttr,count,g,point);
	}
	
}
