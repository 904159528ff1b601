package eltero.graphics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the held button's action events to the placeholder's listeners.
 */
class ActionRelay implements ActionListener {
	/**
	 * Stays null until a listener is added, and actionPerformed then forwards nothing.
	 */
	ActionListener m_alMulticast;
	final SingleStateButtonPlaceholder owner;
	ActionRelay(SingleStateButtonPlaceholder owner) {
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		if (m_alMulticast != null)
			m_alMulticast.actionPerformed(e);
	}
}
