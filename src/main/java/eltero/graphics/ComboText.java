/*
 * A TextField that copies each focus, key, mouse and text event with the owning SimpleComboBox as
 * the source and passes the copy to the owner's processEvent first. Only after that does the field
 * process the original itself. Because the owner acts first, it can consume a key such as an up or
 * down arrow press. That consumption is copied back to the original, so the field's own handling
 * sees the key as consumed.
 */
package eltero.graphics;

import java.awt.AWTEvent;
import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;

class ComboText extends TextField {
	private SimpleComboBox owner;
	protected void processEvent(AWTEvent e) {
		//replace source
		AWTEvent newEvent = null;
		if (e instanceof FocusEvent) {
			FocusEvent fe = (FocusEvent)e;
			newEvent = new FocusEvent(owner, fe.getID(), fe.isTemporary());
		} else if (e instanceof KeyEvent) {
			KeyEvent ke = (KeyEvent)e;
			newEvent = new KeyEvent(owner, ke.getID(), ke.getWhen(), ke.getModifiers(), ke.getKeyCode(), ke.getKeyChar());
		} else if (e instanceof MouseEvent) {
			MouseEvent me = (MouseEvent)e;
			newEvent = new MouseEvent(owner, me.getID(), me.getWhen(), me.getModifiers(), me.getX(), me.getY(), me.getClickCount(), me.isPopupTrigger());
		} else if (e instanceof TextEvent) {
			TextEvent te = (TextEvent)e;
			newEvent = new TextEvent(owner, te.getID());
		}
		//check
		if (newEvent == null)
			return;
		//relay
		owner.processEvent(newEvent);
		if (newEvent instanceof InputEvent && ((InputEvent)newEvent).isConsumed())
			((InputEvent)e).consume();
		// The field still processes every event it relays, so typing and caret handling work as
		// usual after the owner has seen the event.
		super.processEvent(e);
	}
	ComboText(SimpleComboBox owner) {
		this.owner = owner;
		enableEvents(AWTEvent.TEXT_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
	}
}
