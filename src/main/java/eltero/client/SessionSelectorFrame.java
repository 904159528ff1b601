/*
 * Window for choosing a session. At the top is a sorted list of server entries without duplicates;
 * below it is the list of session names for the selected entry. Choosing an entry clears the names
 * and asks the SessionSelector listener to refresh them, and setNames later fills the name list.
 * The add, close and start actions, the Escape key and the Enter key are all passed to the
 * listener. Captions come from the application's numbered string table.
 */
package eltero.client;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.Vector;

import eltero.graphics.PaddedContainer;
import eltero.graphics.MultiStateChoice;
import eltero.util.BaseApplication;
import eltero.util.MergeSort;
import eltero.util.LocaleComparator;
import eltero.util.VectorUtil;

class SessionSelectorFrame extends Frame
{
	private BaseApplication m_appServices;
	SessionSelector listener;

	private MultiStateChoice itemList;
	private Button removeButton;
	List nameList;
	private Button okButton;

	private Cursor savedCursor;

	private static final Insets INSETS = new Insets(5, 5, 10, 5);

	/**
	 * The names are cleared and OK is disabled before the refresh request, so a name from the
	 * previous entry cannot be started. Only setNames, given at least one name, enables OK again.
	 */
	void updateSelection()
	{
		okButton.setEnabled(false);
		nameList.removeAll();
		listener.refreshSessions(getSelectedEntry());
	}

	/**
	 * After the last entry is removed, both buttons are disabled and the names are cleared without
	 * asking the listener. Otherwise the names are refreshed for whichever entry is now selected.
	 */
	void removeSelected()
	{
		itemList.remove(itemList.getSelectedIndex());
		if (itemList.getItemCount() < 1) {
			removeButton.setEnabled(false);
			okButton.setEnabled(false);
			nameList.removeAll();
		}
		else
			updateSelection();
	}

