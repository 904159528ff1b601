package eltero.wtp;

import java.io.IOException;

/**
 * The WtpOutputStream writes one WTP message at a time. The message (header
 * and message specific data) is built in memory between startMessage and
 * finishMessage, then handed as a whole to the WTP component, which sends it.
 * 
 * @see WtpTransport
 * @see WtpInputStream
 */
public class WtpOutputStream
{
    /**
     * A eltero WTP Component.
     */
    protected WtpTransport m_wtp;

    /**
     * The message being built.
     */
    byte[] m_abMessage;

    /**
     * The current write position within the message.
     */
    int position = 0;

    /**
     * Create a WtpOutputStream for the given WTP component.
     * 
     * @param wtp
     *            The WTP component.
     */
    WtpOutputStream(WtpTransport wtp)
    {
        m_wtp = wtp;
    }

    /**
     * Start a new message.
     * 
     * @param nTotalLength
     *            The length of the whole message, 8 bytes of WTP header
     *            included.
     * @throws IOException
     *             If the WTP component is not connected.
     */
    public void startMessage(int nTotalLength) throws IOException
    {
        // Fails before anything is built when there is no socket to take the message.
        if (m_wtp.getPhysicalStatus() == 0)
        {
            throw new IOException();
        }
        // The buffer is fixed: nTotalLength must cover every write, or a write throws
        // ArrayIndexOutOfBoundsException. An 8-byte header plus the WTP String "abc" needs 8 + 5 =
        // 13.
        m_abMessage = new byte[nTotalLength];
        position = 0;
    }

    /**
     * Hand the message built since startMessage to the WTP component.
     * 
     * @throws IOException
     *             If the message could not be sent.
     */
    public void finishMessage() throws IOException
    {
        byte[] abMessage = m_abMessage;
        // Cleared so the same message cannot be sent twice; writes without a new startMessage then
        // throw NullPointerException.
        m_abMessage = null;
        // Only the first position bytes are sent.
        m_wtp.sendMessage(abMessage, position);
    }

    /**
     * Write a byte.
     * 
     * @param b
     *            The byte, in the low 8 bits.
     */
    public final void writeByte(int b)
    {
        m_abMessage[position++] = (byte) b;
    }

    /**
     * Write a boolean as one byte, 1 for true and 0 for false.
     * 
     * @param f
     *            The boolean.
     */
    public final void writeBoolean(boolean f)
    {
        m_abMessage[position++] = (byte) (f ? 1 : 0);
    }

    /**
     * Write a 2 byte short, high byte first.
     * 
     * @param s
     *            The short, in the low 16 bits.
     */
    public final void writeShort(int s)
    {
        // 0x1234 is written as 0x12, then 0x34.
        m_abMessage[position++] = (byte) (s >> 8);
        m_abMessage[position++] = (byte) s;
    }

    /**
     * Write a 4 byte integer, highest byte first.
     * 
     * @param i
     *            The integer.
     */
    public final void writeInt(int i)
    {
        m_abMessage[position++] = (byte) (i >> 24);
        m_abMessage[position++] = (byte) (i >> 16);
        m_abMessage[position++] = (byte) (i >> 8);
        m_abMessage[position++] = (byte) i;
    }

    /**
     * Write the characters of a string, one byte (the low byte) each.
     * 
     * @param s
     *            The string.
     */
    public final void writeBytes(String s)
    {
        int len = s.length();
        for (int i = 0; i < len; i++)
        {
            m_abMessage[position++] = (byte) s.charAt(i);
        }
    }

    /**
     * Write a WTP String: its length as a short, then its characters.
     * 
     * @param s
     *            The string.
     */
    public final void writeWTPString(String s)
    {
        // The length is the character count, which equals the byte count since writeBytes writes
        // one byte per character. This matches getWTPByteCount(String).
        writeShort(s.length());
        writeBytes(s);
    }
}
