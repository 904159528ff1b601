package eltero.graphics;

import java.awt.Component;

/**
 * The double-buffered panel under the tool bar and the button palette.
 * It lays out what is added to it in a row (position 1 top or 2 bottom)
 * or a column (3 left or 4 right), wrapping into further rows or columns
 * when there is no room, and can freeze its buttons while there is no
 * session to send them to.
 */
public class ButtonPanel
    extends BufferedPanel
{
    /**
     * Creates a panel laid out as a tool bar at the top.
     */
    public ButtonPanel()
    {
        this(1);
    }

    /**
     * Creates a panel laid out for the given position.
     *
     * @param nPosition 1 top, 2 bottom, 3 left, 4 right
     */
    public ButtonPanel(int nPosition)
    {
        // Side positions stack buttons in a column from the top. Any other value, including
        // unknown ones, gives a top-style row.
        if (nPosition == 3 || nPosition == 4)
            setLayout(new BoxWrapLayout(BoxWrapLayout.VERTICAL, BoxWrapLayout.TOP,
                                        BoxWrapLayout.CENTER, 2, 2, true));
        else
            setLayout(new BoxWrapLayout(BoxWrapLayout.HORIZONTAL, BoxWrapLayout.CENTER,
                                        BoxWrapLayout.LEFT, 2, 2, true));
    }

    /**
     * Disables every button of this panel.
     */
    public void freezeButtons()
    {
        setButtonsEnabled(false);
    }

    /**
     * Enables every button of this panel again.
     */
    public void thawButtons()
    {
        setButtonsEnabled(true);
    }

    private void setButtonsEnabled(boolean fEnabled)
    {
        // Only components present now change; ones added later keep their own state. Each is
        // repainted so the new state shows at once.
        Component[] aoC = getComponents();

        for (int n = 0; n < aoC.length; n++)
        {
            aoC[n].setEnabled(fEnabled);
            aoC[n].repaint();
        }
    }
}
