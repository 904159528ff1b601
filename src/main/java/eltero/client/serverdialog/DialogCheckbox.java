/*
 * Checkbox control for a server dialog: it holds its id, reports its checked state as an integer,
 * and reports focus gain, state changes, Enter and Escape back to the owning ServerDialog.
 */
package eltero.client.serverdialog;

import java.awt.AWTEvent;
import java.awt.Checkbox;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

class DialogCheckbox extends Checkbox implements DialogItem, ValueItem, FocusableControl
{
// **************************  ServerDialogAPI ********************************
    
    public int getID()
    {
        return m_nID;
    }

    /**
     * Any nonzero value checks the box; only zero clears it.
     */
    public void setValue(int value)
    {   
        setState(value != 0);
    }
    
    /**
     * The state comes back as 1 or 0, so a value of 5 set earlier reads back as 1.
     */
    public int getValue()
    {
        if (getState())
            return 1;
        else
            return 0;
    }

// *************************  Overridden Methods ******************************

    public void processFocusEvent(FocusEvent evt)
    {
        super.processFocusEvent(evt);
        if (evt.getID() == FocusEvent.FOCUS_GAINED)
            dialog.focusChanged(m_nID);
    }

    /**
     * Flag bits: 1 clear hides the box, 2 clear disables it, and 4 set checks it at start.
     */
    DialogCheckbox(ServerDialog dialog, int id, String text, byte flags)
     {
        super(ServerDialog.removeAmpersands(text));
        this.dialog = dialog;
        m_nID = id;
        if ((flags & 1) == 0)
            setVisible(false);
        if ((flags & 2) == 0)
            setEnabled(false);
        if ((flags & 4) != 0)
            setState(true);
        // Without these masks the process methods below would not receive key, item or focus
        // events unless a listener were attached.
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.ITEM_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
     }

    /**
     * Enter and Escape are handled before the superclass sees the key, so the dialog acts even
     * though the checkbox itself ignores those keys.
     */
    protected void processKeyEvent(KeyEvent keyEvent)
    {
        if (keyEvent.getID() == KeyEvent.KEY_PRESSED)
            switch (keyEvent.getKeyCode())
            {
                case KeyEvent.VK_ENTER:
                    dialog.pressDefault();
                    break;
                case KeyEvent.VK_ESCAPE:
                    dialog.cancelDialog();
                    break;
            }
        super.processKeyEvent(keyEvent);
    }

    protected void processItemEvent(ItemEvent evt)
    {
        super.processItemEvent(evt);
        // The dialog is told only after the superclass has processed the change, so getValue
        // already returns the new state.
        dialog.notifyItemChanged(m_nID);
    }

    public void setText(String text)
    {
        // Ampersand markers are removed here too, so runtime label text follows the same rules as
        // text given to the constructor.
        setLabel(ServerDialog.removeAmpersands(text));
    }

    public String getText()
    {
        return getLabel();
    }

// **************************  Member Data ************************************
    private ServerDialog dialog;
    private int m_nID;
}
