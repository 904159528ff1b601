package eltero.client;

class ApplyDataTask implements Runnable
{
   private final er outer;
   private final short[] data;
   
   ApplyDataTask (er outer, final short[] dataToApply)
   {
      this.outer = outer;
      data = dataToApply;
   }


	public void run ()
	{
		outer.ʐ (data);
		outer.ʈ (data);
	}
}
