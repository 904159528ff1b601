package eltero.client;

import java.awt.event.WindowEvent;

class DisconnectTask implements Runnable
{
   private final er outer;

   DisconnectTask (er outer)
   {
      this.outer = outer;
   }


	public void run ()
	{
		outer.ʅ ();

		/* hide the screen if requested */
		if (outer.getHideScreenOnDisconnect() && outer.ʂ != null)
			outer.ʂ.setVisible (false);

		if (outer.ƞ != null)
			outer.ƞ.handleDisconnect();

		if (outer.ʈ != null)       /* close the emulation window */
			outer.ʈ.dispatchEvent (new WindowEvent (outer.ʈ, WindowEvent.WINDOW_CLOSING));

		if (outer.Ə != null)
			outer.Ə.sessionDisconnected();

		if (outer.ʄ != null)		/* freeze the palette if it is shown */
			outer.ʄ.freezeButtons ();

		outer.ʑ ();
		outer.ʉ();

		if (outer.ʃ != null)		/* Setup buttons */
		{
			outer.ʃ.verifyEncryptionButtonState (false);
			outer.ʃ.verifyConnectButtonState (false);
		}

		outer.ʑ = false;
	}
}
