package eltero.client;

import eltero.wtp.DialogDataReply;

class UpdateDialogBoxTask implements Runnable
{
   private final er outer;
   private final DialogDataReply dialogUpdate;

   UpdateDialogBoxTask (er outer, DialogDataReply update)
   {
      this.outer = outer;
      dialogUpdate = update;
   }


	public void run ()
	{
		if (outer.ʎ != null)
			outer.ʎ.handleDialogBoxUpdate (dialogUpdate);
	}
}
