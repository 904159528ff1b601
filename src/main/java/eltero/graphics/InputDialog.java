package eltero.graphics;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;

import eltero.util.BaseApplication;

/**
 * An input box is a dialog box that waits until the user
 * has responded.  It produces a message and yes|no|cancel
 * or okay|cancel or several other options, together with
 * a text field for the user's input.
 */

public class InputDialog extends Dialog {
    private BaseApplication m_appServices;
    private Component owner;
    private InputPanel panel;

    protected void processFocusEvent(FocusEvent e) {
	// Focus is passed on to the panel, which passes it on to its text field.
	if (e.getID() == FocusEvent.FOCUS_GAINED) panel.requestFocus();
	super.processFocusEvent(e);
    }

    /**
     * Constructs an InputDialog with the given message and no title.
     * The owner or parent component is used for determining the
     * position of the dialog on the screen.  The AppServices object
     * is used to determine the text to be paint on the screen on
     * buttons.
     */

    public InputDialog(BaseApplication m_appServices, Component owner, String text) {
        this(m_appServices, owner, text, null);
    }

    /**
     * Constructs an InputDialog with the given message and a title.
     * The owner or parent component is used for determining the
     * position of the dialog on the screen.  The AppServices object
     * is used to determine the text to be paint on the screen on
     * buttons and other objects.
     */

    public InputDialog(BaseApplication m_appServices, Component owner, String text, String title) {
        this(m_appServices, owner, text, title, (short) 1);
    }

    /**
     * Constructs an InputDialog with the given message, a title, and an
     * extra integer mask that is used to determine what buttons should
     * appear and what the default button should be, etc.
     */

    public InputDialog(BaseApplication m_appServices, Component owner, String text, String title, short mask) {
        // A Dialog needs a Frame owner; when the owner is not a Frame, a new Frame is used. The
        // dialog is modal, so showing it blocks the caller.
        super((owner != null) && (owner instanceof Frame) ? (Frame)owner : new Frame(), true);
	this.m_appServices = m_appServices;
	this.owner = owner;
        if (title != null) setTitle(title);
	else if (this.owner != null && this.owner instanceof Frame) setTitle(((Frame)this.owner).getTitle());
        // Enabling these events makes processFocusEvent and processWindowEvent run without any
        // registered listeners.
        enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK);
	panel = new InputPanel(m_appServices, mask, text);
	add(BorderLayout.CENTER, panel);
	pack();
        setResizable(false);
    }

    protected void processWindowEvent(WindowEvent e) {
	// Closing the window is treated as a cancel. The panel ignores it unless the dialog is
	// cancelable, so the window then stays open.
	if (e.getID() == WindowEvent.WINDOW_CLOSING) panel.cancel();
	super.processWindowEvent(e);
    }

    /**
     * Displays the Inputbox and waits until the user has responded.
     * The value returned is in the form of an integer code that
     * represents a button the user pushed.
     */

    public short doInputBox() {
        Dimension screenSize = getToolkit().getScreenSize();
        // getLocationOnScreen only works for a showing component, so a hidden or missing owner
        // counts as being at the screen origin.
        Point locationOfOwner = (owner != null && owner.isShowing()) ? owner.getLocationOnScreen() : new Point(0, 0);
        Dimension sizeOfOwner = owner != null ? owner.getSize() : screenSize;
        Dimension sizeOfForm = getSize();
        // Centres the dialog over its owner. For an owner at (100, 100) of size 400x300 and a
        // 200x100 dialog, the dialog goes to (200, 200).
        Point fp = new Point(locationOfOwner.x + (sizeOfOwner.width - sizeOfForm.width) / 2,
            locationOfOwner.y + (sizeOfOwner.height - sizeOfForm.height) / 2);
        if (fp.x + sizeOfForm.width > screenSize.width) fp.x = screenSize.width - sizeOfForm.width;
        if (fp.y + sizeOfForm.height > screenSize.height) fp.y = screenSize.height - sizeOfForm.height;
        // The left and top clamps run last, so a dialog larger than the screen is pinned to the
        // top-left corner.
        if (fp.x < 0) fp.x = 0;
        if (fp.y < 0) fp.y = 0;
        setLocation(fp);
	// Blocks until the panel hides the dialog in response to a button, Enter, Escape or close.
	setVisible(true);
	dispose();
	// The response is read from the panel after dispose; the panel keeps its value.
	return panel.getResponse();
    }

    /**
     * Gets or sets the text of the input field.
     */

    public String getInputText() { return panel.getInputText(); }
    public void setInputText(String s) { panel.setInputText(s); }

}
