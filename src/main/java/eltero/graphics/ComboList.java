/*
 * A List that re-creates each action, item and mouse event with its owning SimpleComboBox as the
 * source and hands it to the owner's processEvent instead of handling it itself. Mouse y is
 * shifted by the list's location, recorded in validate, so coordinates become relative to the
 * owner. If the owner consumes a relayed input event, the original is consumed as well.
 */
package eltero.graphics;

import java.awt.AWTEvent;
import java.awt.List;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;

/**
 * List part of the combo box, relaying its events to the combo box.
 */
class ComboList extends List {
	private SimpleComboBox owner;
	boolean flag = false;
	private Point viewOffset = new Point(0,0);
	/**
	 * Events of other kinds, such as the focus events enabled in the constructor, produce no copy
	 * and stop here, and super.processEvent is never called.
	 */
	protected void processEvent(AWTEvent e) {
		//replace source; adjust position
		AWTEvent newEvent = null;
		if (e instanceof ActionEvent) {
			ActionEvent ae = (ActionEvent)e;
			newEvent = new ActionEvent(owner, ae.getID(), ae.getActionCommand(), ae.getModifiers());
		} else if (e instanceof ItemEvent) {
			ItemEvent ie = (ItemEvent)e;
			newEvent = new ItemEvent(owner, ie.getID(), ie.getItem(), ie.getStateChange());
		} else if (e instanceof MouseEvent) {
			MouseEvent me = (MouseEvent)e;
			// Adding the list's location turns list coordinates into owner coordinates: a click at
			// y=10 in a list placed at y=25 reaches the owner at y=35.
			newEvent = new MouseEvent(owner, me.getID(), me.getWhen(), me.getModifiers(), me.getX(), me.getY() + viewOffset.y, me.getClickCount(), me.isPopupTrigger());
		}
		//check
		if (newEvent == null)
			return;
		//relay
		owner.processEvent(newEvent);
		if (newEvent instanceof InputEvent && ((InputEvent)newEvent).isConsumed())
			((InputEvent)e).consume();
	}
	ComboList(SimpleComboBox owner) {
		this.owner = owner;
		enableEvents(AWTEvent.ITEM_EVENT_MASK | AWTEvent.ACTION_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
	}
	public void validate() {
		super.validate();
		viewOffset = getLocation();
	}
	public boolean isFocusTraversable() {
		return false;
	}
}
