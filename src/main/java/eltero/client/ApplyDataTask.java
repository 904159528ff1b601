/*
 * Runnable that stores a server command array on the main panel, then rebuilds the commands menu
 * from that same array.
 */
package eltero.client;

class ApplyDataTask implements Runnable
{
   private final MainPanel outer;
   private final short[] data;
   
   ApplyDataTask (MainPanel outer, final short[] dataToApply)
   {
      this.outer = outer;
      data = dataToApply;
   }


	public void run ()
	{
		outer.setServerCommands (data);
		outer.buildCommandsMenu (data);
	}
}
