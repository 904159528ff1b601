/*
 * Button listener that forwards a click to the controller's cancel, which closes the dialog
 * without saving.
 */
package eltero.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelAction implements ActionListener
{
	private final ParameterDialog outer;

	CancelAction (ParameterDialog outer)
	{
		this.outer = outer;
	}


	public void actionPerformed(ActionEvent event)
	{
		outer.owner.cancel ();
	}
}
