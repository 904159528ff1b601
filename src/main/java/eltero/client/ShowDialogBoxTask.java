/*
 * Runnable that shows a server dialog box request, creating the panel's DialogManager on first use
 * and giving it the frame, parent, on-screen location and size for placement.
 */
package eltero.client;

import eltero.client.serverdialog.DialogManager;
import eltero.util.SystemUtil;
import eltero.wtp.DataReply;

class ShowDialogBoxTask implements Runnable
{
   private final MainPanel outer;
   private final DataReply dialogBoxRequest;
   
   ShowDialogBoxTask (MainPanel outer, DataReply request)
   {
      this.outer = outer;
      dialogBoxRequest = request;
   }


	public void run ()
	{
      outer.m_client.markNewDataArrived();

		if (outer.m_dialogManager == null)
		{
			outer.m_dialogManager = new DialogManager (outer.m_appServices, outer.m_emulationWindow.getWTP());
		}

		// getLocationOnScreen throws if the panel is not showing on screen.
		outer.m_dialogManager.handleDialogBox (dialogBoxRequest, SystemUtil.getFrame(outer), 
			outer.getParent(), outer.getLocationOnScreen(), outer.getSize());
	}
}
