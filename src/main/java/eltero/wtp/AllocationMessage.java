package eltero.wtp;

import java.io.IOException;

/**
 * An AllocationMessage.
 */
public class AllocationMessage extends WtpMessage
{
    /**
     * The mode.
     */
    private short mode;

    /**
     * If allocated or not.
     */
    private boolean allocated;

    /**
     * Create a AllocationMessage for the given wtp connection.
     * 
     * @param wtpinfo
     *            The wtp connection.
     */
    AllocationMessage(WtpConnection wtpinfo)
    {
        super(wtpinfo);
        // Starts false so isAllocated reports false until sendResponse stores an answer.
        allocated = false;
    }

    /**
     * Get the allocation mode.
     * 
     * @return The mode.
     */
    public short getMode()
    {
        return mode;
    }

    /**
     * get the specific data size.
     * 
     * @return the specific data size.
     */
    int getSpecificDataSize()
    {
        // Matches sendMessageSpecificData, which writes one boolean; reply() adds the 8-byte
        // header, so the reply is 9 bytes.
        return 1;
    }

    /**
     * Send a reply to this allocation message.
     * 
     * @param allocated
     *            If allocated or not.
     */
    public void sendResponse(boolean allocated)
    {
        // Stored before reply() because reply() writes this field through sendMessageSpecificData.
        this.allocated = allocated;
        reply();
    }

    /**
     * Send the data in this message to the wtp output stream.
     * 
     * @return True if success, false otherwise.
     * @exception IOException
     *                Any I/O error occurs.
     */
    protected boolean sendMessageSpecificData() throws IOException
    {
        m_outputstream.writeBoolean(allocated);
        return true;
    }

    /**
     * return if allocated or not.
     * 
     * @return Return if allocated or not.
     */
    public boolean isAllocated()
    {
        return allocated;
    }

    /**
     * Return the command id.
     * 
     * @return the command id.
     */
    short getCommandId()
    {
        return WtpConstants.STOCR_PrintMode;
    }

    /**
     * Receive the data in this message.
     * 
     * @return True if success, false otherwise.
     */
    public boolean receive()
    {
        // The request body is only the mode, a two-byte big-endian short.
        mode = m_inputstream.readShort();
        return true;
    }
}
