package eltero.client.emulation;

import java.awt.Graphics;

public interface CellPainter
{
	public short DEFAULT_FONT_WIDTH = (short)6;
	public short DEFAULT_FONT_HEIGHT = (short)12;

	public void drawCell(g5 cell, short line_attrib, gi p, Graphics g);
	public void repeatDrawCell(g5 cell, short line_attrib,gi p,int repeat_count, Graphics g);

	public void setFontSize(short width, short height);

	public void finalizePrintJob(Graphics g);
}
