/*
 * Declares how emulator cells are drawn, one at a time or repeated along a row, onto an AWT
 * Graphics, with a default 6 by 12 cell size.
 */
package eltero.client.emulation;

import java.awt.Graphics;

public interface CellPainter
{
	public short DEFAULT_FONT_WIDTH = (short)6;
	public short DEFAULT_FONT_HEIGHT = (short)12;

	public void drawCell(EmulCell cell, short line_attrib, ViewCoord p, Graphics g);
	public void repeatDrawCell(EmulCell cell, short line_attrib,ViewCoord p,int repeat_count, Graphics g);

	public void setFontSize(short width, short height);

	public void finalizePrintJob(Graphics g);
}
