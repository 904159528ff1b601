package eltero.client.serverdialog;

import java.awt.AWTEvent;
import java.awt.Choice;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

/**
 * Displays a Choice AWT control on behalf of the server.
 */
class ChoiceControl	extends Choice implements ItemsControl, DialogItem, ValueItem, FocusableControl {

	private ServerDialog dialog;

	private int m_nID;

	public int getID() {
		return m_nID;
	}

	public void setValue(int nValue) {
		this.select(nValue);
	}

	public int getValue() {
		return this.getSelectedIndex();
	}

	public void processFocusEvent(FocusEvent event) {
		super.processFocusEvent(event);
		if (event.getID() == FocusEvent.FOCUS_GAINED) {
			dialog.focusChanged(m_nID);
		}
	}

	/**
	 * Creates a new ChoiceControl.
	 *
	 * @param parentDialog The dialog in which the control is created.
	 * @param nID The control ID.
	 * @param items The initial set of drop-down items.
	 * @param nDefault The initial selection.
	 * @param nFlags Control option flags (visible, enabled).
	 */
	ChoiceControl(
		ServerDialog parentDialog,
		int nID,
		String[] items,
		int nDefault,
		byte nFlags
	) {
		super();
		dialog = parentDialog;
		m_nID = nID;
		// Flag bit 0x01 clear hides the control and bit 0x02 clear disables it, so a flags byte of
		// 0x03 gives a visible, enabled control.
		if ((nFlags & (byte)0x01) == 0) {
			setVisible(false);
		}
		if ((nFlags & (byte)0x02) == 0) {
			setEnabled(false);
		}
		setItems(items);
		// A default of -1 means no initial selection; any other value is passed straight to
		// select.
		if (nDefault != -1) {
			select(nDefault);
		}
		// Enabling these masks routes the events to the overridden process methods even though no
		// listeners are registered.
		enableEvents(
			AWTEvent.ITEM_EVENT_MASK +
			AWTEvent.KEY_EVENT_MASK +
			AWTEvent.FOCUS_EVENT_MASK
		);
	}

	/**
	 * Processes key events such as Enter-to-Default, and Escape-to-Cancel.
	 *
	 * @param evt Key event.
	 */
	protected void processKeyEvent(KeyEvent evt) {
		if (evt.getID() == KeyEvent.KEY_PRESSED) {
			switch (evt.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					dialog.pressDefault();
					break;
				case KeyEvent.VK_ESCAPE:
					dialog.cancelDialog();
					break;
			}
		}
		// The dialog handles Enter and Escape before the Choice itself sees the key.
		super.processKeyEvent(evt);
	}

	/**
	 * Initializes the drop-down items to display.
	 *
	 * @param items The set of drop-down items.
	 */
	public void setItems(String[] items) {
		removeAll();
		for (int i = 0; i < items.length; ++i) {
			addItem(items[i]);
		}
	}

	/**
	 * Sends the server the updated dialog value.
	 */
	protected void processItemEvent(ItemEvent evt) {
		super.processItemEvent(evt);
		// Only selections are reported to the server; deselections are not.
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			dialog.notifySelected(m_nID, getSelectedIndex());
		}
	}

	public void setText(String sText) {
		int nItemCount = getItemCount();
		int nFirstMatch = -1;
		// An exact match wins and ends the search; otherwise the first prefix match is used. With
		// items "ab" and "abc", the text "abc" selects index 1 and "a" selects index 0. With no
		// match the selection is left as it was.
		for (int i = 0; i < nItemCount; ++i) {
			String sItemText = getItem(i);
			if (sItemText.startsWith(sText)) {
				if (nFirstMatch == -1) {
					nFirstMatch = i;
				}
				if (sItemText.equals(sText)) {
					nFirstMatch = i;
					break;
				}
			}
		}
		if (nFirstMatch != -1) {
			select(nFirstMatch);
		}
	}

	public String getText() {
		return getSelectedItem();
	}
}
