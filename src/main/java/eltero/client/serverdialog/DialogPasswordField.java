package eltero.client.serverdialog;

import java.awt.AWTEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import eltero.graphics.LimitedTextField;

/**
 * The text fields.
 *
 * @see im
 * @see h3
 * @see DialogItem
 */
class DialogPasswordField extends LimitedTextField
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

    /**
     * Focus gain is always reported, but text goes out on focus loss only when it differs from
     * what was last sent.
     */
    public void processFocusEvent(FocusEvent e) {
        super.processFocusEvent(e);
        switch (e.getID()) {
        case FocusEvent.FOCUS_GAINED:
            owner.focusChanged(m_nID);
            break;
        case FocusEvent.FOCUS_LOST:
            // Tabbing through without editing sends nothing, because lastText already holds the
            // current value.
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
     *                    <UL ><LI ><B >1 </B > - visible </LI ><LI ><B >2 </B > - enabled </LI ><LI ><B >0x20 </B > - cannot be modified </LI ><LI ><B >0x40 </B > - display as masked ('*' characters) </LI ></UL >
     */
    DialogPasswordField(ServerDialog owner, int nID, int nMaxLen, String value, byte nFlags) {
        super(nMaxLen, value);
        this.owner = owner;
        m_nID = nID;

        // Bit 0x40 masks input with '*'. Bits 1, 2 and 0x20 clear visibility, enabling and editing
        // independently.
        if ((nFlags & 0x40) != 0) {
            setEchoChar('*');
        }
        if ((nFlags & 1) == 0) {
            setVisible(false);
        }
        if ((nFlags & 2) == 0) {
            setEnabled(false);
        }
        if ((nFlags & 0x20) != 0) {
            setEditable(false);
        }

        // Seeding lastText with the initial value keeps the first focus loss silent unless the
        // user changed the text.
        lastText = getText();

        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
    }

    /**
     * Enter and Escape keys do expected actions.
     */
    protected void processKeyEvent(KeyEvent e) {
        // The owner acts first, and the event is not consumed, so the field's own key handling
        // still runs afterwards.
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
}
