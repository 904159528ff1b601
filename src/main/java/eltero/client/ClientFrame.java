/*
 * Keeps a session's window and, while it is minimized, alternates its title between the plain
 * session title and a prefixed one, about once per poll interval, for as long as the session
 * reports data newer than the minimize time. The constructor starts a background thread that runs
 * the loop in run() and waits on the frame's own monitor. Window events set or clear minimizedAt.
 * Iconify and dispose notify the thread so that it wakes at once. A closing event is passed on to
 * the session.
 */
package eltero.client;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.WindowEvent;

import eltero.graphics.StyleConstants;
import eltero.graphics.ImageLoader;

/**
 * Session window frame that sets the server's icon image and flashes its
 * title while minimized when new data arrives.
 */
public class ClientFrame extends Frame implements Runnable
{
	private AbstractClient session;
	private boolean disposed = false;
	/**
	 * A value of -1 means not minimized. Otherwise it holds the System.currentTimeMillis() time of
	 * the iconify, which is compared against the session's last new-data timestamp.
	 */
	private long minimizedAt = -1L;
	/**
	 * Records which title the loop showed last, so that each flashing pass shows the other one.
	 */
	private boolean flashOn = false;

	private static long pollInterval = 1000L;
	private static String flashPrefix = "**** ";

	void loadIcon()
	{
		Image iconImage = session.getAppServices().getServerBaseImage(2051, 2058);
		ImageLoader imageData = new ImageLoader(iconImage);
		// The icon is set only if the loader reports no error after waiting for the image data.
		imageData.waitForData();
		if (!imageData.isError())
			setIconImage(iconImage);
	}

	public void processWindowDeiconified()
	{
		minimizedAt = -1L;
	}

	public void makeTitleFlashed()
	{
		setTitle(flashPrefix + session.getSessionTitle());
	}

	public ClientFrame(AbstractClient session)
	{
		super();
		this.session = session;
		setTitle(this.session.getSessionTitle());
		addNotify();
		setBackground(StyleConstants.DEF_BACKGROUND_COLOR);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		loadIcon();
		// The thread synchronizes on this frame and keeps running until dispose() sets disposed.
		new Thread(this, "New Data Notification").start();
	}

	protected void processWindowEvent(WindowEvent e)
	{
		switch (e.getID()) {
		case WindowEvent.WINDOW_CLOSING:
			session.clientFrameClosing();
			break;
		case WindowEvent.WINDOW_ICONIFIED:
			processWindowIconified();
			break;
		case WindowEvent.WINDOW_DEICONIFIED:
			processWindowDeiconified();
			break;
		default:
			break;
		}
		super.processWindowEvent(e);
	}

	public synchronized void processWindowIconified()
	{
		minimizedAt = System.currentTimeMillis();
		// Wakes the run loop from its untimed wait so that flashing can start without waiting for
		// another event.
		notify();
	}

	public void makeTitleUnflashed()
	{
		setTitle(session.getSessionTitle());
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	public void dispose()
	{
		// The flag is set and the thread notified under the frame's lock, so the loop sees the
		// flag and exits on its next check.
		synchronized (this) {
			disposed = true;
			notify();
		}
		super.dispose();
	}

	public synchronized void run()
	{
		while (!disposed) {

			// if we're not minimized, wait indefinitely for the minimize event
			if (!isMinimized()) {
				// Restores the plain title before waiting, so a title left flashed by an earlier
				// minimize is cleared after the window is restored.
				makeTitleUnflashed();
				try {
					wait();
				}
				catch (InterruptedException e) {}
			}

			// if we're minimized and have new data since the minimization,
			// then flash the title
			if (isMinimized() && newDataSinceMinimization()) {
				if (flashOn) {
					flashOn = false;
					makeTitleUnflashed();
				}
				else {
					flashOn = true;
					makeTitleFlashed();
				}
			}

			// wait for the poll interval time, or until notified
			try {
				// With pollInterval at 1000 ms the title changes about once a second, so one full
				// flashed/unflashed cycle takes about two seconds.
				wait(pollInterval);
			}
			catch (InterruptedException e) {}
		}
	}

	public boolean isMinimized()
	{
		if (minimizedAt == -1L)
			return false;
		else
			return true;
	}

	public boolean newDataSinceMinimization()
	{
		if (!isMinimized())
			return false;
		else if (minimizedAt >= session.getLastNewDataTimestamp())
			return false;
		else
			return true;
	}

}
