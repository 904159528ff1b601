package eltero.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Registered by the controller, so closing the window discards the edits just as Cancel does.
 */
class ParameterDialogCloseListener extends WindowAdapter
{
	private final ParameterDialogController outer;

	ParameterDialogCloseListener (ParameterDialogController outer)
	{
		this.outer = outer;
	}

	/********************************************************************
	 * Cancels the parameter dialog when it is closed via the close box.
	 *******************************************************************/
	public void windowClosing(WindowEvent e)
	{
		outer.cancel ();
	}
}
