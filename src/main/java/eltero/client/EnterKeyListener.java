package eltero.client;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Added to both text fields, so Enter in either one saves the values and closes the dialog.
 */
class EnterKeyListener extends KeyAdapter
{
	private final ParameterDialog outer;

	EnterKeyListener (ParameterDialog outer)
	{
		this.outer = outer;
	}

	public void keyPressed (KeyEvent event)
	{
		/*  close the dialog box if it is the enter key */
		if (event.getKeyCode() == KeyEvent.VK_ENTER)
		{
			// fake an OK button click
			outer.owner.confirm();
		}
	}
}
