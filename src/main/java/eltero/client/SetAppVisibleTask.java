package eltero.client;

import eltero.wtp.ShowReply;

class SetAppVisibleTask implements Runnable
{
   private final er outer;
   private final ShowReply showRequest;

   SetAppVisibleTask (er outer, ShowReply showReq)
   {
      this.outer = outer;
      showRequest = showReq;
   }


	public void run ()
	{
		outer.Ə.setAppVisible (showRequest.show());
	}
}
