package eltero.wtp;

/**
 * A TextOutput Message.
 */
public class TextOutputMessage extends WtpMessage
{
    /**
     * The x position.
     */
    private short xPosition;

    /**
     * The y position.
     */
    private short yPosition;

    /**
     * The length of the string.
     */
    private short stringLength;

    /**
     * A TextOutputMessage's text.
     */
    private byte[] text;

    /**
     * Create a TextOutputMessage for the given WtpConnection.
     * 
     * @param wtpinfo
     *            The wtp connection.
     */
    TextOutputMessage(WtpConnection wtpinfo)
    {
        super(wtpinfo);
    }

    /**
     * Get the string.
     * 
     * @return the string.
     */
    public byte[] getString()
    {
        return text;
    }

    /**
     * @return The x position.
     */
    public short getXPosition()
    {
        return xPosition;
    }

    /**
     * Return true if successful, false otherwise.
     * 
     * @return Return true if successful, false otherwise.
     */
    public boolean receive()
    {
        // The body is three big-endian shorts (x, y, length) followed by the text bytes.
        xPosition = m_inputstream.readShort();
        yPosition = m_inputstream.readShort();
        stringLength = m_inputstream.readShort();
        // With a length of zero or less, text is not replaced. It stays null on a fresh message,
        // and getStringLength may then be negative.
        if (stringLength > 0)
        {
            text = new byte[stringLength];
            m_inputstream.readFully(text, 0, stringLength);
        }
        return true;
    }

    /**
     * @return The y position.
     */
    public short getYPosition()
    {
        return yPosition;
    }

    /**
     * @return The string length.
     */
    public short getStringLength()
    {
        return stringLength;
    }
}
