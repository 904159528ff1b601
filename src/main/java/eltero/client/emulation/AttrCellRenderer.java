package eltero.client.emulation;

import java.awt.Graphics;

// Render attribute cell or cell run

public interface AttrCellRenderer
{
    /** RENDER ATTRIBUTE CELL
    */
    public void drawCell(
        EmulCell graphicCell,
        short nRowAttr, //  Row attribute
        ViewCoord coord,   //  Cell position
        Graphics graphics);
    /** RENDER ATTRIBUTE CELL RUN
        Draw a repeating cell (space character with color information ) run of specified length.
    */
    public void repeatDrawCell(
        EmulCell graphicCell,
        short nRowAttr, //  Row attribute
        ViewCoord coord,   //  Cell position
        int drawRun,
        Graphics graphics);
}
