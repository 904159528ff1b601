package eltero.client.serverdialog;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import eltero.graphics.SimpleLabel;

/**
 * The button.
 *
 * @see jn
 * @see h3
 * @see h8
 * @see h2
 * @see DialogItem
 */
class DialogPlainButton extends SimpleLabel
        implements DialogItem, FocusableControl, DialogButton {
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

    /**
     * Only focus gain is reported, since a button has no text to send on focus loss.
     */
    public void processFocusEvent(FocusEvent e) {
        super.processFocusEvent(e);
        if (e.getID() == FocusEvent.FOCUS_GAINED) {
            owner.focusChanged(m_nID);
        }
    }

    /**
     * Construct the button.
     *
     * @param owner  the owner
     * @param nID    the item id
     * @param text   the text
     * @param nFlags flags
     *               <UL><LI ><B >1 </B > - visible </LI ><LI ><B >2 </B > - enabled </LI ><LI ><B >4 </B > - the default button </LI ></UL >
     */
    DialogPlainButton(ServerDialog owner, int nID, String text, byte nFlags) {
        // Ampersands are stripped here and in setText so both paths show the same text.
        super(ServerDialog.removeAmpersands(text));
        this.owner = owner;
        m_nID = nID;

        setBackground(Color.lightGray);
        setFocusDefault(true);
        // Bit 4 marks this as the default button; other flag bits do not affect it.
        if ((nFlags & 4) != 0) {
            setDefault(true);
        }

        if ((nFlags & 1) == 0) {
            setVisible(false);
        }

        if ((nFlags & 2) == 0) {
            setEnabled(false);
        }

        enableEvents(AWTEvent.ACTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
    }

    /**
     * Fire the button.
     *
     * @param e the event
     */
    public void processActionEvent(java.awt.event.ActionEvent e) {
        super.processActionEvent(e);
        // Activation reports only this item's id, after the base class has handled the event.
        owner.notifyItemChanged(m_nID);
    }

    /**
     * If the user presses the Escape key, cancel the dialog.
     *
     * @param e the event
     */
    protected void processKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            switch (e.getKeyCode()) {
            // Enter fires this button itself rather than the dialog's default button, so a focused
            // button always acts on its own id.
            case KeyEvent.VK_ENTER:
                owner.notifyItemChanged(m_nID);
                break;
            case KeyEvent.VK_ESCAPE:
                owner.cancelDialog();
                break;
            }
        }

        super.processKeyEvent(e);
    }

    public void setText(String s) {
        super.setText(ServerDialog.removeAmpersands(s));
    }
}
