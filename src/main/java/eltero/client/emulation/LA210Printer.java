/*
 * Runs a text print job for host print requests. A page-size request starts the job and replies
 * with the printable area, font messages choose a Monospaced AWT font, and text messages draw byte
 * strings at given positions. Each page ends with a form feed. Font and text calls fetch the job's
 * graphics lazily, so they need a job that getLA210Printer has already started.
 */
package eltero.client.emulation;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;

import eltero.util.BaseApplication;
import eltero.util.UtilDetailException;
import eltero.wtp.PageSizeMessage;
import eltero.wtp.TextOutputMessage;
import eltero.wtp.FontMessage;

public class LA210Printer extends TextOutPrinter
{
	public void releaseLA210Printer() {this.endPrintJob();};

	/**
	 * Replies with the margin-reduced page content size and 72, 72 when the job starts, or all
	 * zeros when it cannot.
	 */
	public void getLA210Printer(PageSizeMessage rq) throws UtilDetailException
	{
		if (startPrintJob(getPrintJobTitle()))
		{
			rq.sendResponse((short) m_dimPageContent.width, (short) m_dimPageContent.height,
					 (short) 72, (short) 72);
		}
		else
		{
			rq.sendResponse( (short) 0, (short) 0, (short) 0 , (short) 0);
		}
	}

	public LA210Printer(Frame frame, BaseApplication appServices)
	{
		super( frame, appServices);
	}

	public void setLA210Font(FontMessage font)
	{
		if ( m_printGraphics == null)						// if there was no printer graphics
		{									// only then get the new one
			m_printGraphics = m_printJob.getGraphics();
			adjustPrintGraphicOrigin(m_printGraphics);
		}
		m_nFontWidth = font.getFontWidth();

		// Limit the font height to twice the font width
		short printFontHeight = font.getFontHeight();
		// Caps the height at twice the width, e.g. width 7 with a requested height of 16 gives 14,
		// while a height of 12 stays 12.
		if ((2*m_nFontWidth) < printFontHeight)
			m_nFontHeight = (short)(2*m_nFontWidth);
		else
			m_nFontHeight = printFontHeight;
		
		m_fontAttrib = font.getFontAttrib();
		m_charset = font.getCharset();

		int fontStyle = Font.PLAIN;

		// Bit 0x01 adds bold and bit 0x02 adds italic; Font.PLAIN is 0, so adding the style flags
		// works like OR.
		if ( (m_fontAttrib & 0x01) != 0)
		{
			fontStyle += Font.BOLD;
		}
		if ( (m_fontAttrib & 0x02) != 0)						// ital bit
		{
			fontStyle += Font.ITALIC;
		}
		if ( (m_fontAttrib & 0x08) != 0)
		{
		}
		if (m_printGraphics != null)
		{
			m_printfont = new Font("Monospaced", fontStyle, m_nFontHeight);
			m_printGraphics.setFont(m_printfont);
		}

	}

	public String getPrintJobTitle() {    return printJobTitle; };

	private Font m_printfont = null;
	private byte m_fontAttrib;
	private byte m_charset;
	private final String printJobTitle = "JTC LA210 Print Job";

	/**
	 * At each position it draws '_' first and then, unless the byte is a space, the character over
	 * it, stepping x by the font width, e.g. x 100 and width 7 put the third byte at 114.
	 */
	private void drawUnderlined(byte[] bstr, int offSet, int strLen, int x, int y)
	{
		byte[] bc = new byte[1];
		int nYDelta = calculateFontBaseline(y);

		for (int i=0; i < strLen; i++)
		{
			bc[0] = 0x5f;
			m_printGraphics.drawBytes(bc, 0, bc.length, x+i*m_nFontWidth, nYDelta );
			if (bstr[offSet+i] != 0x20)
			{
				bc[0] = bstr[offSet+i];
				m_printGraphics.drawBytes(bc, 0, bc.length, x+i*m_nFontWidth, nYDelta );
			}
		}
	}

	public void printLA210String(TextOutputMessage str)
	{
		if (m_printGraphics == null)					 		// if there was no printer graphics
		{												// only then get the new one
			m_printGraphics = m_printJob.getGraphics();
			adjustPrintGraphicOrigin(m_printGraphics);
			m_printGraphics.setFont(m_printfont);
		}

		byte[] bs = str.getString();

		// unsupported charsets print as '?'
		if ( (m_charset != 0) && (m_charset != 1) )
		{
			// Only charsets 0 and 1 print as sent; for any other charset, every byte of the array
			// returned by getString becomes '?'.
			for (int i = 0; i < bs.length; i++)
				bs[i] = 0x3f;
		}

		// Bit 0x04 of the font attributes selects the underlined path.
		if ( (m_fontAttrib & 0x04) == 0)						//  ul bit
		{
			drawBytes( bs, 0, str.getStringLength(), str.getXPosition(), str.getYPosition());
		}
		else
		{
			drawUnderlined( bs, 0, str.getStringLength(), str.getXPosition(), str.getYPosition() );
		}


	}
	
	public void endLA210Page()
	{
		printFormFeed();
	}

	protected void adjustPageContent(Dimension paperDim)
	{
	        // The printable area is the paper size minus the left and right margins across and
	        // minus the top and bottom margins down.
	        m_dimPageContent = new Dimension(paperDim.width - MARGIN_SIZE_LEFT - MARGIN_SIZE_RIGHT,
						paperDim.height - MARGIN_SIZE_TOP - MARGIN_SIZE_BOTTOM);
	}
}
