package eltero.wtp;

/**
 * a StatusMessage.
 */
public class StatusMessage extends WtpMessage
{
    /**
     * The status.
     */
    private byte status;

    /**
     * Create a StatusMessage for the given wtp connection.
     * 
     * @param wtpinfo
     *            The wtp connection.
     */
    StatusMessage(WtpConnection wtpinfo)
    {
        super(wtpinfo);
    }

    /**
     * Return the status.
     * 
     * @return the status.
     */
    public byte getStatus()
    {
        return status;
    }

    /**
     * Return the status.
     * 
     * @return The status.
     */
    public boolean receive()
    {
        // The status is sent as a short but only the low byte is kept, so 0x0102 yields 2.
        status = (byte) (m_inputstream.readShort() & 255);
        return true;
    }
}
