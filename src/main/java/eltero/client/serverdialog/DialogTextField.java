package eltero.client.serverdialog;

import java.awt.AWTEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import eltero.graphics.LimitedTextArea;

/**
 * The text fields.
 *
 * @see il
 * @see h3
 * @see DialogItem
 */
class DialogTextField extends LimitedTextArea
        implements DialogItem, FocusableControl {
    /**
     * The owner.
     */
    private ServerDialog owner;
    /**
     * The item id.
     */
    private int m_nID;
    /**
     * The text last reported to the owner.
     */
    private String lastText;

    public int getID() {
        return m_nID;
    }

    public void processFocusEvent(FocusEvent e) {
        super.processFocusEvent(e);
        switch (e.getID()) {
        case FocusEvent.FOCUS_GAINED:
            owner.focusChanged(m_nID);
            break;
        case FocusEvent.FOCUS_LOST:
            String t = getText();
            if (!t.equals(lastText)) {
                owner.textChanged(m_nID, t);
                lastText = t;
            }
            break;
        }
    }

    /**
     * Construct the text field.
     *
     * @param owner       the owner
     * @param nID         the item id
     * @param nMaxLen     maximum length of input
     * @param value       the initial value
     * @param nFlags      flags
     *                    <UL ><LI ><B >1 </B > - visible </LI ><LI ><B >2 </B > - enabled </LI ><LI ><B >0x18 </B > - alignment bits </LI ><LI ><B >0x20 </B > - cannot be modified </LI ></UL >
     */
    DialogTextField(ServerDialog owner, int nID, int nMaxLen, String value, byte nFlags) {
        // Alignment has to be known before the super call, which is why it comes from a static
        // helper taking only the flags.
        super(nMaxLen, value, 0, 0, alignment(nFlags));
        this.owner = owner;
        m_nID = nID;

        if ((nFlags & 1) == 0) {
            setVisible(false);
        }
        if ((nFlags & 2) == 0) {
            setEnabled(false);
        }
        if ((nFlags & 0x20) != 0) {
            setEditable(false);
        }

        // Seeding lastText with the initial value means focus loss reports only real edits.
        lastText = getText();

        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
    }

    /**
     * Tab and Escape keys do expected actions.
     */
    protected void processKeyEvent(KeyEvent e) {
        // Enter is left alone here, so it stays with the text area and does not press the default
        // button.
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            switch (e.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
                owner.cancelDialog();
                break;
            // Tab is consumed so it does not insert text, and focus moves to the next control
            // instead.
            case KeyEvent.VK_TAB:
                // Keep Tab key from generating any events and/or texts
                e.consume();
                transferFocus();
                break;
            }
        }

        super.processKeyEvent(e);
    }

    /**
     * Return alignment constant from mask.
     */
    private static int alignment(byte dwFlags) {
        // Only bits 0x08 and 0x10 count. For example, flags 0x0B mask to 8 and return 1, and with
        // both bits set (0x18) the result is 0.
        switch (dwFlags & 0x18) {
        case 0:
            return 3;
        case 8:
            return 1;
        case 16:
            return 2;
        default:
            return 0;
        }
    }
}
