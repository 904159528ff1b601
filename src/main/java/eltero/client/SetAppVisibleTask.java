/*
 * Runnable that passes the show flag from a server show reply to the client's setAppVisible.
 */
package eltero.client;

import eltero.wtp.ShowReply;

class SetAppVisibleTask implements Runnable
{
   private final MainPanel outer;
   private final ShowReply showRequest;

   SetAppVisibleTask (MainPanel outer, ShowReply showReq)
   {
      this.outer = outer;
      showRequest = showReq;
   }


	public void run ()
	{
		outer.m_client.setAppVisible (showRequest.show());
	}
}
