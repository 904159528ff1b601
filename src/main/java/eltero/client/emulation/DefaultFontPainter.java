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
	protected void drawChar(byte ch, byte from_set, byte style,byte line_attrib, int start_color, int end_color, short lineAttr, Graphics g, Point point)
	{
		super.drawChar(ch,from_set,style,(byte)0,0,-1,lineAttr,g,point);
	}

	public void finalizePrintJob(Graphics g)
	{
	}


	public DefaultFontPainter(int fontCount, int fontCols, int fontRows, WtpTransport serverFontCache, ImageCreator imageFactory)
	{
		super( DEFAULT_FONT_WIDTH, DEFAULT_FONT_HEIGHT);
		m_serverFontCache = new ImageFontCache(fontCount, fontRows, fontCols, serverFontCache, imageFactory);
		m_serverFontCache.setFontSize(DEFAULT_FONT_WIDTH,DEFAULT_FONT_HEIGHT);
	}


	protected void repeatDrawChar(byte ch, byte from_set, byte style, byte line_attrib, int start_color, int end_color, short lineAttr, int count, Graphics g, Point point)
	{
		super.repeatDrawChar(ch,from_set,style,(byte)0,0,-1,lineAttr,count,g,point);
	}
	
}
