package eltero.client;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Added to every field and button, so Escape anywhere in the dialog discards the edits and closes
 * it.
 */
class EscapeKeyListener extends KeyAdapter
{
	private final ParameterDialog outer;

	EscapeKeyListener (ParameterDialog outer)
	{
		this.outer = outer;
	}

	public void keyPressed (KeyEvent event)
	{
		/*  close the dialog box if it is the escape key */
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			// fake a Cancel button click
			outer.owner.cancel();
		}
	}
}
