/*
 * Prints raw byte text to an AWT PrintJob as a fixed grid of monospaced cells. startPrintJob opens
 * the job, takes the page graphics, shifts the origin past the margins and sizes the font from the
 * remaining page area. sendPrinterChars splits incoming bytes into printable runs, drawn by
 * drawBytes, and control bytes that move a line and column cursor. A form feed disposes the page
 * graphics so the next draw fetches a fresh page, and endPrintJob releases graphics and job and
 * resets the cursor.
 */
package eltero.client.emulation;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;

import netscape.security.PrivilegeManager;

import eltero.util.BaseApplication;
import eltero.util.UtilDetailException;

public class TextOutPrinter
{
	//------------------------------------------------------------------------
	//	Member variables
	//------------------------------------------------------------------------
    private Frame frame;

    protected PrintJob	    	m_printJob;

	protected BaseApplication			m_appServices;

	protected Graphics			m_printGraphics = null;
    protected Dimension    		m_dimPageContent = null;

	/**
	 * Page length in text lines: the font height is the content height divided by this, and LF or
	 * VT reaching it forces a form feed.
	 */
	private final int linesPerPage = 66;
	/**
	 * Both sizes stay -1 until initFontMetrics runs.
	 */
	protected int				m_nFontWidth = -1;
	protected int				m_nFontHeight = -1;
	/**
	 * Cursor in character cells; pixel position is column times m_nFontWidth and line times
	 * m_nFontHeight.
	 */
	private int				m_nColumn = 0;
	private int				m_nLine = 0;

	private final String				printJobTitle = "JTC Text Out Print Job";

	//  Margins
	protected final static int			MARGIN_SIZE_LEFT		 = 54; // 3/4 inch
	/**
	 * Margins use the page dimension's units; left and top shift the graphics origin, and all four
	 * are subtracted from the page size in adjustPageContent.
	 */
	protected final static int			MARGIN_SIZE_RIGHT		 = 36; // 1/2 inch
	protected final static int			MARGIN_SIZE_TOP	  		 = 36; // 1/2 inch
	protected final static int			MARGIN_SIZE_BOTTOM		 = 36; // 1/2 inch

	/**
	 * isControlChar treats every code from 0 to 31 as control; only BEL, BS, HT, LF, VT, FF and CR
	 * are acted on, and the rest are dropped without output.
	 */
	private final int					CHAR_NUL		 = 0;
	private final int					CHAR_SOH		 = 1;
	private final int					CHAR_STX		 = 2;
	private final int					CHAR_ETX		 = 3;
	private final int					CHAR_EOT		 = 4;
	private final int					CHAR_ENQ		 = 5;
	private final int					CHAR_ACK		 = 6;
	private final int					CHAR_BEL		 = 7;
	private final int					CHAR_BS		 = 8;
	private final int					CHAR_HT		 = 9;
	private final int					CHAR_LF		 = 10;
	private final int					CHAR_VT		 = 11;
	private final int					CHAR_FF		 = 12;
	private final int					CHAR_CR		 = 13;
	private final int					CHAR_SO		 = 14;
	private final int					CHAR_SI		 = 15;
	private final int					CHAR_DLE		 = 16;
	private final int					CHAR_DC1		 = 17;
	private final int					CHAR_DC2		 = 18;
	private final int					CHAR_DC3		 = 19;
	private final int					CHAR_DC4		 = 20;
	private final int					CHAR_NAK		 = 21;
	private final int					CHAR_SYN		 = 22;
	private final int					CHAR_ETB		 = 23;
	private final int					CHAR_CAN		 = 24;
	private final int					CHAR_EM		 = 25;
	private final int					CHAR_SUB		 = 26;
	private final int					CHAR_ESC		 = 27;
	private final int					CHAR_FS		 = 28;
	private final int					CHAR_GS		 = 29;
	private final int					CHAR_RS		 = 30;
	private final int					CHAR_US		 = 31;

	private final int					CHAR_DEL		 = 127;

