/*
 * Progress bar for a server dialog that scales its fill from 0 to 100 and exposes it as an integer
 * value.
 */
package eltero.client.serverdialog;

import java.awt.Color;

import eltero.graphics.BarGauge;

class DialogProgressBar extends BarGauge implements ValueItem
{
    public int getID()
    {
        return m_nID;
    }

    public void setValue(int value)
    {
        // Repainting right away makes each new value show without waiting for another repaint
        // request.
        setFillValue(value);
        repaint();
    }

    public int getValue()
    {
        // The fill value is narrowed to int; with a maximum of 100 it fits.
        return (int)getFillValue();
    }

    public DialogProgressBar(int id, byte initialValue, byte flags)
    {
        super(Color.blue);
        m_nID = id;
        setThreeD(2);
        // A maximum of 100 makes each value a percentage, so a value of 40 fills 40 percent of the
        // bar.
        setMaxFillValue(100L);
        setFillValue(initialValue);
        // Only flag bit 1 is read, and it controls visibility; the bar has no enable flag.
        if ((flags & 1) == 0)
            setVisible(false);
    }

// **************************  Member Data ************************************
    private int m_nID;
}
