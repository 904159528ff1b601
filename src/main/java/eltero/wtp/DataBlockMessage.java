package eltero.wtp;

/**
 * a DataBlockMessage.
 */
public class DataBlockMessage extends WtpMessage
{
    /**
     * The data length.
     */
    private short length;

    /**
     * The data.
     */
    private byte data[];

    /**
     * Create a DataBlockMessage for a wtp connection.
     * 
     * @param wtpinfo
     *            The wtp connection.
     */
    public DataBlockMessage(WtpConnection wtpinfo)
    {
        super(wtpinfo);
    }

    /**
     * get the data.
     * 
     * @return the data.
     */
    public byte[] getData()
    {
        return data;
    }

    /**
     * Get the data length.
     * 
     * @return the data length.
     */
    public short getLength()
    {
        return length;
    }

    /**
     * Get the data into this object.
     * 
     * @return True if success, false otherwise.
     */
    public boolean receive()
    {
        length = m_inputstream.readShort();
        // A length of zero or less reads no data and leaves data untouched, so getData returns
        // null for a fresh message whose getLength is not positive.
        if (length > 0)
        {
            data = new byte[length];
            m_inputstream.readFully(data, 0, length);
        }
        return true;
    }
}
