package eltero.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EmulationWindowCloseListener extends WindowAdapter
{
	private final er outer;

	EmulationWindowCloseListener (er outer)
	{
		this.outer = outer;
	}

	/********************************************************************
	 * Override windowClosing to handle emulation window disappearing.
	 *******************************************************************/
	public void windowClosing(WindowEvent e)
	{
		/* remember where the user left the window located */
		outer.ʉ = outer.ʈ.getType_2();
		outer.ʊ = outer.ʈ.getLocation();

		outer.ʈ = null;
	}
}
