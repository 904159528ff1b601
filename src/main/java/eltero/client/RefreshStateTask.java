package eltero.client;

class RefreshStateTask implements Runnable
{
   private final er outer;

   RefreshStateTask (er outer)
   {
      this.outer = outer;
   }


	public void run ()
	{
	   outer.ʃ ();
	}
}
