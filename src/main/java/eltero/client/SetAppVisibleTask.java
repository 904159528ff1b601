package eltero.client;

import eltero.wtp.p8;

class SetAppVisibleTask implements Runnable
{
   private final er outer;
   private final p8 showRequest;

   SetAppVisibleTask (er outer, p8 showReq)
   {
      this.outer = outer;
      showRequest = showReq;
   }


	public void run ()
	{
		outer.Ə.setAppVisible (showRequest.show());
	}
}
