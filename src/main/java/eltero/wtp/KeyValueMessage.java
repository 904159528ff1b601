package eltero.wtp;

/**
 * A message with a key/value message.
 */
public class KeyValueMessage extends WtpMessage
{
    /**
     * The key.
     */
    String key;

    /**
     * The value.
     */
    String value;

    /**
     * Tget the value.
     * 
     * @return The value.
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Create a KeyValueMessage with the given WtpConnection.
     * 
     * @param wtpinfo
     *            The WtpConnection.
     */
    KeyValueMessage(WtpConnection wtpinfo)
    {
        super(wtpinfo);
    }

    /**
     * Get the key.
     * 
     * @return the key.
     */
    public String getKey()
    {
        return key;
    }

    /**
     * Receive the data for this message.
     * 
     * @return True if success, false otherwise.
     */
    public boolean receive()
    {
        // The key and then the value are read, each as a WTP string: a two-byte length followed by
        // that many bytes.
        key = m_inputstream.readWTPString();
        value = m_inputstream.readWTPString();
        return true;
    }
}
