package eltero.graphics;

import java.awt.Component;
import java.awt.event.ActionListener;

/**
 * Button-like component that can be pressed and reports action events.
 */
public interface PressableButton {
	void doPress();
	void removeActionListener(ActionListener l);
	void addActionListener(ActionListener l);
	/**
	 * Returns the component to add to a layout for this button.
	 */
	Component getUI();
}
