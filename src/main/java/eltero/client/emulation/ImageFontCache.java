package eltero.client.emulation;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import eltero.graphics.ImageCreator;
import eltero.wtp.WtpTransport;

public class ImageFontCache extends ServerFontCache
{
	protected void renderCacheCharImage(CharsetFont renderer,
								short ch, byte from_set, byte style,
								int start_color, int end_color, short lineAttr, Point location)
	{
		renderer.renderCacheCharImage(	ch, from_set, style,
										start_color, end_color, lineAttr, m_crystalColors,
										cacheImage.getGraphics(), location);
	}

	public ImageFontCache( int cellCount, int charsetCount, int cacheLogSize, WtpTransport fontResourceHandler, ImageCreator imageFactory)
	{
		super( cacheLogSize, charsetCount, fontResourceHandler);
		this.cellCount = cellCount;
		this.imageFactory = imageFactory;
	} // ImageFontCache

	protected void renderCharacter(Point cachePoint, short width, Graphics g, Point position)
	{
		// Clip to one cell so neighbouring glyphs in the cache strip are not drawn; the negative
		// offset moves the cached glyph to the clip origin.
		Graphics range = g.create(position.x, position.y, width, m_nFontHeight);
		range.drawImage(cacheImage, -cachePoint.x, -cachePoint.y, null);
		range.dispose();
	} // renderCharacter

	// make space for characterWidth in the font cache if it is available.
	// If it is available, the site of the font is returned in cachePoint and the result
	// is 'true'.
	// If it is not available, the result is 'false'.  In this case font cache is empty from
	// that charater onwards.

	protected boolean allocateFontCacheCell(short characterWidth, Point cachePoint )
	{
		cachePoint.y = 0;
		// Strict < leaves the last column unused: with 10 cells of width 6 the strip is 60 wide,
		// and a 6-wide glyph at offset 54 wraps.
		if(cacheOffset + characterWidth < cellCount * m_nFontWidth) {
			cachePoint.x = cacheOffset;
			cacheOffset += characterWidth;
			return true;
		} else {
			// On wrap the glyph still gets slot 0 and the offset moves past it, so callers must
			// drop every cell cached earlier.
			cachePoint.x = 0;
			cacheOffset = characterWidth;
			return false;
		}
	} // allocateFontCacheCell


	public void setFontSize(short font_width, short font_height)
	{
		if( font_width != m_nFontWidth || font_height != m_nFontHeight)
		{
			if (cacheImage != null)
			{
			      cacheImage.flush();
			}
			// Old cells pointed into the discarded image, so allocation restarts at 0.
			cacheOffset = 0;
			cacheImage = imageFactory.createImage(font_width * cellCount , font_height);
		}
		super.setFontSize(font_width, font_height);
	} // setFontSize

	protected void repeatRenderCharacter(Point cachePoint, short width, int count, Graphics g, Point position)
	{
		Graphics range;
		for(int i = 0; i < count; i++)
		{
			range = g.create(position.x + i * width,position.y, width, m_nFontHeight);
			range.drawImage(cacheImage, -cachePoint.x, -cachePoint.y, null);
			range.dispose();
		}
	} // repeatRenderCharacter

	private Image cacheImage;
	private int cacheOffset;
	private int cellCount;
	private ImageCreator imageFactory;

} // class ImageFontCache
