/*
 * Mouse listener that tells the main panel to handle focus being gained whenever a button is
 * pressed on the component.
 */
package eltero.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FocusClickListener extends MouseAdapter
{
	private final MainPanel outer;

	public void mousePressed(MouseEvent event)
	{
		outer.handleFocusGained ();
	}

	FocusClickListener (MainPanel outer)
	{
		this.outer = outer;
	}
}
