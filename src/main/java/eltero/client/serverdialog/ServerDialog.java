/*
 * Builds and runs a dialog window from a description of its controls. Add calls place controls
 * given in dialog units and store each one in a table under its id, so later set and request calls
 * can find it; setBounds must come first because it creates the panel the controls go into. Dialog
 * units are converted to pixels from the window font's average character width and line height.
 * Controls call back on focus, item, text and key events, and those are forwarded to the
 * DialogManager only after the window has opened. The default button's highlight follows focus.
 */
package eltero.client.serverdialog;

import java.awt.BorderLayout;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;

import netscape.security.PrivilegeManager;

import eltero.graphics.BaseComponent;
import eltero.util.BaseApplication;

class ServerDialog implements WindowListener, ComponentListener
{
// **************************  ServerDialogAPI ********************************

    boolean isFocusOnShow()
    {
        return focusOnShow;
    }

    void addButton(short id, int x, int y, int cx, int cy, String text, byte flags)
    {
        DialogPlainButton button = new DialogPlainButton(this, id, text, flags);
        add(button, x, y, cx, cy);
        // Flag bit 4 marks this button as the default; a later default button replaces an earlier
        // one.
        if ((flags & 4) != 0)
            defaultButton = (DialogButton)button;
    }

    void addImageButton(short id, int x, int y, int cx, int cy, String text, byte flags)
    {
        DialogImageButton button = new DialogImageButton(this, id, text, flags);
        add(button, x, y, cx, cy);
        if ((flags & 4) != 0)
            defaultButton = (DialogButton)button;
    }

    void setTitle(String text)
    {
        if (frameWindow != null)
            frameWindow.setTitle(text);
    }

    void addCheckbox(short id, int x, int y, int cx, int cy, String text, byte flags)
    {
// shift up and enlarge slightly
        add(new DialogCheckbox(this, id, text, flags), x, y - 1, cx, cy + 2);
    }

    void addChoice(short id, int x, int y, int cx, int cy, String items[], String text, byte flags)
    {
        add(new DialogChoice(this, id, items, text, flags), x, y, cx, cy);
    }

    /**
     * The old default is cleared first; -1 leaves no default, and an id with no control also
     * leaves defaultButton null.
     */
    void setDefaultButton(short componentID)
    {
        if (defaultButton != null)
            defaultButton.setDefault(false);
        if (componentID == -1)
            return;
        // A control with this id that is not a DialogButton throws ClassCastException.
        defaultButton = (DialogButton)getComponent(componentID);
        if (defaultButton == null)
            return;
        defaultButton.setDefault(true);
    }

    void addTextField(short id, int x, int y, int cx, int cy, short maxlen, String text, byte flags)
    {
        DialogComponent item;
        // Flag bit 4 set gives a plain text field; otherwise the field masks its input as a
        // password field.
        if ((flags & 4) != 0)
            item = new DialogTextField(this, id, maxlen, text, flags);
        else
            item = new DialogPasswordField(this, id, maxlen, text, flags);
        add(item, x, y, cx, cy);
    }

    void addTextArea(short id, int x, int y, int cx, int cy, String text, byte flags)
    {
        add(new ImageControl(this, id, text, flags), x, y, cx, cy);
    }

    /**
     * The id must name a ValueItem control; no control with that id gives NullPointerException,
     * and another kind of control gives ClassCastException.
     */
    void setComponentValue(int id, int value)
    {
        ((ValueItem)getComponent(id)).setValue(value);
    }

    void addList(short id, int x, int y, int cx, int cy, String items[], int flags, byte nFlags)
    {
        add(new ListControl(this, id, items, flags, nFlags), x, y, cx, cy);
    }

    void addComboBox(short id, int x, int y, int cx, int cy, String items[], int value, byte flags)
    {
        add(new DialogTree(this, id, items, value, flags), x, y, cx, cy);
    }

    void addDropDownList(short id, int x, int y, int cx, int cy, String items[], int value, byte flags)
    {
        add(new ChoiceControl(this, id, items, value, flags), x, y, cx, cy);
    }

