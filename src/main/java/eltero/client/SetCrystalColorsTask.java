/*
 * Runnable that hands a server color message to the emulation window's handleSetCrystalColors.
 */
package eltero.client;

import eltero.wtp.ColorMessage;

class SetCrystalColorsTask implements Runnable
{
   private final MainPanel outer;
   private final ColorMessage colors;

   SetCrystalColorsTask (MainPanel outer, ColorMessage setColors)
   {
      this.outer = outer;
      colors = setColors;
   }


	public void run ()
	{
		outer.m_emulationWindow.handleSetCrystalColors (colors);
	}
}
