package eltero.wtp;

import java.io.IOException;

/**
 * A DialogMessage.
 */
public class DialogMessage extends WtpMessage
{
    /**
     * The title.
     */
    private String title;

    /**
     * The message.
     */
    private String message;

    /**
     * The type.
     */
    private short type;

    /**
     * The response.
     */
    private short response;

    /**
     * Create a DialogMessage for the given WtpConnection.
     * 
     * @param wtpinfo
     *            The wtp connection.
     */
    DialogMessage(WtpConnection wtpinfo)
    {
        super(wtpinfo);
        // Stays 0 until sendResponse stores a response.
        response = 0;
    }

    /**
     * Get the message.
     * 
     * @return The message.
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * Get the size of the message specific data.
     * 
     * @return The size.
     */
    int getSpecificDataSize()
    {
        // One short response, so the reply is 8 + 2 = 10 bytes.
        return 2;
    }

    /**
     * Send a response back to the host.
     * 
     * @param response
     *            The response.
     */
    public void sendResponse(short response)
    {
        this.response = response;
        // A reply is sent only when the low four bits of type are nonzero. For a type such as
        // 0x10, the response is stored but nothing is sent.
        if ((type & 0xF) != 0)
        {
            reply();
        }
    }

    /**
     * Write the response.
     * 
     * @return True if successful, false otherwise.
     * @exception IOException
     *                Any I/O error occurs.
     */
    protected boolean sendMessageSpecificData() throws IOException
    {
        m_outputstream.writeShort(response);
        return true;
    }

    /**
     * Get the title for the dialog.
     * 
     * @return The title.
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * Get the type.
     * 
     * @return the type.
     */
    public short getType()
    {
        return type;
    }

    /**
     * get the command id.
     * 
     * @return the command id.
     */
    short getCommandId()
    {
        return WtpConstants.STOCR_MessageBox;
    }

    /**
     * Return the request.
     * 
     * @return True if success, false otherwise.
     */
    public boolean receive()
    {
        title = m_inputstream.readWTPString();
        message = m_inputstream.readWTPString();
        // Title, message and then type are read in wire order. Swapping these reads would misparse
        // every later field.
        type = m_inputstream.readShort();

        return true;
    }
}
