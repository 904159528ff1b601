/*
 * Button listener that forwards a click to the controller's confirm, which saves the values and
 * closes the dialog.
 */
package eltero.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkAction implements ActionListener
{
	private final ParameterDialog outer;

	OkAction (ParameterDialog outer)
	{
		this.outer = outer;
	}


	public void actionPerformed(ActionEvent event)
	{
		outer.owner.confirm ();
	}
}
