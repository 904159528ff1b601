package eltero.client;

import eltero.wtp.ColorMessage;

class SetCrystalColorsTask implements Runnable
{
   private final er outer;
   private final ColorMessage colors;

   SetCrystalColorsTask (er outer, ColorMessage setColors)
   {
      this.outer = outer;
      colors = setColors;
   }


	public void run ()
	{
		outer.ƞ.handleSetCrystalColors (colors);
	}
}