    void addProgressBar(short id, int x, int y, int cx, int cy, byte value, byte flags)
    {
        add(new DialogProgressBar(id, value, flags), x, y, cx, cy);
    }

    BaseApplication getAppServices()
    {
        return m_appServices;
    }

    boolean isAutoSize()
    {
        return autoSize;
    }

    void requestFocus()
    {
        window.requestFocus();
    }

    void validate()
    {
        window.validate();
    }

    int getID()
    {
        return m_nID;
    }

    void setEnabled(boolean enabled)
    {
        if (enabled)
        {
            window.setEnabled(true);
            // Focus is restored to the first focusable control, since re-enabling the window does
            // not choose a control itself.
            if (focusTarget != null)
                focusTarget.requestFocus();
        }
        else
            window.setEnabled(false);
    }

    void closeDialog()
    {
        window.setVisible(false);
        window.dispose();
    }

    void addRadioButton(short id, short groupid, int x, int y, int cx, int cy, String text, byte flags)
    {
// shift up and enlarge slightly
        add(new DialogRadioButton(this, id, text, getGroup(groupid), flags), x, y - 1, cx, cy + 2);
    }

    void setVisible(boolean enabled)
    {
        if (enabled)
        {
            // The window is packed before it is shown so it takes its panel's preferred size, and
            // focus is requested only once the window is visible.
            window.pack();
            window.setVisible(true);
            if (focusTarget != null)
                focusTarget.requestFocus();
        }
        else
            window.setVisible(false);
    }

    void setComponentEnabled(int id, boolean enabled)
    {
        getComponent(id).setEnabled(enabled);
    }

    void addText(short id, int x, int y, int cx, int cy, String text, byte flags)
    {
        add(new DialogLabel(id, text, flags), x, y, cx, cy);
    }

    void setComponentText(int id, String text)
    {
        ((DialogItem)getComponent(id)).setText(text);
    }

    /**
     * Must run before any add call, since add puts controls into the panel created here; sizes are
     * in dialog units.
     */
    public void setBounds(int x, int y, int cx, int cy,
            Point parentLoc, Dimension parentSize, boolean absWindow)
    {
        panel = new DialogPanel(toPixelX(cx), toPixelY(cy));
        window.add("Center", panel);
        window.pack();
        if (window == frameWindow)
            frameWindow.setResizable(false);
        positionWindow(x, y, parentLoc, parentSize, absWindow);
    }

    void requestComponentFocus(int id)
    {
        ((FocusableControl)getComponent(id)).requestFocus();
    }

    void setComponentItems(int id, String[] items)
    {
        ((ItemsControl)getComponent(id)).setItems(items);
    }

    void pressDefault()
    {
        // Does nothing before the window opens or when there is no default button.
        if (opened && defaultButton != null)
        {
// make sure the focus events happen before the action events
            if (focusTarget != null)
                focusTarget.processFocusEvent(new FocusEvent(window, FocusEvent.FOCUS_LOST));
            defaultButton.processActionEvent(
                new ActionEvent(defaultButton,
                                ActionEvent.ACTION_PERFORMED,
                                defaultButton.getActionCommand()));
        }
    }

    void setComponentVisible(int id, boolean enabled)
    {
        getComponent(id).setVisible(enabled);
    }

    void addLabel(short id, int x, int y, int cx, int cy, String text, byte flags)
    {
        add(new LabelControl(id, text, flags), x, y, cx, cy);
    }

    void notifySelected(int buttonID, int selection)
    {
        if (opened)
            listener.sendControlSelection(m_nID, buttonID, selection);
    }

    void focusChanged(int id)
    {
        if (opened)
            listener.sendControlValue(m_nID, id);
        // While a button has focus, the default button drops its highlight, since Enter presses
        // the default button; focus on any other control restores it.
        if (getComponent(id) instanceof DialogButton && defaultButton != null)
            defaultButton.setDefault(false);
        else if (defaultButton != null)
            defaultButton.setDefault(true);
    }

