package eltero.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EmulationWindowCloseListener extends WindowAdapter
{
	private final MainPanel outer;

	EmulationWindowCloseListener (MainPanel outer)
	{
		this.outer = outer;
	}

	/********************************************************************
	 * Override windowClosing to handle emulation window disappearing.
	 *******************************************************************/
	public void windowClosing(WindowEvent e)
	{
		/* remember where the user left the window located */
		outer.m_keyboardType = outer.m_keyboardDialog.getKeyboardType();
		outer.m_keyboardLocation = outer.m_keyboardDialog.getLocation();

		// OpenEmulationWindowTask passes the saved type and location to the next dialog. The
		// cleared reference lets DisconnectTask skip a dialog that is already gone.
		outer.m_keyboardDialog = null;
	}
}
