/*
 * A popup menu drawn on a Canvas. Items are added by ID, and addNotify lays them out, sizes the
 * component and paints the whole menu once into an off-screen image that paint only copies. open
 * adds the menu as the first child of a container, keeps it inside the container's bounds and
 * requests focus; close removes it again. Mouse motion and enter/exit events track selectedItem
 * and draw or erase a raised frame in the buffer image before repainting. A mouse release over an
 * enabled, non-separator item closes the menu and sends an ActionEvent to the listeners, with the
 * item's ID as the command string.
 */
package eltero.graphics;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class PopupMenu extends Canvas {
    // Instance data members.
    private ActionListener m_alMulticast;
    /**
     * Full rendering of the menu, created in addNotify and set to null in removeNotify; highlight
     * and clearHighlight draw into it directly.
     */
    private Image bufferImage = null;
    /**
     * Items in display order; itemAt relies on the offsets addNotify assigns rising with the
     * index.
     */
    private Vector items;
    /**
     * Item under the pointer, or null once it has exited; a mouse release selects this item.
     */
    private MenuItem selectedItem;
    /**
     * Font ascent plus descent from the last addNotify; a text row is this plus PAD_MENUITEM on
     * each side.
     */
    private int itemHeight = 0;
    // Class constants.
    public static final int BORDER = 2;
    public static final int PAD_TOP = 0;
    public static final int PAD_LEFT = 5;
    public static final int PAD_BOTTOM = 0;
    public static final int PAD_RIGHT = 5;
    public static final int PAD_MENUITEM = 3;
    public static final int OFFSET_CHECK = 3;
    public static final int PAD_CHECK = 6;

    public void close () {
        // Removing the menu from its parent runs removeNotify, which frees the buffer; validate
        // lets the parent lay out again.
        Container parent = getParent ();
        if (parent != null) {
            parent.remove (this);
            parent.validate ();
        }
    }
    public void processFocusLost () {
        if (selectedItem != null) {
            // The mouse is still over one of our items; stay open.
            return;
        }
        close ();
    }
    /**
     * Index 0 places the popup first among the parent's children so it paints above its siblings;
     * when the parent is displayable, adding it runs addNotify, which sets the size read just
     * below.
     */
    public void open (Container parent, int x, int y) {

        // Make popup not visible to avoid painting the component
        // before it has been layed out and moved if necessary.
        setVisible (false);
        parent.add (this, 0);
        Dimension msize = getSize ();
        Dimension psize = parent.getSize ();
        // Fit popup to parent.
        if (x + msize.width >= psize.width) {
            // Example: parent 200 wide, menu 80 wide, x 150 gives 150 + 80 >= 200, so x becomes
            // 120 and the right edges line up.
            x = psize.width - msize.width;
        }
        if (y + msize.height >= psize.height) {
            y = psize.height - msize.height;
        }
        // A menu larger than its parent would get a negative coordinate; max pins it to the
        // top-left corner instead.
        setLocation (Math.max (x, 0), Math.max (y, 0));
        // Resume display.
        setVisible (true);
        // Holding focus means a later FOCUS_LOST event reaches processFocusLost and closes the
        // menu.
        requestFocus ();
    }

    protected void processEvent (AWTEvent e) {
        // ActionEvents built in processMouseEvent go straight to the listeners; all other events
        // take the normal route.
        if (e instanceof ActionEvent) {
            processActionEvent ((ActionEvent) e);
            return;
        }
        super.processEvent (e);
    }

    private void processMouseEntered (Point p) {
        selectedItem = itemAt (p.y);
        // selectedItem stays set on a separator, so a release there is refused in selectAndClose
        // instead of picking another item.
        if (selectedItem.isSeparator ()) {
            // Do not highlight separators.
            return;
        }
        highlight ();
        repaint ();
    }
    private void processMouseExited () {
        clearHighlight ();
        selectedItem = null;
        repaint ();
    }
    protected void processFocusEvent (FocusEvent e) {
        if (e.getID () == FocusEvent.FOCUS_LOST) {
            processFocusLost ();
        }
        super.processFocusEvent (e);
    }


    /**
     * enableEvents makes AWT call the process methods below even though the menu registers no
     * listeners on itself.
     */
    public PopupMenu () {
        items = new Vector (1, 1);
        setBackground (SystemColor.menu);
        enableEvents (AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
        invalidate ();
    }
    /**
     * Every item with a matching ID is changed, but the check is painted only in addNotify, so it
     * shows the next time the menu opens.
     */
    public void setCheckedState (short id, boolean fCheckedState) {
        int size = items.size ();
        MenuItem mi;
        for (int i = 0; i < size; i++) {
            mi = (MenuItem) items.elementAt (i);
            if (mi.m_nID == id) {
                mi.m_fCheckedState = fCheckedState;
            }
        }
    }
    /**
     * The first item with the ID answers; an unknown ID throws instead of returning a default.
     */
    public boolean getCheckedState(short id) {
        int size = items.size ();
        MenuItem mi;
        for (int i = 0; i < size; i++) {
            mi = (MenuItem) items.elementAt (i);
            if (mi.m_nID == id) {
              return mi.m_fCheckedState;
            }
        }
        throw new IndexOutOfBoundsException ("PopupMenuItem " + id + " does not exist.");
    }
    /**
     * Layout example: ascent 12 and descent 3 give a row of 15 and iconPadHeight 15 - 6 + 6 = 15.
     * With a text item, a separator and a text item, the offsets are 2, 23 and 29, because a text
     * row adds 21 and a separator adds 6.
     */
    public void addNotify() {
        super.addNotify ();
        int maxWidth, nCYUsed,
        cyFont, cyFontHeight, iconPadHeight;
        maxWidth = nCYUsed = 0;
        // The areas we last highlighted are no longer valid.
        selectedItem = null;
        // Release the previous buffer image if any.
        if (bufferImage != null) {
            bufferImage.flush ();
        }
        Font font = getFont ();
        FontMetrics fm = getFontMetrics (font);
        cyFont = fm.getAscent ();
        itemHeight = cyFontHeight = cyFont + fm.getDescent ();
        iconPadHeight = cyFontHeight - 6 + PAD_MENUITEM * 2;

        MenuItem mi = null;
        // Set up menu item drawing primitives.  Calculate the required
        // width.
        int size = items.size ();
        for (int i = 0; i < size; i++) {
            mi = (MenuItem) items.elementAt (i);
            mi.m_nYOffset = nCYUsed + BORDER;
            if (mi.isSeparator ()) {
                nCYUsed += PAD_MENUITEM * 2;
                continue;
            }
            nCYUsed += cyFontHeight + PAD_MENUITEM * 2;

            maxWidth = Math.max (maxWidth, fm.stringWidth (mi.m_strText));
        }
        // Height is the last offset plus one padded text row plus the bottom border; in the
        // example, 29 + 6 + 15 + 2 = 52, and with no items it is BORDER alone.
        nCYUsed = (mi == null ? 0 : mi.m_nYOffset + PAD_MENUITEM * 2 + cyFontHeight) + BORDER;
        // Calculate menu size.
        int w, h;
        // Width adds 47 to the widest text with these constants, which leaves room for the check
        // column on the left.
        w = maxWidth + BORDER * 2 + PAD_LEFT + iconPadHeight * 2 + PAD_RIGHT + OFFSET_CHECK;
        h = nCYUsed;
        setSize (w, h);
        // Create the buffer image and draw the popup menu in it so that
        // repetitive repainting is not needed.
        bufferImage = createImage (w, h);
        Graphics g = bufferImage.getGraphics ();
        g.setFont (font);
        // Fill in the whole thing and draw the components.
        g.setColor (SystemColor.menu);
        g.fillRect (0, 0, w, h);
        // Draw the 3D border.
        g.setColor (StyleConstants.DEF_3D_HIGHLIGHT_COLOR);
        // Light lines on the top and left, then two darker lines on the bottom and right, give a
        // raised edge.
        g.drawLine (BORDER - 1, BORDER - 1, w - BORDER - 1, BORDER - 1);
        g.drawLine (BORDER - 1, BORDER - 1, BORDER - 1, h - BORDER - 1);
        g.setColor (StyleConstants.DEF_3D_SHADOWLIGHT_COLOR);
        g.drawLine (BORDER - 1, h - BORDER, w - BORDER, h - BORDER);
        g.drawLine (w - BORDER, BORDER - 1, w - BORDER, h - BORDER);
        g.setColor (StyleConstants.DEF_3D_SHADOWDARK_COLOR);
        g.drawLine (0, h - 1, w - 1, h - 1);
        g.drawLine (w - 1, 0, w - 1, h - 1);
        // Draw the menu items.
        int nTOffset = BORDER + PAD_LEFT + iconPadHeight;
        for (int i = 0; i < size; i++) {
            mi = (MenuItem) items.elementAt (i);
            if (mi.isSeparator ()) {
                // A separator is a gray line over a white line, two pixels below its offset, which
                // looks etched.
                int y = mi.m_nYOffset + 2;
                g.setColor (Color.gray);
                g.drawLine (BORDER + 1, y, w - BORDER - 2, y);
                ++y;
                g.setColor (Color.white);
                g.drawLine (BORDER + 1, y, w - BORDER - 2, y);
            }
            else {
                int y = mi.m_nYOffset + PAD_MENUITEM + cyFont;
                // Disabled text is drawn white one pixel lower-right, then gray on top, for an
                // embossed look.
                if (!mi.m_fEnabled) {
                    g.setColor (Color.white);
                    g.drawString (mi.m_strText, nTOffset + 1, y + 1);
                    g.setColor (Color.gray);
                }
                else {
                    g.setColor (SystemColor.menuText);
                }
                g.drawString (mi.m_strText, nTOffset, y);
                drawCheck (g, mi);
            }
        }
        // Release for garbage collector.
        g.dispose ();
    }
    protected void processMouseEvent (MouseEvent e) {
        boolean fSelected = false;
        switch (e.getID ()) {
        case MouseEvent.MOUSE_RELEASED:
            fSelected = selectAndClose (e.getPoint ());
            break;
        case MouseEvent.MOUSE_ENTERED:
            processMouseEntered (e.getPoint ());
            break;
        case MouseEvent.MOUSE_EXITED:
            processMouseExited ();
            break;
        }
        super.processMouseEvent (e);

        // The ActionEvent is sent after super has dispatched the release, and close leaves
        // selectedItem set, so the ID still names the chosen item.
        if (fSelected) {
            processEvent (new ActionEvent (this,
                                           ActionEvent.ACTION_PERFORMED, Short.toString (selectedItem.m_nID)));
        }

    }

    /**
     * Scans from the last item upward, so the item found is the lowest one starting at or above y.
     * With offsets 2, 23 and 29, y = 25 finds the separator at 23. A y above every offset ends the
     * loop on the first item, and an empty list gives null.
     */
    private MenuItem itemAt (int y) {
        int size = items.size ();
        MenuItem mi = null;
        for (int i = size - 1; i >= 0; i--) {
            mi = (MenuItem) items.elementAt (i);
            if (y >= mi.m_nYOffset) {
                // Searching from the bottom, the first item starting
                // at or above y is the one under it.
                break;
            }
        }
        return mi;
    }

    public void paint (Graphics g) {
        // Copies the finished image; all drawing has already been done in the buffer.
        g.drawImage (bufferImage, 0, 0, null);
    }

    public synchronized void removeActionListener (ActionListener l) {
        m_alMulticast = AWTEventMulticaster.remove (m_alMulticast, l);
    }
    /**
     * Paints the two frame rectangles in the background colour, covering the outer and inner lines
     * that highlight drew for this item.
     */
    private void clearHighlight () {
        // Clear the last highlight in our internal buffer; the screen is
        // updated by the caller's repaint().
        if (selectedItem == null || selectedItem.isSeparator ()) {
            // Nothing was highlighted; separators are not highlighted.
            return;
        }
        if (bufferImage == null) {
            // The menu has closed (removeNotify dropped the buffer).
            return;
        }

        Graphics g = bufferImage.getGraphics ();
        if (g == null) {
            return;
        }
        Dimension size = getSize ();
        g.setColor (SystemColor.menu);
        g.drawRect (BORDER, selectedItem.m_nYOffset, size.width - (BORDER * 2) - 1,
                    itemHeight + PAD_MENUITEM * 2 - 1);
        g.drawRect (BORDER + 1, selectedItem.m_nYOffset + 1, size.width - (BORDER * 2) - 3,
                    itemHeight + PAD_MENUITEM * 2 - 3);
        g.dispose ();
    }
    protected void processActionEvent (ActionEvent e) {
        if (m_alMulticast != null) {
            m_alMulticast.actionPerformed (e);
        }
    }
    /**
     * Work is done only when the item under the pointer changes, so each move inside one row costs
     * nothing.
     */
    protected void processMouseMotionEvent (MouseEvent e) {

        Point p = e.getPoint ();

        if (!contains (p)) {
            // Mouse is outside the popup menu area.
            return;
        }

        MenuItem newSelectedItem = itemAt (p.y);

        if (newSelectedItem == selectedItem) {
            // Mouse may have moved even to get the same item.
            return;
        }

        // The old frame must be erased while selectedItem still names the old item, because
        // clearHighlight reads its offset.
        clearHighlight ();
        selectedItem = newSelectedItem;

        if (selectedItem.isSeparator ()) {
            // Menu separators cannot be highlighted.
            repaint ();
            return;
        }

        highlight ();
        repaint ();

        super.processMouseMotionEvent (e);
    }


    public void update (Graphics g) {
        // Overridden so the background is not cleared before paint copies the buffer, which would
        // flicker.
        paint (g);
    }

    /**
     * Layout is worked out only in addNotify, so an item added while the menu is shown appears the
     * next time it opens.
     */
    public void addMenuItem (short itemID, String strText, boolean fCheck, boolean fEnabled) {
        items.addElement (new MenuItem (itemID, strText, fCheck, fEnabled));
        invalidate ();
    }
    /**
     * Like disable and setCheckedState, this changes the flag only; the greyed look is drawn in
     * the next addNotify.
     */
    public void enable (short id) {
        int size = items.size ();
        MenuItem mi;
        for (int i = 0; i < size; i++) {
            mi = (MenuItem) items.elementAt (i);
            if (mi.m_nID == id) {
                mi.m_fEnabled = true;
            }
        }
    }
    public void disable (short id) {
        int size = items.size ();
        MenuItem mi;
        for (int i = 0; i < size; i++) {
            mi = (MenuItem) items.elementAt (i);
            if (mi.m_nID == id) {
                mi.m_fEnabled = false;
            }
        }
    }
    public synchronized void addActionListener (ActionListener l) {
        m_alMulticast = AWTEventMulticaster.add (m_alMulticast, l);
    }
    /**
     * Draws a raised frame the height of one text row: two white lines on the top and left, two
     * gray lines on the bottom and right, drawn into the buffer that paint copies.
     */
    private void highlight () {
        if (selectedItem == null) {
            return;
        }
        Graphics g = bufferImage.getGraphics ();
        Dimension size = getSize ();
        // Draw the highlight.
        g.setColor (Color.white);
        g.drawLine (BORDER,
                    selectedItem.m_nYOffset,
                    size.width - BORDER - 1,
                    selectedItem.m_nYOffset);
        g.drawLine (BORDER + 1,
                    selectedItem.m_nYOffset + 1,
                    size.width - BORDER - 2,
                    selectedItem.m_nYOffset + 1);
        g.drawLine (BORDER,
                    selectedItem.m_nYOffset,
                    BORDER,
                    selectedItem.m_nYOffset + PAD_MENUITEM * 2 + itemHeight - 1);
        g.drawLine (BORDER + 1,
                    selectedItem.m_nYOffset + 1,
                    BORDER + 1,
                    selectedItem.m_nYOffset + PAD_MENUITEM * 2 + itemHeight - 2);
        g.setColor (Color.gray);
        g.drawLine (BORDER,
                    selectedItem.m_nYOffset + PAD_MENUITEM * 2 + itemHeight - 1,
                    size.width - BORDER - 1,
                    selectedItem.m_nYOffset + PAD_MENUITEM * 2 + itemHeight - 1);
        g.drawLine (BORDER + 1,
                    selectedItem.m_nYOffset + PAD_MENUITEM * 2 + itemHeight - 2,
                    size.width - BORDER - 2,
                    selectedItem.m_nYOffset + PAD_MENUITEM * 2 + itemHeight - 2);
        g.drawLine (size.width - BORDER - 1,
                    selectedItem.m_nYOffset,
                    size.width - BORDER - 1,
                    selectedItem.m_nYOffset + PAD_MENUITEM * 2 + itemHeight - 1);
        g.drawLine (size.width - BORDER - 2,
                    selectedItem.m_nYOffset + 1,
                    size.width - BORDER - 2,
                    selectedItem.m_nYOffset + PAD_MENUITEM * 2 + itemHeight - 2);
        g.dispose ();
    }
    /**
     * Removes items from the end back to index 0.
     */
    public void clear () {
        int size = items.size ();

        while (size > 0)
            items.removeElementAt (--size);
    }
    /**
     * Check-mark points scale with itemHeight; at 15 they are x 9, 10 and 16, and y is 6, 9 and 3
     * below the row's top padding. Each segment is drawn three times, one pixel lower each time,
     * for thickness.
     */
    private void drawCheck (Graphics g, MenuItem mi) {
        if (!mi.m_fCheckedState) {
            return;
        }
        g.setColor (Color.black);
        // Draw the check.
        int x1, y1, x2, y2, x3, y3;
        x1 = OFFSET_CHECK + itemHeight * 4 / 10;
        y1 = mi.m_nYOffset + PAD_MENUITEM + itemHeight * 4 / 10;
        x2 = OFFSET_CHECK + itemHeight * 5 / 10;
        y2 = mi.m_nYOffset + PAD_MENUITEM + itemHeight * 6 / 10;
        x3 = OFFSET_CHECK + itemHeight * 9 / 10;
        y3 = mi.m_nYOffset + PAD_MENUITEM + itemHeight * 2 / 10;
        g.drawLine (x1, y1, x2, y2);
        g.drawLine (x2, y2, x3, y3);
        g.drawLine (x1, y1 + 1, x2, y2 + 1);
        g.drawLine (x2, y2 + 1, x3, y3 + 1);
        g.drawLine (x1, y1 + 2, x2, y2 + 2);
        g.drawLine (x2, y2 + 2, x3, y3 + 2);
    }
    /**
     * A release outside the menu, or over a disabled item or a separator, leaves it open and sends
     * no event.
     */
    private boolean selectAndClose (Point p) {
        if (contains (p) && selectedItem != null && (selectedItem.m_fEnabled && !selectedItem.isSeparator ())) {
            setVisible (false);
            close ();
            return true;
        }
        return false;
    }
    /**
     * Releases the buffer's pixels; clearHighlight checks for the null set here.
     */
    public void removeNotify () {
        if (bufferImage != null) {
            bufferImage.flush ();
        }
        bufferImage = null;
        super.removeNotify ();
    }
    /**
     * Returns null for an unknown ID.
     */
    public String getText (short id) {
        int size = items.size ();
        MenuItem mi;
        for (int i = 0; i < size; i++) {
            mi = (MenuItem) items.elementAt (i);
            if (mi.m_nID == id) {
                return mi.m_strText;
            }
        }
        // Not found.
        return null;
    }
    /**
     * Only the first matching item changes, and both the new text and the new width appear after
     * the next addNotify.
     */
    public void setText (short id, String strText) {
        int size = items.size ();
        MenuItem mi;
        for (int i = 0; i < size; i++) {
            mi = (MenuItem) items.elementAt (i);
            if (mi.m_nID == id) {
                mi.m_strText = strText;
                break;
            }
        }
    }
}