	SessionSelectorFrame(BaseApplication appServices, SessionSelector listener)
	{
		m_appServices = appServices;
		this.listener = listener;

		setTitle(m_appServices.getString(94));
		Panel panel = new Panel();
		panel.setLayout(new BorderLayout());
		panel.setBackground(SystemColor.control);
		Container cp = new PaddedContainer(INSETS);
		GridBagLayout gbl = new GridBagLayout();
		cp.setLayout(gbl);

		// This listener is added to every control, so Escape closes the selector whichever control
		// has focus.
		KeyAdapter escapeListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e)
			{
				if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
					SessionSelectorFrame.this.listener.closeSelector();
			}
		};

		// If no name is highlighted, AWT List.getSelectedItem gives null, and the listener
		// receives that null.
		KeyAdapter enterListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					SessionSelectorFrame.this.listener.startSession(nameList.getSelectedItem());
			}
		};

		Label label = new Label(m_appServices.getString(95));
		GridBagConstraints gbc = new GridBagConstraints();
		// Grid layout: row 0 has the caption and the Add button, and row 1 has the entry choice
		// and the Remove button. Next come the names caption and the name list at full width, and
		// the last row holds a spacer, OK and Close.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.ipadx = 5;
		gbc.anchor = gbc.SOUTHWEST;
		gbc.weightx = 1;
		gbl.setConstraints(label, gbc);
		cp.add(label);

		itemList = new MultiStateChoice();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbl.setConstraints(itemList, gbc);
		cp.add(itemList);
		itemList.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event)
			{
				updateSelection();
			}
		});
		itemList.addKeyListener(enterListener);
		itemList.addKeyListener(escapeListener);

		Button button = new Button(m_appServices.getString(97));
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = gbc.REMAINDER;
		gbc.fill = gbc.HORIZONTAL;
		gbc.insets = new Insets(0, 5, 5, 0);
		gbl.setConstraints(button, gbc);
		cp.add(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				SessionSelectorFrame.this.listener.addSession();
			}
		});
		button.addKeyListener(escapeListener);

		removeButton = new Button(m_appServices.getString(98));
		removeButton.setEnabled(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.gridwidth = gbc.REMAINDER;
		gbc.fill = gbc.HORIZONTAL;
		gbc.insets = new Insets(0, 5, 0, 0);
		gbl.setConstraints(removeButton, gbc);
		cp.add(removeButton);
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				removeSelected();
			}
		});
		removeButton.addKeyListener(escapeListener);

		label = new Label(m_appServices.getString(96));
		gbc = new GridBagConstraints();
		gbc.gridwidth = gbc.REMAINDER;
		gbc.insets = new Insets(5, 0, 0, 0);
		gbc.anchor = gbc.SOUTHWEST;
		gbl.setConstraints(label, gbc);
		cp.add(label);

		nameList = new List(12);
		gbc = new GridBagConstraints();
		gbc.gridwidth = gbc.REMAINDER;
		gbc.fill = gbc.BOTH;
		gbc.weighty = 1;
		gbl.setConstraints(nameList, gbc);
		cp.add(nameList);

		// Shared by the name list's action, such as a double-click, and by the OK button.
		ActionListener selectListener = new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				SessionSelectorFrame.this.listener.startSession(nameList.getSelectedItem());
			}
		};
		nameList.addActionListener(selectListener);
		nameList.addKeyListener(enterListener);
		nameList.addKeyListener(escapeListener);

		// This empty component takes all spare width (weightx 1), which pushes OK and Close to the
		// right.
		Component leftSpacer = new Component() {
		};
		gbc = new GridBagConstraints();
		gbc.weightx = 1;
		gbl.setConstraints(leftSpacer, gbc);
		cp.add(leftSpacer);

		okButton = new Button(m_appServices.getString(99));
		okButton.setEnabled(false);
		gbc = new GridBagConstraints();
		gbc.fill = gbc.HORIZONTAL;
		gbc.insets = new Insets(10, 0, 0, 0);
		gbl.setConstraints(okButton, gbc);
		cp.add(okButton);
		okButton.addActionListener(selectListener);
		okButton.addKeyListener(escapeListener);

		button = new Button(m_appServices.getString(100));
		gbc = new GridBagConstraints();
		gbc.gridwidth = gbc.REMAINDER;
		gbc.fill = gbc.HORIZONTAL;
		gbc.weightx = 0;
		gbc.insets = new Insets(10, 5, 0, 0);
		gbl.setConstraints(button, gbc);
		cp.add(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				SessionSelectorFrame.this.listener.closeSelector();
			}
		});
		button.addKeyListener(escapeListener);

		panel.add("Center", cp);
		add("Center", panel);
		pack();
	}

	int getSelectedIndex()
	{
		return itemList.getSelectedIndex();
	}

	void addItem(ServerEntry entry)
	{
		// Defaults to appending. The loop stops at the first existing item that sorts after the
		// new one, comparing lowercase text with the locale comparator. For example, with "alpha"
		// and "gamma" present, "Beta" is placed at index 1. An equal item is not added again, and
		// that existing item is selected instead.
		int index = itemList.getItemCount();

		boolean addToList = true;
		Locale loc = m_appServices.getLocale();
		String s = entry.toString().toLowerCase(loc);
		LocaleComparator collator = new LocaleComparator(loc);
		int cmp;
		for (int i = 0; i < index; ++i) {
			cmp = collator.compare(s, itemList.getItem(i).toLowerCase(loc));
			if (cmp < 0) {
				index = i;
				break;
			}
			else if (cmp == 0) {
				addToList = false;
				index = i;
				break;
			}
		}

		if (addToList) {
			itemList.insert(entry, index);
			removeButton.setEnabled(true);
		}
		// This also runs for a duplicate, so the existing entry becomes the current one and its
		// names are refreshed.
		itemList.select(index);
		itemList.setEnabled(true);
		updateSelection();
	}

	void setNames(String[] names, String selectedName)
	{
		MergeSort.sort(names, new LocaleComparator(m_appServices.getLocale()));

		// The first name is the default when selectedName is null or is not found. The match uses
		// case-sensitive compareTo, unlike the locale sort.
		int selectedIndex = 0;
		for (int i = 0; i < names.length; ++i) {
			nameList.addItem(names[i]);
			if (selectedName != null && names[i].compareTo(selectedName) == 0)
				selectedIndex = i;
		}

		if (nameList.getItemCount() > 0) {
			nameList.select(selectedIndex);
			okButton.setEnabled(true);
		}
	}

	ServerEntry getSelectedEntry()
	{
		// The cast expects each item object in the choice to be a ServerEntry.
		return (ServerEntry) itemList.getSelectedItemObject();
	}

	void setItems(Vector v, int selectedIndex)
	{
		// For a non-empty vector, selectedIndex is applied after the vector has been sorted, so it
		// refers to the sorted order. An empty vector only disables the choice.
		itemList.removeAll();
		if (v.size() > 0) {
			VectorUtil.sort(v, new LocaleComparator(m_appServices.getLocale()));

			itemList.addItems(v);
			removeButton.setEnabled(true);
			itemList.select(selectedIndex);
			itemList.setEnabled(true);
			updateSelection();
		}
		else
			itemList.setEnabled(false);
	}

	Vector getItemObjects()
	{
		return itemList.getItemObjects();
	}

	void showWaitCursor()
	{
		// Call this before restoreCursor, which sets whatever cursor was saved here.
		savedCursor = getCursor();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	void restoreCursor()
	{
		setCursor(savedCursor);
	}
}
