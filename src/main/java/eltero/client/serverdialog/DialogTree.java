package eltero.client.serverdialog;

import java.awt.AWTEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

import symantec.itools.awt.TreeView;

/**
 * The tree list.
 *
 * @see TreeView
 * @see h3
 * @see DialogItem
 */
class DialogTree extends TreeView
        implements ItemsControl, DialogItem, ValueItem, FocusableControl {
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
    }

    public int getValue() {
        return 0;
    }

    /**
     * Only focus gain is reported; the tree sends no text on focus loss.
     */
    public void processFocusEvent(FocusEvent e) {
        super.processFocusEvent(e);
        if (e.getID() == FocusEvent.FOCUS_GAINED) {
            owner.focusChanged(m_nID);
        }
    }

    /**
     * Construct the list.
     *
     * @param owner       the owner
     * @param nID         the item id
     * @param pItems      the items
     * @param i           not used
     * @param nFlags      flags
     *                    <UL ><LI ><B >1 </B > - visible </LI ><LI ><B >2 </B > - enabled </LI ></UL >
     */
    DialogTree(ServerDialog owner, int nID, String pItems[], int i, byte nFlags) {
        this.owner = owner;
        m_nID = nID;

        if ((nFlags & 1) == 0) {
            setVisible(false);
        }
        if ((nFlags & 2) == 0) {
            setEnabled(false);
        }

        // Items are loaded after the flags, so a hidden or disabled tree still gets its full list.
        setItems(pItems);

        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.ITEM_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
    }

    /**
     * If the user presses the Escape key, cancel the dialog.
     *
     * @param e the event
     */
    protected void processKeyEvent(KeyEvent e) {
        // Enter presses the dialog's default button and Escape cancels. In both cases the key
        // still reaches the tree afterwards.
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

    /**
     * Set the items in the tree
     *
     * @param pItems the items
     */
    public void setItems(String pItems[]) {
        // Each entry is "level,name", and the level becomes that many leading spaces, e.g.
        // "2,Files" becomes "  Files". The list passed on has the same length and order as the
        // input.
        String treedItems[] = new String[pItems.length];

        // Traverse pItems for (level, name) items and generate treedItems
        for (int i = 0; i < pItems.length; i++) {
            // Find comma that separates level, from name
            int j = pItems[i].indexOf(',');

            // Get level characters
            String iS = pItems[i].substring(0, j);

            // A level that is not a number gives depth 0 instead of failing the whole list.
            int iLevel = 0;
            try {
                // Convert characters to integer
                iLevel = Integer.parseInt(iS);
            } catch (NumberFormatException e) {
            }

            // Initialize StringBuffer to any specified initial length
            StringBuffer sb = new StringBuffer(iLevel);
            // Append spaces, as needed
            for (int k = 1; k <= iLevel; k++) {
                sb.append(' ');
            }

            //  Tree item is level spaces, concatenated with name
            treedItems[i] = sb.toString() + pItems[i].substring(j + 1);
        }

        setTreeStructure(treedItems);
    }

    /**
     * Every item event is reported to the owner as just this item's id, whatever its state change.
     */
    protected void processItemEvent(ItemEvent e) {
        owner.notifyItemChanged(m_nID);
    }

    public void setText(String s) {
    }

    public String getText() {
        return "yo";
    }
}
