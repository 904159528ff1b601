/*
 * Builds a combo box from a ComboText above a ComboList in a BorderLayout and receives the events
 * both children relay to it. processEvent sends action, item and text events to handlers that keep
 * the field and list in step and then call the multicaster listeners registered here. Other
 * events, such as keys, go to the Panel's standard processing, where processKeyEvent moves the
 * selection with the up and down arrows. Selecting a list item copies it into the field, and
 * typing text that differs from the selected item clears the selection.
 */
package eltero.graphics;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * Combo box built from a text field placed above a list.
 */
public class SimpleComboBox extends Panel implements ItemSelectable {
	ComboText textField;
	ComboList list;
	private static int instanceCount = 0;
	private ActionListener m_alMulticast;
	private ItemListener itemListener;
	private TextListener textListener;
	/**
	 * set text
	 */
	public void setText(String str) {
		textField.setText(str);
	}
	public void removeAll() {
		list.removeAll();
	}
	/**
	 * get text
	 */
	public String getText() {
		return textField.getText();
	}
	public Object[] getSelectedObjects() {
		return list.getSelectedObjects();
	}
	public void deselect() {
		list.deselect(list.getSelectedIndex());
	}
	public synchronized void removeTextListener(TextListener l) {
		textListener = AWTEventMulticaster.remove(textListener, l);
	}
	protected void processEvent(AWTEvent e) {
		if (e instanceof ActionEvent) {
			processActionEvent((ActionEvent)e);
			return;
		} else if (e instanceof ItemEvent) {
			processItemEvent((ItemEvent)e);
			return;
		} else if (e instanceof TextEvent) {
			processTextEvent((TextEvent)e);
			return;
		}
		super.processEvent(e);
	}
	private void syncTextWithList() {
		textField.setText(list.getSelectedItem());
		textField.selectAll();
	}
	public SimpleComboBox() {
		setLayout(new BorderLayout(0,0));
		textField = new ComboText(this);
		textField.setName(new StringBuffer("simplecombobox").append("text").append(instanceCount).toString());
		add("North",textField);
		list = new ComboList(this);
		list.setName(new StringBuffer("simplecombobox").append("list").append(instanceCount).toString());
		add("Center",list);
		// The counter is read for both child names and incremented only here, so the first combo
		// box is simplecombobox0 with children simplecomboboxtext0 and simplecomboboxlist0.
		setName(new StringBuffer("simplecombobox").append(instanceCount++).toString());
	}
	protected void processTextEvent(TextEvent e) {
		// An edit that makes the field differ from the selected item drops the list selection, so
		// the next arrow key starts by matching the typed text.
		if (!textField.getText().equals(list.getSelectedItem()))
			deselect();
		if (textListener != null)
			textListener.textValueChanged(e);
	}
	public synchronized void removeActionListener(ActionListener l) {
		m_alMulticast = AWTEventMulticaster.remove(m_alMulticast, l);
	}
	public synchronized void addTextListener(TextListener l) {
		textListener = AWTEventMulticaster.add(textListener, l);
	}
	/**
	 * select
	 */
	public void select(int index) {
		list.select(index);
		syncTextWithList();
	}
	public void validate() {
		super.validate();
		textField.validate();
		list.validate();
	}
	protected void processActionEvent(ActionEvent ae) {
		if (m_alMulticast != null)
			m_alMulticast.actionPerformed(ae);
	}
	protected void processKeyEvent(KeyEvent ke) {
		if (ke.getID() == KeyEvent.KEY_PRESSED && !ke.isConsumed())
			handleArrowKey(ke);
		super.processKeyEvent(ke);
	}
	/**
	 * add item
	 */
	public void addItem(String item) {
		addItem(item, -1);
	}
	/**
	 * add item
	 */
	public void addItem(String item, int index) {
		list.addItem(item, index);
	}
	public void makeVisible(int i) {
		list.makeVisible(i);
	}
	public void makeVisible(String item) {
		int count = list.getItemCount();
		if (count < 1)
			return;
		//initial index
		list.deselect(list.getSelectedIndex());
		int index = 0;
		for (int i = 0; i < count; i++)
			if (list.getItem(i).regionMatches(true,0,item,0,item.length())) {
				index = i;
				break;
			}
		list.makeVisible(index);
	}
	public synchronized void removeItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.remove(itemListener, l);
	}
	/**
	 * get selected index
	 */
	public int getSelectedIndex() {
		return list.getSelectedIndex();
	}
	public synchronized void addActionListener(ActionListener l) {
		m_alMulticast = AWTEventMulticaster.add(m_alMulticast, l);
	}
	public synchronized void addItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.add(itemListener, l);
	}
	protected void processItemEvent(ItemEvent ie) {
		if (ie.getID() == ItemEvent.ITEM_STATE_CHANGED && ie.getStateChange() == ItemEvent.SELECTED) {
			// A selection copies the item text into the field and selects all of it, and focus
			// moves to the field so that typing replaces it.
			syncTextWithList();
			textField.requestFocus();
		}
		//alert parent
		if (itemListener != null)
			itemListener.itemStateChanged(ie);
	}
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		textField.setEnabled(b);
		list.setEnabled(b);
	}
	/**
	 * Up and down are consumed so the field does not act on them. With no selection, the first
	 * item that starts with the typed text, ignoring case, is chosen, or index 0 if none does.
	 * Otherwise the selection moves one step, and a step past either end changes nothing: with 3
	 * items and index 2 selected, down gives 3, which is rejected.
	 */
	private void handleArrowKey(KeyEvent ke) {
		int keyCode = ke.getKeyCode();
		if (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_UP) {
			//consume event
			ke.consume();
			//local vars
			int count = list.getItemCount();
			if (count < 1)
				return;
			//initial index
			int sel = list.getSelectedIndex();
			int index = 0;
			//case
			if (sel == -1) {
				String txt = textField.getText();
				for (int i = 0; i < count; i++)
					if (list.getItem(i).regionMatches(true,0,txt,0,txt.length())) {
						index = i;
						break;
					}
			} else {
				index = sel + (keyCode == KeyEvent.VK_DOWN ? 1 : -1);
				if (index < 0 || index >= count) {
					ke.consume();
					return;
				}
			}
			//notify old selection
			if (sel >= 0)
				processEvent(new ItemEvent(this,ItemEvent.ITEM_STATE_CHANGED,new Integer(sel),ItemEvent.DESELECTED));
			//new selection
			list.select(index);
			processEvent(new ItemEvent(this,ItemEvent.ITEM_STATE_CHANGED,new Integer(index),ItemEvent.SELECTED));
		}
	}
	/**
	 * remove index
	 * @param index
	 */
	public void remove(int index) {
		list.remove(index);
	}
	/**
	 * remove item
	 * @param item
	 */
	public void remove(String item) {
		list.remove(item);
	}
}
