package eltero.client;

import eltero.wtp.pp;

class SetCrystalColorsTask implements Runnable
{
   private final er outer;
   private final pp colors;

   SetCrystalColorsTask (er outer, pp setColors)
   {
      this.outer = outer;
      colors = setColors;
   }


	public void run ()
	{
		outer.ƞ.handleSetCrystalColors (colors);
	}
}
