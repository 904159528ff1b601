package eltero.wtp;

import java.io.IOException;

/**
 * A KeyReply Message.
 */
public class KeyReplyMessage extends WtpMessage
{
    /**
     * The key string.
     */
    String key;

    /**
     * If the reply has a value or not.
     */
    boolean hasValue;

    /**
     * The reply value.
     */
    String replyValue;

    /**
     * Create a KeyReplyMessage for the given wtp connection.
     * 
     * @param wtpinfo
     *            The WtpConnection.
     */
    KeyReplyMessage(WtpConnection wtpinfo)
    {
        super(wtpinfo);
        hasValue = false;
    }

    /**
     * Get the specific data size.
     * 
     * @return the specific data size.
     */
    int getSpecificDataSize()
    {
        // This counts one flag byte, a two-byte length and one byte per character. For "abc" it is
        // 3 + 3 = 6, so the reply is 14 bytes. replyValue must already be set, which
        // sendReplyValue does before reply().
        return 3 + replyValue.length();
    }

    /**
     * Send a specific key reply.
     * 
     * @param value
     *            The value to send back for the key.
     * @return True if success, false otherwise.
     */
    public boolean sendReplyValue(String value)
    {
        // A null value is sent with hasValue false and an empty string, so the host can tell "no
        // value" from an empty value.
        if (value == null)
        {
            hasValue = false;
            replyValue = "";
        }
        else
        {
            hasValue = true;
            replyValue = value;
        }

        return reply();
    }

    /**
     * Send the data in hte message specific data.
     * 
     * @return True if success, false otherwise.
     * @exception IOException
     *                Any I/O error occurs.
     */
    protected boolean sendMessageSpecificData() throws IOException
    {
        m_outputstream.writeBoolean(hasValue);
        m_outputstream.writeShort(replyValue.length());
        m_outputstream.writeBytes(replyValue);
        return true;
    }

    /**
     * @return the command id.
     */
    short getCommandId()
    {
        return WtpConstants.STOCR_QueryScriptAssocArray;
    }

    /**
     * @return the key.
     */
    public String getKey()
    {
        return key;
    }

    /**
     * Receive the data in this message.
     * 
     * @return True if success, false otherwise.
     */
    public boolean receive()
    {
        key = m_inputstream.readWTPString();
        return true;
    }
}
