/*
 * Holds nine public, mutable colors: shadow, dark shadow, highlight, bright highlight and border
 * line, plus a separate set of four for edit areas. The no-argument constructor gives both sets
 * the same grey, black, light grey and white values. The other constructor stores each color
 * exactly as passed.
 */
package eltero.client.emulation;

import java.awt.Color;

/**
 * Used to store custom colors in an emulation
 *
 */
public class ColorScheme
{
	public Color m_colorShadow;
	public Color m_colorShadowDark;
	public Color m_colorHighlight;
	public Color m_colorHighlightBright;
	public Color m_colorBorderline;
	public Color m_colorEditShadow;
	public Color m_colorEditShadowDark;
	public Color m_colorEditHighlight;
	public Color m_colorEditHighlightBright;

// ****************************************************************************
	public ColorScheme()
	// ************************************************************************
	{
		// The default shadow is mid grey (128,128,128) and the highlight is light grey
		// (232,232,232); the edit-area set below repeats these values.
		m_colorShadow = new Color(128, 128, 128);
		m_colorShadowDark = Color.black;
		m_colorHighlight = new Color(0xe8, 0xe8, 0xe8);
		m_colorHighlightBright = Color.white;
		m_colorBorderline = Color.black;
        
		m_colorEditShadow = new Color(128, 128, 128);
		m_colorEditShadowDark = Color.black;
		m_colorEditHighlight = new Color(0xe8, 0xe8, 0xe8);
		m_colorEditHighlightBright = Color.white;
	}

// ****************************************************************************
	public ColorScheme(Color colorShadow, Color colorShadowDark,
	                   Color colorHighlight, Color colorHighlightBright,
	                   Color colorBorderline, Color colorEditShadow,
	                   Color colorEditShadowDark, Color colorEditHighlight,
	                   Color colorEditHighlightBright)
	// ************************************************************************
	{
		// Arguments are stored with no null check, so a null color stays null in the field.
		m_colorShadow = colorShadow;
		m_colorShadowDark = colorShadowDark;
		m_colorHighlight = colorHighlight;
		m_colorHighlightBright = colorHighlightBright;
		m_colorBorderline = colorBorderline;
		m_colorEditShadow = colorEditShadow;
		m_colorEditShadowDark = colorEditShadowDark;
		m_colorEditHighlight = colorEditHighlight;
		m_colorEditHighlightBright = colorEditHighlightBright;
	}
}
