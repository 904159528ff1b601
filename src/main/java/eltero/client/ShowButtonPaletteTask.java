package eltero.client;

import eltero.wtp.ButtonLayoutReply;

class ShowButtonPaletteTask implements Runnable
{
   private final er outer;
   private final ButtonLayoutReply showPalette;
   
   ShowButtonPaletteTask (er outer, ButtonLayoutReply defn)
   {
      this.outer = outer;
      showPalette = defn;
   }


	public void run ()
	{
      outer.Ə.markNewDataArrived();

		if (outer.ʄ == null)
		{
         if (outer.Ə.getClientParameters().getTextOnlyButtonPalettes())
            outer.ʄ = new fu (outer.m_appServices, outer, outer.ƞ.getWTP(), outer.Ƈ, outer.Ə.getClientParameters().getAutoSizeButtonPalettes(), outer.Ə.getClientParameters().getButtonPaletteButtonStyle(), outer.Ə.getClientParameters().getButtonPaletteCacheSize());
         else
            outer.ʄ = new ServerButton (outer.m_appServices, outer, outer.ƞ.getWTP(), outer.Ƈ, outer.Ə.getClientParameters().getAutoSizeButtonPalettes(), outer.Ə.getClientParameters().getButtonPaletteButtonStyle(), outer.Ə.getClientParameters().getButtonPaletteCacheSize());

			outer.ʄ.addMouseListener (outer.ʒ);
		}

		outer.ʄ.init (showPalette.getName(), showPalette.getButtonCount(), showPalette.getButtonWidth(), showPalette.getButtonHeight(), showPalette.getColumns());

		/* we need to re-layout the screen */
		if (outer.ʄ.getParent() == null)
			outer.add (outer.ʄ);
		else
			outer.invalidate ();

		outer.ʅ.setCheckedState ((short) 257, outer.ʄ == null ? false : outer.ʄ.isShowing ());
		outer.ʅ.enable ((short) 257);

		/* show buttons as active */
		outer.ʄ.thawButtons ();
		outer.validate ();
		outer.repaint ();
	}
}