    ServerDialog(
        BaseApplication appServices,
        DialogManager np,
        int dialogID,
        String title,
        byte flags,
        Frame parent)
    {
// initialize defaults
        m_appServices = appServices;
        listener = np;
        m_nID = dialogID;
        // Flag bits: 1 gives a titled frame, 2 reports close requests, 4 sets focus-on-show, and 8
        // sets auto-size.
        focusOnShow = (flags & 4) != 0;
        autoSize = (flags & 8) != 0;
        notifyOnClose = (flags & 2) != 0;

// this is so java applets can create top level windows 
        try
        {
// skip the privilege request if PrivilegeManager is not available
            if (Class.forName("netscape.security.PrivilegeManager") !=  null)
                PrivilegeManager.enablePrivilege("UniversalTopLevelWindow");
        }
        catch (Throwable ignore)
        {
        }

// create a top level window or a plain window
        if ((flags & 1) != 0)
        {
            frameWindow = new DialogWindow(title, parent, this);
            window = frameWindow;
        }
        else if (notifyOnClose)
        {
            frameWindow = new DialogWindow("", parent, this);
            window = frameWindow;
        }
        else
        {
            plainWindow = new PlainDialogWindow(parent, this);
            window = plainWindow;
        }
        window.addWindowListener(this);
        window.addComponentListener(this);
        // Creating the peer now lets getGraphics below return a context for measuring the font.
        window.addNotify();

// attempt to determine dialog units
        Graphics g = window.getGraphics();
        if (g != null)
        {
            FontMetrics metrics = window.getFontMetrics(g.getFont());
            // The average character width is rounded to the nearest pixel: a sample width of 390
            // gives (390 + 26) / 52 = 8.
            m_nFontWidth = (metrics.stringWidth(FONT_SAMPLE)
                        + FONT_SAMPLE.length() / 2) / FONT_SAMPLE.length();
            m_nFontHeight = metrics.getHeight();
            g.dispose();
        }

// initialize window components
        window.setLayout(new BorderLayout(0, 0));
        // With no graphics context, the 8 by 12 pixel defaults stay in use.
        components = new Hashtable();
        window.setBackground(SystemColor.control);
    }

    void repaint()
    {
        window.repaint();
    }

    /**
     * Each ampersand is dropped and the next character copied as is, so "&Save && Exit" becomes
     * "Save & Exit"; a trailing ampersand is dropped.
     */
    public static String removeAmpersands(String input)
    {
        char[] tempBuf = input.toCharArray();
        int i = 0;
        for (int j = 0; j < tempBuf.length; j++)
        {
            if (tempBuf[j] == '&')
            {
                j++;
                // This check keeps a trailing ampersand from reading past the end of the array.
                if (j < tempBuf.length)
                    tempBuf[i++] = tempBuf[j];
            }
            else
                tempBuf[i++] = tempBuf[j];
        }
        return new String(tempBuf, 0, i);
    }

// ***************************  Utility Methods *******************************

    private CheckboxGroup getGroup(int id)
    {
        // Radio buttons that share a group id share one CheckboxGroup, so only one of them can be
        // selected.
        if (groups == null)
            groups = new Hashtable();
        Integer key = new Integer(id);
        CheckboxGroup group = (CheckboxGroup)groups.get(key);
        if (group == null)
        {
            group = new CheckboxGroup();
            groups.put(key, group);
        }
        return group;
    }

    void positionWindow(
                        int xPos, int yPos,
                        Point parentLoc, Dimension parentSize,
                        boolean absWindow)
    {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = window.getSize();
        int width = 0, height = 0;
        int x, y;

        // CENTER centres the window on its parent; otherwise absWindow picks screen coordinates
        // over coordinates relative to the parent.
        if (xPos == CENTER)
            x = parentLoc.x + (parentSize.width - size.width) / 2;
        else if (absWindow)
            x = toPixelX(xPos);
        else
            x = parentLoc.x + toPixelX(xPos);
        if (yPos == CENTER)
            y = parentLoc.y + (parentSize.height - size.height) / 2;
        else if (absWindow)
            y = toPixelY(yPos);
        else
            y = parentLoc.y + toPixelY(yPos);
        // The right and bottom edges are clamped before the left and top, so a window larger than
        // the screen ends up at 0.
        if (x + size.width > screen.width)
            x = screen.width - size.width;
        if (y + size.height > screen.height)
            y = screen.height - size.height;
        if (x < 0)
            x = 0;
        if (y < 0)
            y = 0;
        window.setLocation(x, y);
    }

