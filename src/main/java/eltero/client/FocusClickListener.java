package eltero.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FocusClickListener extends MouseAdapter
{
	private final er outer;

	public void mousePressed(MouseEvent event)
	{
		outer.handleFocusGained ();
	}

	FocusClickListener (er outer)
	{
		this.outer = outer;
	}
}
