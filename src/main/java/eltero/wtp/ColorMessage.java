package eltero.wtp;

import java.awt.Color;

/**
 * A ColorMessage.
 */
public class ColorMessage extends WtpMessage
{
    /**
     * The shadow color.
     */
    private Color m_colorShadow;

    /**
     * The shadow dark color.
     */
    private Color m_colorShadowDark;

    /**
     * The highlight color.
     */
    private Color m_colorHighlight;

    /**
     * The highlight bright color.
     */
    private Color m_colorHighlightBright;

    /**
     * The borderline color.
     */
    private Color m_colorBorderline;

    /**
     * The edit shadow color.
     */
    private Color m_colorEditShadow;

    /**
     * The edit shadow dark color.
     */
    private Color m_colorEditShadowDark;

    /**
     * The edit highlight color.
     */
    private Color m_colorEditHighlight;

    /**
     * THe edit highlight bright color.
     */
    private Color m_colorEditHighlightBright;

    /**
     * A ColorMessage for the given wtp connection.
     * 
     * @param wtpinfo
     *            The wtp connection.
     */
    public ColorMessage(WtpConnection wtpinfo)
    {
        super(wtpinfo);
    }

    /**
     * Get the shadow dark color.
     * 
     * @return The shadow dark color.
     */
    public Color getShadowDark()
    {
        return m_colorShadowDark;
    }

    /**
     * get the edit shadow dark color.
     * 
     * @return getEditshadow dark color.
     */
    public Color getEditShadowDark()
    {
        return m_colorEditShadowDark;
    }

    /**
     * Get the borderline color.
     * 
     * @return The borderline color.
     */
    public Color getBorderline()
    {
        return m_colorBorderline;
    }

    /**
     * Get the highlight color.
     * 
     * @return The highlight color.
     */
    public Color getHighlight()
    {
        return m_colorHighlight;
    }

    /**
     * Get the highlight bright color.
     * 
     * @return the highlight bright color.
     */
    public Color getHighlightBright()
    {
        return m_colorHighlightBright;
    }

    /**
     * @return the edit highlight color.
     */
    public Color getEditHighlight()
    {
        return m_colorEditHighlight;
    }

    /**
     * @return the edit highlight bright color.
     */
    public Color getEditHighlightBright()
    {
        return m_colorEditHighlightBright;
    }

    /**
     * Get the shadow color.
     * 
     * @return The shadow color.
     */
    public Color getShadow()
    {
        return m_colorShadow;
    }

    /**
     * Get the edit shadow color.
     * 
     * @return The edit shadow color.
     */
    public Color getEditShadow()
    {
        return m_colorEditShadow;
    }

    /**
     * Get the data into this message.
     * 
     * @return True if success, false otherwise.
     */
    public boolean receive()
    {
        // Shadow
        int r = m_inputstream.readByte() & 0xFF;
        // The 0xFF masks are needed because readByte returns a signed byte; without them a channel
        // byte of 0xC8 would be -56, and the Color constructor throws IllegalArgumentException for
        // values outside 0..255.
        int g = m_inputstream.readByte() & 0xFF;
        int b = m_inputstream.readByte() & 0xFF;
        m_colorShadow = new Color(r, g, b);

        // Shadow Dark
        r = m_inputstream.readByte() & 0xFF;
        g = m_inputstream.readByte() & 0xFF;
        b = m_inputstream.readByte() & 0xFF;
        m_colorShadowDark = new Color(r, g, b);

        // Highlight
        r = m_inputstream.readByte() & 0xFF;
        g = m_inputstream.readByte() & 0xFF;
        b = m_inputstream.readByte() & 0xFF;
        m_colorHighlight = new Color(r, g, b);

        // Highlight Bright
        r = m_inputstream.readByte() & 0xFF;
        g = m_inputstream.readByte() & 0xFF;
        b = m_inputstream.readByte() & 0xFF;
        m_colorHighlightBright = new Color(r, g, b);

        // Borderline
        r = m_inputstream.readByte() & 0xFF;
        g = m_inputstream.readByte() & 0xFF;
        b = m_inputstream.readByte() & 0xFF;
        m_colorBorderline = new Color(r, g, b);

        // Edit Shadow
        r = m_inputstream.readByte() & 0xFF;
        g = m_inputstream.readByte() & 0xFF;
        b = m_inputstream.readByte() & 0xFF;
        m_colorEditShadow = new Color(r, g, b);

        // Edit Shadow Dark
        r = m_inputstream.readByte() & 0xFF;
        g = m_inputstream.readByte() & 0xFF;
        b = m_inputstream.readByte() & 0xFF;
        m_colorEditShadowDark = new Color(r, g, b);

        // Edit Highlight
        r = m_inputstream.readByte() & 0xFF;
        g = m_inputstream.readByte() & 0xFF;
        b = m_inputstream.readByte() & 0xFF;
        m_colorEditHighlight = new Color(r, g, b);

        // Edit Highlight Bright
        r = m_inputstream.readByte() & 0xFF;
        g = m_inputstream.readByte() & 0xFF;
        b = m_inputstream.readByte() & 0xFF;
        m_colorEditHighlightBright = new Color(r, g, b);

        // Exactly 27 bytes have been consumed here. That is nine colors of three bytes each, red
        // then green then blue, in the fixed order above. Reordering the blocks changes which
        // received color lands in which field, and the getters would then return the wrong colors
        // without any error.
        return true;
    }
}
