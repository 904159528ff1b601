/*
 * Combo box control for a server dialog that reports selections and edited text to the owning
 * ServerDialog. lastText holds the text last set or reported; losing focus sends textChanged only
 * when the text differs from it. Selecting an entry reports the selected item and resets lastText,
 * and Enter, Escape and the combo box's action event route to the dialog's default or cancel
 * handling.
 */
package eltero.client.serverdialog;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

import eltero.graphics.SimpleComboBox;

class DialogChoice extends SimpleComboBox implements ItemsControl, DialogItem, ValueItem, FocusableControl
{
// *************************  ServerDialogAPI *********************************

    public int getID()
    {
        return m_nID;
    }

    public void setValue(int value)
    {
        // -1 means no selection; lastText is left unchanged in that case.
        if (value == -1)
        {
            deselect();
            return;
        }
        select(value);
        // Stored so the programmatic text change is not reported on the next focus loss.
        lastText = getText();
    }

    public int getValue()
    {
        return getSelectedIndex();
    }

// ***************************  Overridden Methods ****************************

    public void processFocusEvent(FocusEvent evt)
    {
        super.processFocusEvent(evt);
        switch (evt.getID())
        {
            case FocusEvent.FOCUS_GAINED:
                dialog.focusChanged(m_nID);
                break;
            case FocusEvent.FOCUS_LOST:
                // For example, if lastText is "abc" and the user typed "abd", focus loss sends
                // textChanged(id, "abd") and stores "abd"; if the text is still "abc", nothing is
                // sent.
                String text = getText();
                if (!text.equals(lastText))
                {
                    dialog.textChanged(m_nID, text);
                    lastText = text;
                }
                break;
        }
    }

    /**
     * Flag bits: 1 clear hides the control and 2 clear disables it; items and text are applied
     * after those flags.
     */
    DialogChoice(ServerDialog dialog, int nID, String items[], String text, byte flags)
    {
        super();
        this.dialog = dialog;
        m_nID = nID;
        if ((flags & 1) == 0)
            setVisible(false);
        if ((flags & 2) == 0)
            setEnabled(false);
        setItems(items);
        setText(text);
        lastText = text;
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.ITEM_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
   }

    protected void processActionEvent(ActionEvent evt)
    {
        super.processActionEvent(evt);
        // The combo box's own action, such as committing an entry, also presses the dialog's
        // default button.
        dialog.pressDefault();
    }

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

    public void setItems(String []items)
    {
        // The old entries are cleared first, so the call replaces the list; an empty array leaves
        // no entries.
        removeAll();
        for (int i = 0; i < items.length; i++)
            addItem(items[i]);
    }

    protected void processItemEvent(ItemEvent evt)
    {
        super.processItemEvent(evt);
        // Only SELECTED changes are reported; the matching DESELECTED event of the old entry is
        // ignored.
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            // The event's item is cast to Integer and passed to the dialog as the selection.
            dialog.notifySelected(m_nID, (Integer)evt.getItem());
            lastText = getText();
        }
    }

    public void setText(String text)
    {
        super.setText(text);
        lastText = text;
    }

// *****************************  Member Data ********************************
    private ServerDialog dialog;
    private int m_nID;
    private String lastText;
}
