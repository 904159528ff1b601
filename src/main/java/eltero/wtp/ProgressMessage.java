package eltero.wtp;

/**
 * a ProgressMessage.
 */
public class ProgressMessage extends WtpMessage
{
    /**
     * The progress.
     */
    private int progress;

    /**
     * Create a ProgressMessage for the given WtpConnection.
     * 
     * @param wtpinfo
     *            The WtpConnection.
     */
    ProgressMessage(WtpConnection wtpinfo)
    {
        super(wtpinfo);
    }

    /**
     * Return the progress.
     * 
     * @return the progress.
     */
    public int getProgress()
    {
        return progress;
    }

    /**
     * Receive the data in this message.
     * 
     * @return True if success, false otherwise.
     */
    public boolean receive()
    {
        // A four-byte big-endian int, stored without any range check.
        progress = m_inputstream.readInt();
        return true;
    }
}
