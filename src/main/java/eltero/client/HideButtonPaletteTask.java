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
			outer.commandsMenu.setCheckedState ((short) 257, false);
			outer.commandsMenu.disable ((short) 257);
			outer.validate ();
			outer.repaint ();
		}
	}
}
