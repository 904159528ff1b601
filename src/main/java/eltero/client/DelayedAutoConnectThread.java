/*
 * Background thread that waits about one second, then hands an AutoConnectTask to
 * EventQueueInvoker.invokeLater.
 */
package eltero.client;

import eltero.util.EventQueueInvoker;

class DelayedAutoConnectThread extends Thread
{
   final MainPanel outer;

   DelayedAutoConnectThread (MainPanel outer)
   {
      super ("Delayed AutoConnect");
      this.outer = outer;
   }


	public void run ()
	{
		/* auto-connect in a second or so */
		try { Thread.sleep (1000); }
		catch (InterruptedException exc) { }

		// An interrupt only cuts the wait short; the task is queued either way.
		EventQueueInvoker.invokeLater (new AutoConnectTask(this));
	}
}
