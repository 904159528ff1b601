package eltero.graphics;

import java.awt.event.ActionListener;

/**
* A button whose state can be set and read, with action listeners
* registered per state.
*/
public interface StatefulActionSource extends PressableButton {

	/**
	* Returns the button state.
	*/
	public int getState();

	/**
	* Sets the button state.
	*/
	public void setState( int state );

	/**
	* Adds an action listener for the specified button state.
	*/
	public void addActionListener( ActionListener listener, int state );

	/**
	* Removes an action listener for the specified button state.
	*/
	public void removeActionListener( ActionListener listener, int state );
}