    //------------------------------------------------------------------------
    //	Set up member variables and print job.
    //------------------------------------------------------------------------
	/**
		Creates a print job and initializes the print document.
		@exception	n3 if the print job could not be created
	 */
	public boolean startPrintJob(String sTitle) throws UtilDetailException
	{
		//	Create a print job
		if(m_printGraphics != null) return false;
		// createPrintJob returns false when getPrintJob yields null, as when the user cancels the
		// print dialog, leaving m_printGraphics null so the method returns false.
		if(createPrintJob(sTitle))
		{
			m_printGraphics = m_printJob.getGraphics();
			// The origin is translated before initFontMetrics, which needs both m_printJob and
			// m_printGraphics set.
			adjustPrintGraphicOrigin(m_printGraphics);
			initFontMetrics();
		}
		if(m_printGraphics == null) return false;
		return true;
	 }

  	/**
    	Ends the print job.  Disposes the print graphics, ends the print job
        and resets the line and column position.
	 */
	public boolean endPrintJob()
	{
		if(m_printGraphics != null)
		{
			// Graphics are disposed before the job ends so the last page is sent.
			m_printGraphics.dispose();
			m_printGraphics = null;
		}
		if(m_printJob != null)
		{
			m_printJob.end();
			m_printJob = null;
		}
		m_nLine = 0;
		m_nColumn = 0;
		return true;
	}

    //------------------------------------------------------------------------
    //	Print Job Initialization and Attribute Information
    //------------------------------------------------------------------------

	private boolean initFontMetrics()
        {
        if (m_printGraphics != null)
            {
		Dimension dimPrintJob = m_printJob.getPageDimension();
                m_dimPageContent = null;
                adjustPageContent(dimPrintJob);

		// Example with a 612 by 792 page: content is 522 by 720, giving width 522/80 = 6 and
		// height 720/66 = 10.
		int height = m_dimPageContent.height;
		int width = m_dimPageContent.width;
		int columns = 80;

		// landscape pages get 132 columns
		m_nFontWidth = width / (width > height ? 132 : columns);
		m_nFontHeight = height / linesPerPage;

		// The font's point size equals the line height, but glyphs are placed at fixed
		// m_nFontWidth steps regardless of their own advance.
		Font font = new Font("Monospaced",Font.PLAIN,m_nFontHeight);
		m_printGraphics.setFont(font);
		return true;
            }
        return false;
        }

    protected int calculateFontBaseline(int base)
        {
        // drawBytes takes a baseline y, so the line's top plus the font's maximum ascent keeps
        // glyphs inside their line.
        return (base + m_printGraphics.getFontMetrics().getMaxAscent());
        }

    protected void adjustPrintGraphicOrigin(Graphics graphics)
        {
        graphics.translate(MARGIN_SIZE_LEFT, MARGIN_SIZE_TOP);
        }

	//------------------------------------------------------------------------
	//	Constructor
	//------------------------------------------------------------------------
	/**
		Constructor

		frame - Frame in which the print job
		appServices - application services
	 */
	public TextOutPrinter(Frame frame, BaseApplication appServices)
	{
        this.frame = frame;
        m_appServices = appServices;
	}

    //------------------------------------------------------------------------
    //	Form Feed
    //------------------------------------------------------------------------

    protected void printFormFeed()
	{
		// Only the line resets; the column is kept. Disposing the graphics ends the page, and a
		// later draw fetches the next one lazily.
		m_nLine = 0;

		if(m_printGraphics != null)
		{
			m_printGraphics.dispose();
			m_printGraphics = null;
		}
	}

