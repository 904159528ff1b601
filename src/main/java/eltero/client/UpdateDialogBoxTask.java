package eltero.client;

import eltero.wtp.p7;

class UpdateDialogBoxTask implements Runnable
{
   private final er outer;
   private final p7 dialogUpdate;

   UpdateDialogBoxTask (er outer, p7 update)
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
