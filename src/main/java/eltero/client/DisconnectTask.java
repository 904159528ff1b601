/*
 * Runnable that resets the main panel after a disconnect. It refreshes the connection state,
 * optionally hides the screen, notifies the emulation window and client, closes the on-screen
 * keyboard, freezes the palette, drops the dialog manager and menus, resets toolbar buttons, then
 * clears the connecting flag.
 */
package eltero.client;

import java.awt.event.WindowEvent;

class DisconnectTask implements Runnable
{
   private final MainPanel outer;

   DisconnectTask (MainPanel outer)
   {
      this.outer = outer;
   }


	public void run ()
	{
		outer.refreshConnectionState ();

		/* hide the screen if requested */
		if (outer.getHideScreenOnDisconnect() && outer.m_emulationContainer != null)
			outer.m_emulationContainer.setVisible (false);

		if (outer.m_emulationWindow != null)
			outer.m_emulationWindow.handleDisconnect();

		// Sending WINDOW_CLOSING rather than disposing lets the keyboard's close listener run,
		// which saves its type and location.
		if (outer.m_keyboardDialog != null)       /* close the on-screen keyboard */
			outer.m_keyboardDialog.dispatchEvent (new WindowEvent (outer.m_keyboardDialog, WindowEvent.WINDOW_CLOSING));

		if (outer.m_client != null)
			outer.m_client.sessionDisconnected();

		if (outer.m_buttonPalette != null)		/* freeze the palette if it is shown */
			outer.m_buttonPalette.freezeButtons ();

		outer.discardDialogManager ();
		outer.closeMenus();

		if (outer.m_toolBar != null)		/* Setup buttons */
		{
			outer.m_toolBar.verifyEncryptionButtonState (false);
			outer.m_toolBar.verifyConnectButtonState (false);
		}

		outer.m_connecting = false;
	}
}
