package eltero.client;

class ConnectTask implements Runnable
{
   private final er outer;
   private final short[] data;
   
   ConnectTask (er outer, short[] firstData)
   {
      this.outer = outer;
      data = firstData;
   }


	public void run ()
	{
		if (outer.ʄ != null && outer.ʄ.getParent() != null)
		{
			outer.remove (outer.ʄ);
			outer.validate ();
		}

		outer.ʐ (data);
		outer.ʈ (data);
			
      /* display the user's encryption setting */
		outer.ʃ.verifyEncryptionButtonState (outer.ƞ.getWTP().isEncrypted());

      if (outer.isConnected())
         outer.Ə.sessionConnected();

		outer.ʅ ();

		/* if they specified to always show the certificate at connect time, do it */
		if (outer.Ə.getClientParameters().getShowCertificate())
		{
			outer.ʃ.pressEncryptionButton();
		}

		outer.requestFocus ();
	}
}
