/*
 * Button listener that forwards a click to the dialog's controller, which lets the user pick the
 * first path.
 */
package eltero.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseFirstAction implements ActionListener
{
	private final ParameterDialog outer;

	BrowseFirstAction (ParameterDialog outer)
	{
		this.outer = outer;
	}


	public void actionPerformed(ActionEvent event)
	{
		outer.owner.browseFirstPath ();
	}
}
