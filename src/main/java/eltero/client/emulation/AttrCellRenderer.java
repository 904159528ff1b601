package eltero.client.emulation;

import java.awt.Graphics;

// Render attribute cell or cell run

public interface AttrCellRenderer
{
    /** RENDER ATTRIBUTE CELL
    */
    public void drawCell(
        EmulCell graphicCell,
        short charCellAttr, //  Char, Offset, and Char Value
        ViewCoord rnsColorAttr,   //  Cell Color Attributes
        Graphics graphics);
    /** RENDER ATTRIBUTE CELL RUN
        Draw a repeating cell (space character with color information ) run of specified length.
    */
    public void repeatDrawCell(
        EmulCell graphicCell,
        short charCellAttr, //  Char, Offset, and Char Value
        ViewCoord rnsColorAttr,   //  Cell Color Attributes
        int drawRun,
        Graphics graphics);
}
