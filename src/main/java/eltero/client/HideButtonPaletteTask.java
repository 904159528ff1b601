/*
 * Runnable that marks new data as arrived, then, only if the button palette is currently added,
 * removes it, unchecks and disables its menu command, and re-lays out the panel.
 */
package eltero.client;

class HideButtonPaletteTask implements Runnable
{
   private final MainPanel outer;

   HideButtonPaletteTask (MainPanel outer)
   {
      this.outer = outer;
   }


	public void run ()
	{
      outer.m_client.markNewDataArrived();

		if (outer.m_buttonPalette != null && outer.m_buttonPalette.getParent() != null)
		{
			outer.remove (outer.m_buttonPalette);
			outer.commandsMenu.setCheckedState (MainPanel.CMD_PALETTE, false);
			outer.commandsMenu.disable (MainPanel.CMD_PALETTE);
			outer.validate ();
			outer.repaint ();
		}
	}
}