    //------------------------------------------------------------------------
    //	Send Characters to Printer
    //------------------------------------------------------------------------
        /**
			Draws the bytes on the print page, handling control characters.
			@param bytes the bytes to be printed
		*/
		public void sendPrinterChars(byte bytes[])
		{
			// Without an open job the bytes are discarded.
			if(m_printJob == null) return;
			if(m_printGraphics == null)
			{
				m_printGraphics = m_printJob.getGraphics();
				adjustPrintGraphicOrigin (m_printGraphics);
				initFontMetrics();
			}

			int byteArrayLength = bytes.length;
			int drawByteCount = 0;
			int index;
			for(index = 0; index < byteArrayLength; index++)
			{
				// Bytes 128 to 255 are negative as Java bytes, so they count as printable.
				if(isControlChar(bytes[index]))
				{
					if(index - drawByteCount > 0)
					{
						drawBytes(bytes,
									drawByteCount,
									index - drawByteCount,
									m_nColumn * m_nFontWidth,
									m_nLine * m_nFontHeight);
						m_nColumn += index - drawByteCount;
					}
					switch(bytes[index])
					{
						case CHAR_BEL:
							break;
						case CHAR_BS:
							if(m_nColumn > 0) m_nColumn--;
							break;
						case CHAR_HT:
							// Moves to the next multiple of 8: column 5 becomes 8, column 8
							// becomes 16.
							m_nColumn = ((m_nColumn + 8) / 8) * 8; //  Don't forget integer rounding!
							break;
						case CHAR_LF:
							m_nLine++;

							if(m_nLine >= linesPerPage) printFormFeed();
							break;
						case CHAR_VT:
							m_nLine = ((m_nLine + 11) / 11) * 11;

							if(m_nLine >= linesPerPage) printFormFeed();
							break;
						case CHAR_FF:
							printFormFeed();
							break;
						case CHAR_CR:
							m_nColumn = 0;
							break;
						default:
							break;
    				}
					drawByteCount = index + 1;
				}
			}
			// Draws any printable run left after the last control byte.
			if(index - drawByteCount > 0)
			{
				drawBytes(bytes,
								drawByteCount,
								index - drawByteCount, m_nColumn * m_nFontWidth,
								m_nLine * m_nFontHeight);
				m_nColumn += index - drawByteCount;
			}
		}
        /**
        	Requests printing privileges and creates the print job.
        */

        private boolean createPrintJob(String sPrintJobTitle) throws UtilDetailException
        {
            // Class.forName throws when the privilege class is absent, so each grant is attempted
            // only where its API exists, and any failure is swallowed.
            try {
                //----- GRANT PRIVILEGE -------
                if((Class.forName("com.ms.security.PolicyEngine")) != null)
                {
                    PolicyEngine.assertPermission(PermissionID.PRINTING);
                }
            } catch(Throwable t) {
                // privilege API not available
            }
            try {
                if((Class.forName("netscape.security.PrivilegeManager")) != null)	{
                    PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");
                }
            } catch(Throwable t) {
                // privilege API not available
            }
            try {
                // A SecurityException becomes UtilDetailException; a null job from a cancelled
                // dialog returns false instead.
                m_printJob = Toolkit.getDefaultToolkit().getPrintJob(frame, sPrintJobTitle, null);
            }
            catch(SecurityException ex)
            {
                throw new UtilDetailException("Could not create print job - Text out print job");
            }
            if(m_printJob == null) return false;
            return true;
        }
	/**
	        returns the title of the print job
        */
	public String getPrintJobTitle()
	{
		return printJobTitle;
	}

        private boolean isControlChar(byte byteIn)
        {
            // Signed comparison: only 0 to 31 are control codes, and DEL (127) is printed.
            if (byteIn >= 0 && byteIn <= 31)
                return true;
            else
                return false;
        }

	// draws the bytes one at a time at fixed character positions
	protected void drawBytes(byte[] bytes, int index, int length, int columnOffset, int lineOffset)
    {
		if(m_printJob == null) return;
		if(m_printGraphics == null)
		{
			m_printGraphics = m_printJob.getGraphics();
			adjustPrintGraphicOrigin (m_printGraphics);
			initFontMetrics();
		}
		// Each byte is drawn separately at columnOffset plus i cells, so spacing never depends on
		// the font's glyph widths.
		byte onebyte[] = new byte[1];
		int baseY = calculateFontBaseline(lineOffset);
		for(int i = 0; i < length; i++)
		{
			// Skipping spaces changes nothing on the page, since each position is computed from i
			// rather than from what was drawn.
			if(bytes[index + i] != 32) //! drawing of whitespace just wastes time
			{
				onebyte[0] = bytes[index + i];

				m_printGraphics.drawBytes(onebyte, 0, onebyte.length,
																	columnOffset + i * m_nFontWidth, baseY);
			}
		}
	}

	//------------------------------------------------------------------------
	//	Print Job Page Content
	//------------------------------------------------------------------------
    /**
    	Subtracts the margins from the page size
     */

    protected void adjustPageContent(Dimension dimension)
        {
        // Example: 612 by 792 gives 612-54-36 = 522 wide and 792-36-36 = 720 high.
        m_dimPageContent = new Dimension(dimension.width -
								MARGIN_SIZE_LEFT - MARGIN_SIZE_RIGHT,
								dimension.height -
								MARGIN_SIZE_TOP - MARGIN_SIZE_BOTTOM);
        }
}
