package eltero.client.serverdialog;

import eltero.graphics.TextComponent;

/**
 * The label.
 *
 * @see ii
 * @see h3
 * @see DialogItem
 */
class DialogLabel extends TextComponent
        implements DialogItem {
    /**
     * The item id.
     */
    private int m_nID;

    public int getID() {
        return m_nID;
    }

    /**
     * Construct the label.
     *
     * @param nID    the item id
     * @param text   the text
     * @param nFlags flags
     *               <UL><LI ><B >1 </B > - visible </LI ><LI ><B >2 </B > - enabled </LI ><LI ><B >4 </B > - alignment 0 </LI ><LI ><B >8 </B > - alignment 1 </LI ><LI >otherwise alignment 2 </LI ></UL >
     */
    DialogLabel(int nID, String text, byte nFlags) {
        // Ampersands are removed before display, and setText does the same, so the first text and
        // later updates look alike.
        super(ServerDialog.removeAmpersands(text));
        m_nID = nID;

        // Wrap long text over several lines
        setWrap(true);

        // Each bit is tested on its own, so flags 0 give a hidden, disabled label with the last
        // alignment branch.
        if ((nFlags & 1) == 0) {
            setVisible(false);
        }

        if ((nFlags & 2) == 0) {
            setEnabled(false);
        }

        // Bit 4 is checked first, so it wins when both 4 and 8 are set.
        if ((nFlags & 4) != 0) {
            setAlignment(0);
        } else if ((nFlags & 8) != 0) {
            setAlignment(1);
        } else {
            setAlignment(2);
        }
    }

    public void setSize(int x, int y) {
        // Every requested size is grown by one pixel each way, e.g. 100x20 becomes 101x21.
        super.setSize(x + 1, y + 1);
    }

    public void setText(String s) {
        super.setText(ServerDialog.removeAmpersands(s));
    }
}
