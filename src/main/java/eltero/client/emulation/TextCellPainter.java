/*
 * Draws terminal cells one character at a time with an AWT Monospaced font whose point size is
 * twice the cell width minus one. setFontSize only records a size change, and the next draw
 * applies it, because only the draw calls have a Graphics. Line attribute 3 draws nothing and 4
 * doubles the font size; attributes 4 and 2 also double the step between repeated characters.
 */
package eltero.client.emulation;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

import eltero.wtp.WtpConstants;

/*
 * Paints text cells with a monospaced AWT font.
 */
public class TextCellPainter extends CharRenderer implements AttrCellRenderer, CellPainter{

	private final byte ASCII_CHARSET = 1;
	private final byte CHARSET_4 = 4;
	private final byte CHARSET_3 = 3;
	private boolean fontSet = false;
	private Font font;
	private int bufferLength = 0;
	private char[] buffer;
	private int baseline;
	private int fontPixelSize;
	private boolean fontSizeChanged = false;
	private final int BUFFER_SIZE = 150;

	protected void drawChar(
		byte charset,
		byte ch,
		byte attrib,
		byte colors,
		int start_color,
		int end_color,
		short line_attrib,
		Graphics g,
		Point point)
	{
		
		if(fontSizeChanged)
		{
			applyFont(g);
		}
		if(line_attrib == 3)
		{
			return;
		}else if(line_attrib == 4)
		{
			font = new Font("Monospaced", Font.PLAIN, 2*fontPixelSize);
		}
		
		g.setFont(font);
		char[] charToDraw = new char[1];
		charToDraw[0] = toChar(charset,ch);
		g.drawChars(charToDraw,0, charToDraw.length,point.x,calculateFontBaseline(g,point.y,line_attrib));
		
		// ~0x3e keeps every bit except 0x02 to 0x20, so bit 0x01, bit 0x40 or the sign bit draws
		// an underscore at the same position, e.g. attrib 0x01 is underlined and 0x02 is not.
		if((attrib & ~0x3e)!=0)
		{
			charToDraw[0] = '_';
			g.drawChars(charToDraw,0, charToDraw.length,point.x,calculateFontBaseline(g,point.y,line_attrib));
		}
	}	

	public void finalizePrintJob(Graphics g)
	{
		fontSet = false;
	}
	

	/**
	 * Also stores the result in the baseline field that flushBuffer draws at; bottom halves of
	 * double-height rows use half the maximum ascent.
	 */
	private int calculateFontBaseline(Graphics g, int y, short line_attrib)
	{
		FontMetrics fontMet = g.getFontMetrics();
		if(line_attrib != WtpConstants.ROWATTR_DW_DH_BOTTOM)
		{
			baseline = y + fontMet.getMaxAscent();
		}else
		{
			baseline = y + fontMet.getMaxAscent()/2;
		}
		return baseline;
	}
	
	
	public TextCellPainter(short fontWidth, short fontHeight)
	{
		super(fontWidth,fontHeight);
		buffer = new char[BUFFER_SIZE];
		bufferLength = 0;
		m_nFontWidth = fontWidth;
		m_nFontHeight = fontHeight;
		// The default width of 6 gives an 11-point font.
		fontPixelSize =(short)(m_nFontWidth*2 - 1);
		font = new Font("Monospaced",Font.PLAIN,fontPixelSize);
	}
	
	private void flushBuffer(Graphics g)
	{
		// Draws the buffered characters from x 0 at the baseline left by the latest
		// calculateFontBaseline call.
		g.drawChars(buffer,0,bufferLength,0,baseline);
		bufferLength = 0;
		
	}

	/**
	 * Charsets 3 and 4 add 0x80 to the signed byte, e.g. 0x41 becomes 0xC1 and (byte)0xC1, which
	 * is -63, becomes 0x41; charset 1 is cast directly and any other charset gives '?'.
	 */
	private char toChar(byte charset, byte ch)
	{
		char charToReturn;
		if(charset == ASCII_CHARSET || charset == CHARSET_4	|| charset == CHARSET_3
		 )
		{
			if(charset == CHARSET_4 || charset == CHARSET_3)
			{
				charToReturn = (char)(ch + 0x80);
			}else
			{
				charToReturn = (char)ch;
			}
		}else
		{
			charToReturn = 0x3f;		
		}
		return charToReturn;
	}
	public void setFontSize(short width, short height)
	{
		m_nFontWidth = width;
		m_nFontHeight = height;
		fontPixelSize =(short) (m_nFontWidth*2 - 1);
		fontSizeChanged = true;
	}
	
	private void applyFont(Graphics g)
	{
		font = new Font("Monospaced",Font.PLAIN,fontPixelSize);
		g.setFont(font);
		fontSet = true;
	}
	
	protected void repeatDrawChar(byte charset, byte ch, byte attrib, byte colors, int start_color, int end_color, short line_attrib, int repeat_count, Graphics g, Point offset)
	{
		if(fontSizeChanged)
		{
			applyFont(g);
		}
		if(line_attrib == 3)
		{
			return;
		}else if(line_attrib == 4)
		{
			font = new Font("Monospaced", Font.PLAIN, 2*fontPixelSize);
		}

		
		g.setFont(font);
		char[] charToDraw = new char[1];
		char[] underscore = new char[1];
		underscore[0] = '_';
		charToDraw[0] = toChar(charset,ch);
		int xoff = 0;
		
		for(int i=0; i < repeat_count;i++)
		{
			// For attributes 2 and 4 the step is doubled, e.g. offset.x 10, width 6 and i 3 give
			// 28 normally and 46 for those attributes.
			if(line_attrib != 4 && line_attrib != 2)
			{
				xoff = offset.x + i*m_nFontWidth;

			}else
			{
				xoff = offset.x + 2 * i*m_nFontWidth;
			}
			g.drawChars(charToDraw,0, charToDraw.length,xoff,calculateFontBaseline(g,offset.y,line_attrib));
			if((attrib & ~0x3e)!=0)
			{
				g.drawChars(underscore,0, charToDraw.length,xoff,calculateFontBaseline(g,offset.y,line_attrib));
			}
		}
	}





}
