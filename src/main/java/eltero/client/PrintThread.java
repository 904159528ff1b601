/*
 * Named background thread that runs the main panel's printScreen off the caller's thread.
 */
package eltero.client;

class PrintThread extends Thread
{
   private final MainPanel outer;

   PrintThread (MainPanel outer)
   {
      super ("EmulationWindowPrint");
      this.outer = outer;
   }


	public void run ()
	{
	   outer.printScreen ();
	}
}
