package eltero.client.serverdialog;

import java.awt.AWTEvent;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

/**
 * Displays a List AWT control on behalf of the server.
 */
class ListControl extends List implements ItemsControl, DialogItem, ValueItem, FocusableControl {

	private ServerDialog dialog;

	private int m_nID;

	public int getID() {
		return m_nID;
	}

	// Initial selection, applied on the first validate(); -100 once applied.
	private int pendingValue;

	/**
	 * A value of -1 clears every selection, which covers multiple mode. Any other value is both
	 * selected and, until the first validate, recorded, so that validate reapplies the latest
	 * value.
	 */
	public void setValue(int nValue) {
		if (nValue == -1) {
			int selectedIndexes[] = getSelectedIndexes();
			for (int i = 0; i < selectedIndexes.length; ++i) {
				this.deselect(selectedIndexes[i]);
			}
		} else {
			// Once the value is -100, later calls select directly and leave it unchanged.
			if (pendingValue != -100) {
				pendingValue = nValue;
			}
			this.select(nValue);
		}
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
	 * Creates a new ListControl.
	 *
	 * @param parentDialog The dialog in which the control is created.
	 * @param nID The control ID.
	 * @param items The initial set of list items.
	 * @param nDefault The initial selection.
	 * @param nFlags Control option flags (visible, enabled, multiple mode).
	 */
	ListControl(
		ServerDialog parentDialog,
		int nID,
		String[] items,
		int nDefault,
		byte nFlags
	) {
		super();
		dialog = parentDialog;
		m_nID = nID;
		if ((nFlags & (byte)0x01) == 0) {
			setVisible(false);
		}
		if ((nFlags & (byte)0x02) == 0) {
			setEnabled(false);
		}
		if ((nFlags & (byte)0x04) != 0) {
			setMultipleMode(true);
		}
		setItems(items);
		// The default is stored rather than selected and is applied by validate. A negative
		// default such as -1 is never applied.
		pendingValue = nDefault;
		enableEvents(
			AWTEvent.ACTION_EVENT_MASK +
			AWTEvent.ITEM_EVENT_MASK +
			AWTEvent.KEY_EVENT_MASK +
			AWTEvent.FOCUS_EVENT_MASK
		);
	}

	/**
	 * Displays the default item within the list.
	 */
	public void validate() {
		super.validate();
		if (pendingValue >= 0) {
			setValue(pendingValue);
			// Marks the default as applied, so later validate calls skip it.
			pendingValue = -100;
		}
	}

	/**
	 * Triggers the dialog's default action when an item is activated.
	 */
	protected void processActionEvent(ActionEvent event) {
		super.processActionEvent(event);
		// Activating an item presses the dialog's default button.
		dialog.pressDefault();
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
					evt.consume(); // pressed: no action event from the list as well
					break;
				case KeyEvent.VK_ESCAPE:
					dialog.cancelDialog();
					break;
			}
		}
		super.processKeyEvent(evt);
	}

	/**
	 * Initializes the list items to display.
	 *
	 * @param items The set of list items.
	 */
	public void setItems(String[] items) {
		removeAll();
		for (int i = 0; i < items.length; ++i) {
			addItem(items[i]);
		}
	}

	/**
	 * Sends the server the updated item selections.
	 */
	protected void processItemEvent(ItemEvent event) {
		super.processItemEvent(event);
		// The item of a List item event is an Integer index. Unlike ChoiceControl, both selections
		// and deselections are reported, with the index that changed.
		dialog.notifySelected(m_nID, ((Integer)event.getItem()).intValue());
	}

	public void setText(String sText) {
		int nItemCount = getItemCount();
		int nFirstMatch = -1;
		for (int i = 0; i < nItemCount; ++i) {
			String sItemText = getItem(i);
			// Uses the same rule as ChoiceControl: an exact match wins, otherwise the first prefix
			// match is chosen.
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
		} else {
			// When nothing matches, single mode clears the selection and multiple mode keeps it.
			if (!isMultipleMode()) {
				deselect(getSelectedIndex());
			}
		}
	}

	public String getText() {
		return getSelectedItem();
	}
}
