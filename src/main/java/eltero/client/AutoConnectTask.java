/*
 * Runnable that calls autoConnect on the main panel held by the delayed auto-connect thread.
 */
package eltero.client;

class AutoConnectTask implements Runnable
{
   private final DelayedAutoConnectThread outer;

   AutoConnectTask (DelayedAutoConnectThread outer)
   {
      this.outer = outer;
   }


	public void run ()
	{
	   outer.outer.autoConnect ();
	}
}
