package eltero.wtp;

import java.io.IOException;

/**
 * Base class for WTP messages.
 */
public abstract class WtpMessage
{
    /**
     * The WtpInfo.
     */
    protected WtpConnection m_wtpinfo;

    /**
     * The WtpInputStream.
     */
    protected WtpInputStream m_inputstream;

    /**
     * The WtpOutputStream.
     */
    protected WtpOutputStream m_outputstream;

    /**
     * Write the header of the data to be sent.
     * 
     * @param nMessageSize
     *            The message size.
     * @return true if no error.
     */
    private boolean writeHeader(int nMessageSize)
    {
        if (m_outputstream == null)
        {
            return false;
        }

        // The header layout matches what MessageHeaderReader parses: tag 1, length 4, session 1,
        // id 2 = 8 bytes. The length written includes these 8 bytes.
        m_outputstream.writeByte(WtpConstants.WTP_SANITY); // Packet header tag
        m_outputstream.writeInt(nMessageSize);
        // Replies always carry session id 0.
        m_outputstream.writeByte(0); // Session ID
        m_outputstream.writeShort(getCommandId());
        return true;
    }

    /**
     * Create a message with the specified wtp connection.
     * 
     * @param wtpinfo
     *            The wtp connection.
     */
    public WtpMessage(WtpConnection wtpinfo)
    {
        m_wtpinfo = wtpinfo;
        // Both streams are the STOC pair, so replies go out on the channel that requests are read
        // from.
        m_inputstream = m_wtpinfo.GetSTOCInputStream();
        m_outputstream = m_wtpinfo.GetSTOCOutputStream();
    }

    /**
     * Send a reply to a message previously received.
     * 
     * @return true if no error, false otherwise.
     */
    public boolean reply()
    {
        try
        {
            // 8 bytes of WTP header plus the message specific data.
            int nTotalMessageSize = 8 + getSpecificDataSize();

            // The total size is declared before any byte is written. getSpecificDataSize must
            // therefore equal what sendMessageSpecificData writes; for PageSizeMessage that is 8 +
            // 8 = 16.
            m_outputstream.startMessage(nTotalMessageSize);
            if (!writeHeader(nTotalMessageSize))
            {
                return false; // Error writing message header.
            }
            if (!sendMessageSpecificData())
            {
                return false; // Error writing message specific data.
            }
            m_outputstream.finishMessage();
        }
        catch (IOException e)
        {
            // I/O errors are reported as false and are not rethrown.
            return false;
        } // End try-catch block
        return true;
    }

    /**
     * return the size of the message specific data. Only overridden for sending
     * data (ReplyMessages).
     * 
     * @return The size of the message specific data.
     */
    int getSpecificDataSize()
    {
        // This default of 0 pairs with the default sendMessageSpecificData, which writes nothing.
        return 0;
    }

    /**
     * Send the message specific data. Only overridden for sending data
     * (ReplyMessages).
     * 
     * @exception IOException
     *                Any I/O error occurs.
     */
    protected boolean sendMessageSpecificData() throws IOException
    {
        return true;
    }

    /**
     * Get the wtp command id.
     * 
     * @return the wtp command id.
     */
    short getCommandId()
    {
        // Used by messages that never override it, which are those that only receive.
        return WtpConstants.STOCR_NoReply;
    }

    /**
     * Receive the message from the wtp input stream.
     * 
     * @return True if success, false otherwise.
     */
    public abstract boolean receive();
}
