/*
 * Hosts one stateful button in the center of a BorderLayout and stands in for it, passing state,
 * press and listener calls through; getState gives 0 while no button is set. Listeners are grouped
 * per action ID into ActionSlot entries in a Vector, and only the slot, not each listener, is
 * registered with the button. Because the slots belong to this container, setMultiStateButton can
 * move them to a replacement button, so callers keep their listeners across the swap.
 */
package eltero.graphics;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.Vector;

import eltero.util.SystemUtil;

/**
* Container that hosts a multistate button and keeps its action listeners
* when the button is replaced.
*
* <br>
* <br><table border=0>
* <tr><td colspan=2 align=center><b>Component Javabean Properties</b></td></tr>
 * <tr><td><b>name<td> multistatebuttonplaceholder
* </table>
*/

public class MultiStateButtonPlaceholder extends Container implements StatefulActionSource
{
	private StatefulActionSource multiStateButton;
	private Vector listeners;
	private static int instanceCount = 0;

	public int getState()
	{
		if (multiStateButton != null)
			return multiStateButton.getState();
		return 0;
	}

	public void setState(int nState)
	{
		if (multiStateButton != null)
			multiStateButton.setState(nState);
	}


	protected void validateTree()
	{
		super.validateTree();

		final Component[]	components = getComponents();
		// Each child that is not a Container also gets a direct validate call after the tree is
		// validated.
		for (int i = 0; i < components.length; i++)
		{
			if ((components[i] instanceof Container) == false)
				components[i].validate();
		}
	}

	public MultiStateButtonPlaceholder()
	{
		super();
		setName("multistatebuttonplaceholder" + instanceCount++);

		setLayout(new BorderLayout());

		listeners = new Vector();
	}

	public MultiStateButtonPlaceholder(StatefulActionSource button)
	{
		this();
		setMultiStateButton(button);
	}

	public void doPress()
	{
		if (multiStateButton != null)
			multiStateButton.doPress();
	}


	public synchronized void removeActionListener(ActionListener l, int nActionID)
	{
		final ActionSlot	slot = (ActionSlot)listeners.elementAt(nActionID);

		slot.m_alMulticast = AWTEventMulticaster.remove(slot.m_alMulticast, l);
		// Once the last listener for this ID is gone, the slot is unregistered and its index
		// nulled, so the next add creates and registers a fresh slot.
		if (slot.m_alMulticast == null)
		{
			if (multiStateButton != null)
				multiStateButton.removeActionListener(slot, nActionID);
			listeners.setElementAt(null, nActionID);
		}
	}

	public synchronized void removeActionListener(ActionListener l)
	{
		removeActionListener(l, 0);
	}

	public synchronized void addActionListener(ActionListener l, int nActionID)
	{
		// Pad the listener vector with nulls, if needed
		if (listeners.size() <= nActionID)
			listeners.setSize(nActionID + 1);

		// Slots are made lazily, one per action ID, and registered with the button once; later
		// listeners for that ID only join the slot's multicaster. E.g. size 1 and nActionID 3:
		// setSize(4) leaves indices 1 to 3 null.
		ActionSlot	slot = (ActionSlot)listeners.elementAt(nActionID);
		if (slot == null)
		{
			// Create a multicast slot
			slot = new ActionSlot(this);
			listeners.setElementAt(slot, nActionID);

			// Add this slot to the multistatebutton
			if (multiStateButton != null)
				multiStateButton.addActionListener(slot, nActionID);
		}

		slot.m_alMulticast = AWTEventMulticaster.add(slot.m_alMulticast, l);
	}

	public synchronized void addActionListener(ActionListener l)
	{
		addActionListener(l, 0);
	}

	public void setMultiStateButton(StatefulActionSource multiStateButton)
	{
		// Move the listener slots from the previous button to the new one
		for (int i = 0; i < listeners.size(); i++)
		{
			final ActionSlot	slot = (ActionSlot)listeners.elementAt(i);
			if (slot == null)
				continue;

			// this.multiStateButton still holds the old button here; the field is replaced only at
			// the end, so slots and state can be taken from it first.
			if (this.multiStateButton != null)
				this.multiStateButton.removeActionListener(slot, i);
			multiStateButton.addActionListener(slot, i);
		}

		// Update the state
		if (this.multiStateButton != null)
			multiStateButton.setState(this.multiStateButton.getState());

		// Update visuals
		add("Center", multiStateButton.getUI());
		// The new UI goes into the center before the old one is removed.
		if (this.multiStateButton != null)
			remove(this.multiStateButton.getUI());

		this.multiStateButton = multiStateButton;
		SystemUtil.validateParents(this);
	}

	public Component getUI()
	{
		return this;
	}
}
