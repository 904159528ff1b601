/*
 * Runnable that shows the server-defined button palette on the main panel. The palette is built
 * once, as a text-only grid or a graphical button set depending on the client parameters, and
 * later runs reuse it. Each run re-initialises it from the layout reply, adds it or invalidates
 * the layout, syncs and enables the palette menu command, thaws the buttons and re-lays out the
 * panel.
 */
package eltero.client;

import eltero.wtp.ButtonLayoutReply;

class ShowButtonPaletteTask implements Runnable
{
   private final MainPanel outer;
   private final ButtonLayoutReply showPalette;
   
   ShowButtonPaletteTask (MainPanel outer, ButtonLayoutReply defn)
   {
      this.outer = outer;
      showPalette = defn;
   }


	public void run ()
	{
      outer.m_client.markNewDataArrived();

		if (outer.m_buttonPalette == null)
		{
         if (outer.m_client.getClientParameters().getTextOnlyButtonPalettes())
            outer.m_buttonPalette = new TextButtonGrid (outer.m_appServices, outer, outer.m_emulationWindow.getWTP(), outer.m_buttonPalettePosition, outer.m_client.getClientParameters().getAutoSizeButtonPalettes(), outer.m_client.getClientParameters().getButtonPaletteButtonStyle(), outer.m_client.getClientParameters().getButtonPaletteCacheSize());
         else
            outer.m_buttonPalette = new ServerButton (outer.m_appServices, outer, outer.m_emulationWindow.getWTP(), outer.m_buttonPalettePosition, outer.m_client.getClientParameters().getAutoSizeButtonPalettes(), outer.m_client.getClientParameters().getButtonPaletteButtonStyle(), outer.m_client.getClientParameters().getButtonPaletteCacheSize());

			// The focus click listener is added only at creation, so a reused palette never gets
			// it twice.
			outer.m_buttonPalette.addMouseListener (outer.m_focusClickListener);
		}

		outer.m_buttonPalette.init (showPalette.getName(), showPalette.getButtonCount(), showPalette.getButtonWidth(), showPalette.getButtonHeight(), showPalette.getColumns());

		/* we need to re-layout the screen */
		if (outer.m_buttonPalette.getParent() == null)
			outer.add (outer.m_buttonPalette);
		else
			outer.invalidate ();

		// The checked state mirrors whether the palette is actually showing, which can be false
		// while the panel is hidden.
		outer.commandsMenu.setCheckedState (MainPanel.CMD_PALETTE, outer.m_buttonPalette.isShowing ());
		outer.commandsMenu.enable (MainPanel.CMD_PALETTE);

		/* show buttons as active */
		outer.m_buttonPalette.thawButtons ();
		outer.validate ();
		outer.repaint ();
	}
}
