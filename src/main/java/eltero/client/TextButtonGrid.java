/*
 * Draws every image of a button with the colours and text that a TextColorRequest fetches over the
 * WTP transport. If the request fails, the images are left unchanged. The font is Helvetica when
 * the toolkit lists it, and otherwise the application's font. The point size is scaled from the
 * button size using the ascent of a 100-point font, which is measured once.
 */
package eltero.client;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

import eltero.util.BaseApplication;
import eltero.wtp.TextColorRequest;
import eltero.wtp.WtpTransport;

class TextButtonGrid extends ButtonGrid
{
	protected WtpTransport m_wtp;
	private String fontName;
	private int ascent;

	private static final String HELVETICA = "Helvetica";

	protected void loadButtonContent(String buttonName, ButtonImages button)
	{
		TextColorRequest request = new TextColorRequest(m_wtp, buttonName);
		if (!request.send())
			return;

		// Measured on the first call and cached. If no metrics are available, the value stays at
		// 100, which makes the ratio in the size formula 1.
		if (ascent == 0) {
			ascent = 100;
			Font font = new Font(fontName, Font.PLAIN, 100);
			FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
			if (fontMetrics != null) {
				ascent = fontMetrics.getAscent();
			}
		}

		// This makes the text ascent about a third of the smaller of the height and half the
		// width. For example, height 40, width 120 and ascent 90 give min(40,60)=40, then
		// 40*100/90=44, then 44/3=14 points.
		int pointSize = Math.min(button.m_nHeight, button.m_nWidth/2) * 100 / ascent / 3;
		Font font = new Font(fontName, Font.PLAIN, pointSize);
		FontMetrics fontMetrics = null;

		Graphics g;
		for (int i = 0; i < button.images.length; ++i) {
			g = button.images[i].getGraphics();
			if (g != null) {
				g.setColor(request.getButtonColor(i));
				g.fillRect(0, 0, button.m_nWidth-1, button.m_nHeight-1);
				g.setColor(request.getTextColor(i));
				g.setFont(font);
				if (fontMetrics == null)
					fontMetrics = g.getFontMetrics();

				String buttonText = request.getText(i);
				// Centres the text horizontally and puts the baseline about half an ascent below
				// the middle. The clip and the min/max keep the text inside a 4-pixel margin.
				int x = (button.m_nWidth - fontMetrics.stringWidth(buttonText)) / 2;
				int y = (button.m_nHeight + fontMetrics.getAscent()) / 2;
				g.clipRect(4, 4, button.m_nWidth-8, button.m_nHeight-8);
				g.drawString(buttonText, Math.max(4, x), Math.min(button.m_nHeight-1-4, y));
				g.dispose();
			}
		}
	}

	TextButtonGrid(BaseApplication appServices, ButtonTarget target, WtpTransport wtp,
		int layoutMode, boolean fitToSize, int style, int maxCachedImages)
	{
		super(appServices, target, layoutMode, fitToSize, style, maxCachedImages);
		m_wtp = wtp;

		String[] fonts = Toolkit.getDefaultToolkit().getFontList();
		for (int i = 0; i < fonts.length; ++i) {
			// The match ignores case, but the constant's own spelling is kept as the name.
			if (fonts[i].equalsIgnoreCase(HELVETICA))
				fontName = HELVETICA;
		}
		if (fontName == null) {
			fontName = m_appServices.getFont().getName();
		}
	}
}
