package eltero.client;

class PrintThread extends Thread
{
   private final er outer;

   PrintThread (er outer)
   {
      super ("EmulationWindowPrint");
      this.outer = outer;
   }


	public void run ()
	{
	   outer.ʄ ();
	}
}
