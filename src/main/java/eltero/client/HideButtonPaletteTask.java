package eltero.client;

class HideButtonPaletteTask implements Runnable
{
   private final er outer;

   HideButtonPaletteTask (er outer)
   {
      this.outer = outer;
   }


	public void run ()
	{
      outer.Ə.markNewDataArrived();

		if (outer.ʄ != null && outer.ʄ.getParent() != null)
		{
			outer.remove (outer.ʄ);
			outer.ʅ.setCheckedState ((short) 257, false);
			outer.ʅ.disable ((short) 257);
			outer.validate ();
			outer.repaint ();
		}
	}
}
