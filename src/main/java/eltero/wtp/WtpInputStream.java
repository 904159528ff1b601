package eltero.wtp;

import java.io.IOException;

import eltero.util.SystemUtil;

/**
 * The WtpInputStream reads the data of WTP messages. Each message is fetched
 * as a whole from the WTP component and then read from memory.
 */
public class WtpInputStream
{
    /**
     * A eltero WTP Component.
     */
    protected WtpTransport m_wtp;

    /**
     * The current message.
     */
    byte[] m_abMessage;

    /**
     * The current read position within the message.
     */
    int position = 0;

    /**
     * If it is open or not.
     */
    boolean m_fOpen = true;

    /**
     * Advance the stream by a number of bytes.
     * 
     * @param i
     *            The number of bytes to advance the stream by.
     * @return i the number of bytes skipped.
     */
    public int skipBytes(int i)
    {
        // Only moves the position; nothing checks it against the message length, and a negative
        // count moves backwards.
        position += i;
        return i;
    }

    /**
     * Close the WtpInputStream so it will no longer be able to be read.
     */
    public void close()
    {
        m_fOpen = false;
    }

    /**
     * Reads a boolean from the message, advancing to the next space in the
     * stream.
     * 
     * @return False if the byte read is 0, true otherwise.
     */
    public final boolean readBoolean()
    {
        // Any nonzero byte reads as true, not only 1.
        if (m_abMessage[position++] == 0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Reads a byte from the message, advancing to the next space in the stream.
     * 
     * @return The byte read.
     */
    public final byte readByte()
    {
        // The result is still signed after the cast back to byte, so 0xFF reads as -1. Callers
        // needing 0..255 must mask it or use readUnsignedByte.
        return (byte) (m_abMessage[position++] & 0xFF);
    }

    /**
     * The <code>readUnsignedByte</code> method; Returns an unsigned byte
     * (0..255).
     * 
     * @return an unsigned byte (0..255).
     */
    public final int readUnsignedByte()
    {
        return (m_abMessage[position++] & 0xFF);
    }

    /**
     * The <code>readFloat</code> method; Reads a 4-byte floating point number
     * from the message.
     * 
     * @return a float read from the stream.
     */
    public final float readFloat()
    {
        // Big-endian: the first byte is the most significant. The + and | give the same result
        // because the shifted bytes never overlap.
        return Float
            .intBitsToFloat((m_abMessage[position++] & 0xff) << 24
                    | ((m_abMessage[position++] & 0xff) << 16)
                    + ((m_abMessage[position++] & 0xff) << 8)
                    + (m_abMessage[position++] & 0xff));
    }

    /**
     * Reads eight bytes from the message and returns a long value.
     * 
     * @return a long number read from the stream.
     */

    public final long readLong()
    {
        long l = (m_abMessage[position++] & 0xff) << 24;
        l |= ((m_abMessage[position++] & 0xff) << 16);
        l += ((m_abMessage[position++] & 0xff) << 8);
        l += (m_abMessage[position++] & 0xff);
        // The first half is built as an int, so a high byte of 0x80 or more sign-extends when
        // widened. Shifting left by 32 pushes those extra bits out.
        l = l << 32;
        long low = (m_abMessage[position++] & 0xff) << 24;
        low |= ((m_abMessage[position++] & 0xff) << 16);
        low += ((m_abMessage[position++] & 0xff) << 8);
        low += (m_abMessage[position++] & 0xff);

        // The mask removes sign extension from the low half. Bytes 80 00 00 00 give the int
        // -2147483648, and the mask turns it back into 0x80000000.
        l += (low & 0xFFFFFFFFl);
        return l;
    }

    /**
     * Create a WtpInpuStream for the given WTP component.
     * 
     * @param wtp
     *            The WTP component.
     */
    WtpInputStream(WtpTransport wtp)
    {
        m_wtp = wtp;
    }

    /**
     * Reads a byte from the message, advancing to the next space in the stream.
     * 
     * @return The byte read as an unsigned value.
     */
    public final int read()
    {
        return m_abMessage[position++] & 0xff;
    }

    /**
     * Copy from the message into the byte array given, filling it completely.
     * 
     * @param b
     *            The buffer that will receive the bytes retreived.
     * @return How many bytes were put in the buffer.
     */
    public final int read(byte b[])
    {
        // Copies exactly b.length bytes. System.arraycopy throws IndexOutOfBoundsException if
        // fewer remain in the message.
        System.arraycopy(m_abMessage, position, b, 0, b.length);
        position += b.length;
        return b.length;
    }

    /**
     * Copy from the message into the byte array given.
     * 
     * @param b
     *            The buffer that will receive the bytes retreived.
     * @param off
     *            The offset in the buffer.
     * @param len
     *            The number of bytes to copy.
     * @return How many bytes were put in the buffer.
     */
    public int read(byte b[], int off, int len)
    {
        System.arraycopy(m_abMessage, position, b, off, len);
        position += len;
        return len;
    }

    public final void readFully(byte b[])
    {
        System.arraycopy(m_abMessage, position, b, 0, b.length);
        position += b.length;
    }

    public final void readFully(byte b[], int off, int len)
    {
        System.arraycopy(m_abMessage, position, b, off, len);
        position += len;
    }

    /**
     * The <code>readShort</code> method reads two bytes from the message and
     * returns a 2 byte short integer.
     * 
     * @return a 2 byte short from the message.
     */
    public final short readShort()
    {
        // Big-endian: bytes 01 02 give 258. Bytes FF FE give -2 here, but 65534 from
        // readUnsignedShort.
        return (short) (((m_abMessage[position++] & 0xff) << 8) | (m_abMessage[position++] & 0xff));
    }

    public final int readUnsignedShort()
    {
        return ((m_abMessage[position++] & 0xff) << 8) | (m_abMessage[position++] & 0xff);
    }

    /**
     * The <code>readDouble</code> method reads 8 bytes from the message and
     * returns them as a double.
     * 
     * @return a double from the message.
     * @exception IOException
     *                if any problems occurs.
     */
    public final double readDouble() throws IOException
    {
        // Same big-endian assembly as readLong; the 64 bits are then taken as an IEEE 754 double.
        long l = (m_abMessage[position++] & 0xff) << 24;
        l |= ((m_abMessage[position++] & 0xff) << 16);
        l += ((m_abMessage[position++] & 0xff) << 8);
        l += (m_abMessage[position++] & 0xff);
        l = l << 32;
        long low = (m_abMessage[position++] & 0xff) << 24;
        low |= ((m_abMessage[position++] & 0xff) << 16);
        low += ((m_abMessage[position++] & 0xff) << 8);
        low += (m_abMessage[position++] & 0xff);

        l += (low & 0xFFFFFFFFl);
        return Double.longBitsToDouble(l);
    }

    /**
     * The method <code>startMessage</code> will grab from the WTP component a
     * new message, handing back the previous one.
     * 
     * @throws IOException
     *             If the stream has been closed or the pipe has been broken.
     */
    public void startMessage() throws IOException
    {
        if (!m_fOpen)
        {
            throw new IOException();
        }
        if (m_abMessage != null)
        {
            // The previous buffer is handed back before the next one is requested.
            m_wtp.releaseMessage(m_abMessage);
        }
        // The position is reset so reads start at the first byte of the new message, where the
        // sanity tag is expected.
        position = 0;
        m_abMessage = m_wtp.receiveMessage(this);
        if (m_abMessage == null)
        {
            // A null message closes the stream for good; every later startMessage throws at the
            // m_fOpen check.
            m_fOpen = false;
            throw new IOException();
        }
    }

    /**
     * Read in a character exchanged as two bytes, high byte followed by low
     * byte.
     * 
     * @return The character read.
     */
    public final char readChar()
    {
        return (char) (((m_abMessage[position++] & 0xff) << 8) | (m_abMessage[position++] & 0xff));
    }

    /**
     * Does nothing. The buffer is only released at the next startMessage.
     */
    public void finishMessage()
    {
    }

    /**
     * Skip to another location in the message.
     * 
     * @param l
     *            The number of values to skip.
     * @return The number of values skipped.
     */
    public final long skip(int l)
    {
        position += l;
        return l;
    }

    /**
     * Read in an integer from 4 bytes, where the first byte is the highest byte
     * and the last is the lowest byte.
     */
    public final int readInt()
    {
        // Big-endian: bytes 00 00 01 00 give 256. A first byte of 0x80 or more gives a negative
        // int.
        int i = (m_abMessage[position++] & 0xff) << 24;
        i += ((m_abMessage[position++] & 0xff) << 16);
        i += ((m_abMessage[position++] & 0xff) << 8);
        i += (m_abMessage[position++] & 0xff);

        return i;
    }

    /**
     * Read a WTP String.
     * 
     * @return The WTP String.
     */
    public final String readWTPString()
    {
        // The length prefix is a signed short, so prefixes above 0x7FFF come out negative. A
        // prefix 00 03 followed by three bytes consumes five bytes in all.
        short length = (short) (((m_abMessage[position++] & 0xff) << 8) | (m_abMessage[position++] & 0xff));
        String str = SystemUtil
            .arrayToString(m_abMessage, position, length);
        position += length;
        return str;
    }
}
