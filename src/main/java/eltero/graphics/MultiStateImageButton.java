/*
 * Extends an image button with a list of states, each a StateImages holding three images and its
 * own listener multicast. Only the current state's multicast is registered with the base button,
 * so an action reaches just the listeners of the state shown. setState swaps both the images and
 * that registration, and listener changes on the current state replace the registered multicast in
 * place. In cycling mode each action event advances to the next state after the listeners have
 * run.
 */
package eltero.graphics;

import java.awt.AWTEventMulticaster;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

/**
* Image button with several states, each with its own images and action listeners.
*
* <br>
* <br><table border=0>
* <tr><td colspan=2 align=center><b>Component Javabean Properties</b></td></tr>
 * <tr><td><b>name<td> multistateimagebutton
* </table>
*/

public class MultiStateImageButton extends ImageButton implements StatefulActionSource
{
	private boolean		cycling;
	private Vector				states = null;  // Vector of StateImages
	private int					currentState = -1;

	private static int			instanceCount = 0;

	public synchronized int getState()
	{
		return currentState;
	}

	public synchronized void setState(int nState)
	{
		// nState and currentState must both be valid indexes into states, or Vector.elementAt
		// throws.
		StateImages	imgOld = (StateImages)states.elementAt(currentState);
		if (imgOld.m_alMulticast != null)
			super.removeActionListener(imgOld.m_alMulticast);

		StateImages	imgNew = (StateImages)states.elementAt(nState);
		setImages(imgNew.m_imgNormal, imgNew.m_imgMouseOver, imgNew.m_imgPressed);

		if (imgNew.m_alMulticast != null)
			super.addActionListener(imgNew.m_alMulticast);

		currentState = nState;
		setImageOwner(false);
	}

	public MultiStateImageButton(URL url, URL urlMouseOver, URL urlPressed, boolean cycling)
	{
		super(url, urlMouseOver, urlPressed);
		setImageOwner(false);

		init(cycling, true);
	}

	public MultiStateImageButton(Image img, Image imgMouseOver, Image imgPressed, boolean cycling)
	{
		super(img, imgMouseOver, imgPressed);

		init(cycling, false);
	}


	public synchronized void removeActionListener(ActionListener l, int nActionID)
	{
		final StateImages	images = (StateImages)states.elementAt(nActionID);

		final ActionListener	alOldMulticast = images.m_alMulticast;

		// AWTEventMulticaster.remove returns the shrunk chain, a lone remaining listener, or null
		// when none is left.
		images.m_alMulticast = AWTEventMulticaster.remove(images.m_alMulticast, l);

		// The base button must hold the current state's new multicast in place of the old one
		if (nActionID == currentState)
		{
			super.removeActionListener(alOldMulticast);
			super.addActionListener(images.m_alMulticast);
		}
	}

	public synchronized void removeActionListener(ActionListener l)
	{
		removeActionListener(l, 0);
	}

	public int addState(URL url, URL urlMouseOver, URL urlPressed)
	{
		try
		{
			// The scope permission request is optional; any Throwable, including a missing class,
			// is ignored so images still load.
			com.ms.security.SecurityManager.setScopePermission();
		}
		catch (Throwable t)
		{
		}

		Image img = null;
		if (url != null)
			img = getToolkit().getImage(url);

		Image imgMouseOver = null;
		if (urlMouseOver != null)
			imgMouseOver = getToolkit().getImage(urlMouseOver);

		Image imgPressed = null;
		if (urlPressed != null)
			imgPressed = getToolkit().getImage(urlPressed);

		// Images built here from URLs are marked as owned by their state.
		return addState(img, imgMouseOver, imgPressed, true);
	}

	public synchronized int addState(
		Image img, Image imgMouseOver, Image imgPressed, boolean imageOwner)
	{
		final StateImages stateImages = new StateImages(this,
									img, imgMouseOver, imgPressed, imageOwner);
		states.addElement(stateImages);

		// Load it to the cache
		prepareImage(img, null);

		// The returned index is the action ID for this state's listeners; the first state added
		// after construction gets 1.
		return states.size() - 1;
	}

	protected void processActionEvent(ActionEvent e)
	{
		super.processActionEvent(e);

		// The listeners run first and then the state advances; with three states, state 2 wraps to
		// 0.
		if (cycling)
			setState((currentState + 1) % states.size());
	}

	public synchronized void addActionListener(ActionListener l, int nActionID)
	{
		// If it is an invalid index, then an exception should be thrown
		final StateImages	images = (StateImages)states.elementAt(nActionID);

		// The multicast of the current state must be registered with the base button
		boolean	fRefreshMulticast = nActionID == currentState;
		// The old chain is kept because the base button must drop that exact object before the new
		// chain is registered.
		final ActionListener	alOldMulticast = images.m_alMulticast;

		images.m_alMulticast = AWTEventMulticaster.add(images.m_alMulticast, l);
		if (fRefreshMulticast)
		{
			super.removeActionListener(alOldMulticast);
			super.addActionListener(images.m_alMulticast);
		}
	}

	public synchronized void addActionListener(ActionListener l)
	{
		addActionListener(l, 0);
	}

	public synchronized void loadImages()
	{
		super.loadImages();

		// The first state is loaded by the basic button; load the others
		for (int n = states.size() - 1; n > 0; n--)
		{
			// Each non-null image of the states from the last down to index 1 is passed to a new
			// ImageLoader.
			final StateImages		stateImages = (StateImages)states.elementAt(n);

			if (stateImages.m_imgNormal != null)
				new ImageLoader(stateImages.m_imgNormal);
			if (stateImages.m_imgMouseOver != null)
				new ImageLoader(stateImages.m_imgMouseOver);
			if (stateImages.m_imgPressed != null)
				new ImageLoader(stateImages.m_imgPressed);
		}
	}

	private void init(boolean cycling, boolean imageOwner)
	{
		this.cycling = cycling;
		setName("multistateimagebutton" + instanceCount++);
		states = new Vector();

		// State 0 is built from the images the base constructor set, and currentState moves from
		// -1 to 0 only after it exists.
		addState(getNormalImage(), getMouseOverImage(), getPressedImage(), imageOwner);
		currentState = 0;
	}
};
