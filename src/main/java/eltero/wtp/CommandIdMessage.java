package eltero.wtp;

/**
 * A CommandID Message.
 */
public class CommandIdMessage extends WtpMessage
{
    /**
     * The command id array.
     */
    protected short m_nCommandIDArray[];

    /**
     * the constructor.
     * 
     * @param wtpinfo
     *            the wtp connection.
     */
    CommandIdMessage(WtpConnection wtpinfo)
    {
        super(wtpinfo);
    }

    /**
     * get the command ids.
     * 
     * @return the command ids.
     */
    public short[] getCommandIDArray()
    {
        return m_nCommandIDArray;
    }

    /**
     * receive the data into this message.
     * 
     * @return true if success, false otherwise.
     */
    public boolean receive()
    {
        // The count is a signed short. Zero or a negative count reads nothing and leaves the array
        // untouched, so it is null on a fresh message.
        short nCommandIDArraySize = m_inputstream.readShort();
        if (nCommandIDArraySize > 0)
        {
            m_nCommandIDArray = new short[nCommandIDArraySize];
            for (int i = 0; i < nCommandIDArraySize; i++)
            {
                // Each id arrives as one byte and is widened unsigned, so 0xC8 becomes 200, not
                // -56.
                m_nCommandIDArray[i] = (short) (m_inputstream.readByte() & 0xff);
            }
            return true;
        }
        return true;
    }
}
