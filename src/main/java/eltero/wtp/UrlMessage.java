package eltero.wtp;

/**
 * A url message for url sync.
 */
public class UrlMessage extends WtpMessage
{
    /**
     * The url type.
     */
    private byte urlType;

    /**
     * The url.
     */
    private String url = null;

    /**
     * Create a URLMessage with the given wtp connection.
     * 
     * @param wtpinfo
     *            The wtp connection.
     */
    public UrlMessage(WtpConnection wtpinfo)
    {
        super(wtpinfo);
    }

    /**
     * return the URL.
     * 
     * @return The URL.
     */
    public String getURL()
    {
        return url;
    }

    /**
     * return the URL Type.
     * 
     * @return The URL Type.
     */
    public byte getURLType()
    {
        return urlType;
    }

    /**
     * Receive the data for this URL.
     * 
     * @return True if success, false otherwise.
     */
    public boolean receive()
    {
        // One type byte and then the URL as a WTP string. The type byte is signed, so values above
        // 127 read as negative.
        urlType = m_inputstream.readByte();
        url = m_inputstream.readWTPString();

        return true;
    }
}
