package eltero.client;

import eltero.client.serverdialog.DialogManager;
import eltero.util.SystemUtil;
import eltero.wtp.DataReply;

class ShowDialogBoxTask implements Runnable
{
   private final er outer;
   private final DataReply dialogBoxRequest;
   
   ShowDialogBoxTask (er outer, DataReply request)
   {
      this.outer = outer;
      dialogBoxRequest = request;
   }


	public void run ()
	{
      outer.Ə.markNewDataArrived();

		if (outer.ʎ == null)
		{
			outer.ʎ = new DialogManager (outer.m_appServices, outer.ƞ.getWTP());
		}

		outer.ʎ.handleDialogBox (dialogBoxRequest, SystemUtil.getFrame(outer), 
			outer.getParent(), outer.getLocationOnScreen(), outer.getSize());
	}
}