    private void add(
        DialogComponent item,
        int x, int y,
        int cx, int cy)
    {
        // Overlay items are not added as panel children and never become the focus target.
        if (item instanceof BaseComponent)
            panel.addOverlayItem((BaseComponent)item);
        else
        {
            // The first focus target is the focusable control with the lowest id, whatever order
            // the controls are added in.
            if ((item instanceof FocusableControl)
             && (focusTarget == null
                || item.getID() < focusTarget.getID()))
            {
                focusTarget = (FocusableControl)item;
            }
            panel.add((Component)item);
        }
        // A repeated id replaces the earlier table entry, but the earlier control stays in the
        // panel.
        components.put(new Integer(item.getID()), item);
        item.setLocation(toPixelX(x), toPixelY(y));
        item.setSize(toPixelX(cx), toPixelY(cy));
    }

    private DialogComponent getComponent(int id)
    {
        return (DialogComponent) components.get(new Integer(id));
    }

// convert dialog units to pixels, rounding away from zero

    private int toPixelX(int nItems)
    {
        // Four units make one average character width, rounded away from zero: with a width of 7,
        // 10 gives 73 / 4 = 18 and -10 gives -73 / 4 = -18.
        if (nItems < 0)
            return (nItems * m_nFontWidth - 3) / 4;
        else
            return (nItems * m_nFontWidth + 3) / 4;
    }

    private int toPixelY(int nItems)
    {
        // Eight units make one line height: with a height of 13, 10 gives 137 / 8 = 17.
        if (nItems < 0)
            return (nItems * m_nFontHeight - 7) / 8;
        else
            return (nItems * m_nFontHeight + 7) / 8;
    }

    void notifyItemChanged(int id)
    {
        if (opened)
            listener.sendControlAction(m_nID, id);
    }

    void textChanged(int id, String newText)
    {
        if (opened)
            listener.sendControlText(m_nID, id, newText);
    }

    void cancelDialog()
    {
        // Escape is treated as a close request, so it is reported only when close reporting is on.
        if (opened)
            windowClosing(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    }

// **************************  Window Listener ********************************

    public void windowOpened(WindowEvent evt)
    {
        // Until this point every listener notification is suppressed, so changes made while the
        // dialog is built are not reported.
        opened = true;
    }

    public void windowClosing(WindowEvent evt)
    {
        // Only reports the request; the window stays open until closeDialog is called.
        if (notifyOnClose)
            listener.sendDialogRequest(m_nID);
    }

    public void windowClosed(WindowEvent evt) {}

    public void windowIconified(WindowEvent evt) {}
    public void windowDeiconified(WindowEvent evt) {}
    public void windowActivated(WindowEvent evt) {}
    public void windowDeactivated(WindowEvent evt) {}

// ***********************  ComponentListener ******************************

    public void componentResized(ComponentEvent evt) {}

    public void componentMoved(ComponentEvent evt)
    {
        // Moves are reported only after opening, so the initial positioning in setBounds is not
        // reported.
        if (opened)
            listener.sendDialogNotification(m_nID);
    }

    public void componentShown(ComponentEvent evt) {}

    public void componentHidden(ComponentEvent evt) {}

// *******************************  Member Data ********************************
    private BaseApplication m_appServices;
    private DialogManager listener;
    private PlainDialogWindow plainWindow;
    private DialogWindow frameWindow;
    private Window window;
    private DialogPanel panel;
    /**
     * Default pixel sizes used when the font cannot be measured.
     */
    private int m_nFontWidth = 8;
    private int m_nFontHeight = 12;
    private int m_nID;
    private boolean focusOnShow;
    private boolean notifyOnClose = false;
    private boolean autoSize;
    private DialogButton defaultButton;
    private FocusableControl focusTarget;
    private Hashtable groups;
    private Hashtable components;
    private boolean opened = false;
    /**
     * A position of -2 dialog units means centre on the parent rather than a real coordinate.
     */
    private static final short CENTER = -2;

    static private final String FONT_SAMPLE = new String(
        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
}
