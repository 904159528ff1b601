package eltero.client;

import eltero.util.mj;

class DelayedAutoConnectThread extends Thread
{
   final er outer;

   DelayedAutoConnectThread (er outer)
   {
      super ("Delayed AutoConnect");
      this.outer = outer;
   }


	public void run ()
	{
		/* auto-connect in a second or so */
		try { Thread.currentThread().sleep (1000); }
		catch (InterruptedException exc) { }

		mj.invokeLater (new AutoConnectTask(this));
	}
}
