/*
 * Gathers fixed font and color defaults; the 3D edge colors are the light-gray background made
 * brighter and darker, plus black.
 */
package eltero.graphics;

import java.awt.Color;

/**
 * Default font and color settings.
 */
public class StyleConstants
{
    public final static String DIALOG_FONT = "Dialog";
    public final static short FONT_SIZE = 10;
    public final static Color DEF_BACKGROUND_COLOR = Color.lightGray;
    public final static Color DEF_3D_HIGHLIGHT_COLOR = DEF_BACKGROUND_COLOR.brighter();
    public final static Color DEF_3D_SHADOWLIGHT_COLOR = DEF_BACKGROUND_COLOR.darker();
    public final static Color DEF_3D_SHADOWDARK_COLOR = Color.black;
}
