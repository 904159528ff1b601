/*
 * Runnable that asks the main panel to refresh its hold button.
 */
package eltero.client;

class RefreshStateTask implements Runnable
{
   private final MainPanel outer;

   RefreshStateTask (MainPanel outer)
   {
      this.outer = outer;
   }


	public void run ()
	{
	   outer.refreshHoldButton ();
	}
}
