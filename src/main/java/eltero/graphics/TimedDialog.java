package eltero.graphics;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Wrapper class for displaying a panel in a temporary dialog window.
 */
public class TimedDialog extends Dialog implements Runnable {
	private Component content;
	private Insets insets;
	private Thread thread;
	private int timeout = 0;
	/**
	 * Returns insets for this dialog.
	 */
	public Insets getInsets() {
		// Base insets are fetched once; each call returns a copy, so the cache is never altered.
		if (insets == null)
			insets = super.getInsets();
		Insets result = (Insets)insets.clone();
		//test for warning diagnostics
		if (getWarningString() != null)
			if (result.bottom < 20)
				result.bottom = 25;
		return result;
	}
	/**
	 * Creates a timed dialog with a given content panel.<BR>
	 * The argument may be <STRONG>null</STRONG>.
	 */
	public TimedDialog(Frame w, Component panel) {
		// Modeless, with a blank title.
		super(w, " ", false);
		content = panel;
		setLayout(new BorderLayout(0, 0));
		setBackground(StyleConstants.DEF_BACKGROUND_COLOR);
		if (content != null) {
			add("Center", content);
		}
		pack();
		setResizable(false);
		Dimension dsSize = getToolkit().getScreenSize();
		Dimension dlgSize = getSize();
		// Centered after pack. For example, a 1024-wide screen and a 200-wide dialog give x = 412.
		setLocation((dsSize.width - dlgSize.width) / 2, (dsSize.height - dlgSize.height) / 2);
	}
	/**
	 * Shows the dialog from a separate thread, or hides it.
	 */
	public void setVisible(boolean b) {
		// Showing runs on a new thread with no timeout, so this may return before the dialog
		// appears.
		if (b)
			showFor(-1);
		else
			super.setVisible(false);
	}
	/**
	 * Paints without clearing the background first.
	 */
	public void update(Graphics g) {
		// Paints without clearing the background first.
		paint(g);
	}
	/**
	 * Shows the dialog and hides it after the specified timeout.
	 * <BR>The value <STRONG>-1</STRONG> may be given as the timeout
	 * value to display the dialog without scheduling a close operation.
	 */
	public void showFor(int timeout) {
		// Timeout is in milliseconds; 0 or -1 never closes. Each call starts another thread.
		this.timeout = timeout;
		thread = new Thread(this, getClass().getName());
		thread.start();
	}
	/**
	 * Hides and disposes this dialog.
	 */
	public void closeWindow() {
			// Only a visible dialog is disposed.
			if (isVisible()) {
				setVisible(false);
				dispose();
			}
	}
	/**
	 * Thread method implementation.
	 */
	public void run() {
	   //show this dialog
	   super.setVisible(true);
	   if (timeout > 0) {
		   //wait for the timeout
		   try {
			   Thread.sleep(timeout);
		   } catch (InterruptedException ex) {}
		   //close by itself
		   closeWindow();
	   }
	   //invalidate
	   thread = null;
	}
}
