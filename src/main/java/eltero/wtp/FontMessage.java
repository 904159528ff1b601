package eltero.wtp;

/**
 * A FontMessage.
 */
public class FontMessage extends WtpMessage
{
    /**
     * The font width.
     */
    private short m_nFontWidth;

    /**
     * The font height.
     */
    private short m_nFontHeight;

    /**
     * The default charset.
     */
    public static final short LA210CharsetDefault = 0;

    /**
     * Ansi Charset.
     */
    public static final short LA210CharsetAnsi = 1;

    /**
     * The charset.
     */
    private byte m_bCharset;

    /**
     * The font attributes.
     */
    private byte fontAttrib;

    /**
     * Create a FontMessage for the given WtpConnection.
     * 
     * @param wtpinfo
     *            The WtpConnection.
     */
    FontMessage(WtpConnection wtpinfo)
    {
        super(wtpinfo);
    }

    /**
     * Get the charset.
     * 
     * @return the charset.
     */
    public byte getCharset()
    {
        return m_bCharset;
    }

    /**
     * Get the font height.
     * 
     * @return the font height.
     */
    public short getFontHeight()
    {
        return m_nFontHeight;
    }

    /**
     * Get the font attributes.
     * 
     * @return The font attributes.
     */
    public byte getFontAttrib()
    {
        return fontAttrib;
    }

    /**
     * Get the font width.
     * 
     * @return The font width.
     */
    public short getFontWidth()
    {
        return m_nFontWidth;
    }

    /**
     * receive this object's data into this object.
     * 
     * @return True if success, false otherwise.
     */
    public boolean receive()
    {
        // The body is a fixed six bytes: width and height as big-endian shorts, then one charset
        // byte and one attribute byte. The charset is stored as received and is not checked
        // against LA210CharsetDefault or LA210CharsetAnsi.
        m_nFontWidth = m_inputstream.readShort();
        m_nFontHeight = m_inputstream.readShort();
        m_bCharset = m_inputstream.readByte();
        fontAttrib = m_inputstream.readByte();

        return true;
    }
}
