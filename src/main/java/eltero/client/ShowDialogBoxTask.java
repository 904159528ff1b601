package eltero.client;

import eltero.client.serverdialog.h5;
import eltero.util.SystemUtil;
import eltero.wtp.p6;

class ShowDialogBoxTask implements Runnable
{
   private final er outer;
   private final p6 dialogBoxRequest;
   
   ShowDialogBoxTask (er outer, p6 request)
   {
      this.outer = outer;
      dialogBoxRequest = request;
   }


	public void run ()
	{
      outer.Ə.markNewDataArrived();

		if (outer.ʎ == null)
		{
			outer.ʎ = new h5 (outer.m_appServices, outer.ƞ.getWTP());
		}

		outer.ʎ.handleDialogBox (dialogBoxRequest, SystemUtil.getFrame(outer), 
			outer.getParent(), outer.getLocationOnScreen(), outer.getSize());
	}
}
