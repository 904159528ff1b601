package eltero.client.serverdialog;

import java.awt.AWTEvent;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

/**
 * The checkbox.
 *
 * @see Checkbox
 * @see h3
 * @see DialogItem
 */
class DialogRadioButton extends java.awt.Checkbox
        implements DialogItem, ValueItem, FocusableControl {
    /**
     * The owner.
     */
    private ServerDialog owner;
    /**
     * The item id.
     */
    private int m_nID;

    public int getID() {
        return m_nID;
    }

    public void setValue(int v) {
        setState(v != 0);
    }

    public int getValue() {
        return getState() ? 1 : 0;
    }

    public void processFocusEvent(FocusEvent e) {
        super.processFocusEvent(e);
        if (e.getID() == FocusEvent.FOCUS_GAINED) {
            owner.focusChanged(m_nID);
        }
    }

    /**
     * Construct the checkbox.
     *
     * @param owner       the owner
     * @param nID         the item id
     * @param text        the text
     * @param group       the group
     * @param nFlags      flags
     *                    <UL><LI ><B >1 </B > - visible </LI ><LI ><B >2 </B > - enabled </LI ><LI ><B >4 </B > - checked </LI ></UL >
     */
    DialogRadioButton(ServerDialog owner, int nID, String text, CheckboxGroup group, byte nFlags) {
        super(ServerDialog.removeAmpersands(text), group, false);
        this.owner = owner;
        m_nID = nID;

        if ((nFlags & 1) == 0) {
            setVisible(false);
        }

        if ((nFlags & 2) == 0) {
            setEnabled(false);
        }

        if ((nFlags & 4) != 0) {
            setState(true);
        }

        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.ITEM_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
    }

    /**
     * If the user presses the Escape key, cancel the dialog.
     *
     * @param e the event
     */
    protected void processKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            switch (e.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                owner.pressDefault();
                break;
            case KeyEvent.VK_ESCAPE:
                owner.cancelDialog();
                break;
            }
        }

        super.processKeyEvent(e);
    }

    protected void processItemEvent(ItemEvent e) {
        super.processItemEvent(e);
        owner.notifyItemChanged(m_nID);
    }

    public void setText(String s) {
        setLabel(ServerDialog.removeAmpersands(s));
    }

    public String getText() {
        return getLabel();
    }
}
