/*
 * Runnable that passes a dialog update to the panel's dialog manager, and drops it when no manager
 * exists yet.
 */
package eltero.client;

import eltero.wtp.DialogDataReply;

class UpdateDialogBoxTask implements Runnable
{
   private final MainPanel outer;
   private final DialogDataReply dialogUpdate;

   UpdateDialogBoxTask (MainPanel outer, DialogDataReply update)
   {
      this.outer = outer;
      dialogUpdate = update;
   }


	public void run ()
	{
		if (outer.m_dialogManager != null)
			outer.m_dialogManager.handleDialogBoxUpdate (dialogUpdate);
	}
}
