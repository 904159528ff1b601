package eltero.graphics;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;

import eltero.util.SystemUtil;

/**
 * SingleStateButtonPlaceholder holds one replaceable button and relays
 * its action events to its own listeners.
 */
public class SingleStateButtonPlaceholder extends Container implements PressableButton {
	private PressableButton button;
	private ActionRelay relay;
	private static int instanceCount = 0;
	/**
	 * validates all the container's components
	 */
	protected void validateTree() {
		// Non-container children are validated explicitly as well.
		super.validateTree();
		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++)
			if ((components[i] instanceof Container) == false)
				components[i].validate();
	}
	public SingleStateButtonPlaceholder() {
		setName(new StringBuffer("singlestatebuttonplaceholder").append(instanceCount++).toString());
		//must use BorderLayout in order to have the button stretched to fill
		//this component's entire space
		setLayout(new BorderLayout());
	}
	public SingleStateButtonPlaceholder(PressableButton b) {
		this();
		setSingleStateButton(b);
	}
	public void doPress() {
		// Requires a held button; otherwise this throws NullPointerException.
		button.doPress();
	}
	public synchronized void removeActionListener(ActionListener l) {
		// Requires an earlier addActionListener, because relay is null otherwise.
		relay.m_alMulticast = AWTEventMulticaster.remove(relay.m_alMulticast, l);
		// The relay exists only while it has listeners; the button is unhooked when the last one
		// leaves.
		if (relay.m_alMulticast == null) {
			//remove listener from the button
			if (button != null)
				button.removeActionListener(relay);
			relay = null;
		}
	}
	public synchronized void addActionListener(ActionListener l) {
		// Created lazily, so the button is observed only while someone listens.
		if (relay == null) {
			//create relay
			relay = new ActionRelay(this);
			//observe button
			if (button != null)
				button.addActionListener(relay);
		}
		relay.m_alMulticast = AWTEventMulticaster.add(relay.m_alMulticast, l);
	}
	/**
	 * set the held button
	 */
	public void setSingleStateButton(PressableButton newButton) {
		// Moves the relay from the old button to the new one.
		if (relay != null){
			if (button != null)
				button.removeActionListener(relay);
			newButton.addActionListener(relay);
		}
		//add new
		add("Center",newButton.getUI());
		//remove old
		if (button != null)
			remove( button.getUI() );
		//override button
		button = newButton;
		//revalidate parents
		SystemUtil.validateParents(this);
	}
	/**
	 * The placeholder itself, not the held button's UI, goes into layouts.
	 */
	public Component getUI() {
		return this;
	}
}
