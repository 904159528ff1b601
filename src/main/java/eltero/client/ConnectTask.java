package eltero.client;

/**
 * Runs once a connection is up. It drops any palette left attached, loads the server's commands,
 * then syncs the toolbar and focus.
 */
class ConnectTask implements Runnable
{
   private final MainPanel outer;
   private final short[] data;
   
   ConnectTask (MainPanel outer, short[] firstData)
   {
      this.outer = outer;
      data = firstData;
   }


	public void run ()
	{
		// A palette still attached from an earlier session must go before the new command data is
		// applied.
		if (outer.m_buttonPalette != null && outer.m_buttonPalette.getParent() != null)
		{
			outer.remove (outer.m_buttonPalette);
			outer.validate ();
		}

		outer.setServerCommands (data);
		outer.buildCommandsMenu (data);
			
      /* display the user's encryption setting */
		outer.m_toolBar.verifyEncryptionButtonState (outer.m_emulationWindow.getWTP().isEncrypted());

      if (outer.isConnected())
         outer.m_client.sessionConnected();

		outer.refreshConnectionState ();

		/* if they specified to always show the certificate at connect time, do it */
		if (outer.m_client.getClientParameters().getShowCertificate())
		{
			outer.m_toolBar.pressEncryptionButton();
		}

		outer.requestFocus ();
	}
}
