/*
 * Forwards each action event to the listener chain in m_alMulticast; with no chain, the event is
 * dropped.
 */
package eltero.graphics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionSlot implements ActionListener
{
	public ActionListener m_alMulticast;

	ActionSlot(MultiStateButtonPlaceholder placeholder)
	{
		super();
	}

	public void actionPerformed(ActionEvent e)
	{
		if (m_alMulticast != null)
			m_alMulticast.actionPerformed(e);
	}
}
