package eltero.wtp;

/**
 * Reads the header of a message. If a message comes in with an unexpected id
 * then the message is skipped and false is returned.
 * 
 * @see WtpTransport
 * @see WtpInputStream
 */
public class MessageHeaderReader
{
    /**
     * The packet size.
     */
    protected int m_nPacketSize;

    /**
     * The session id.
     */
    protected int m_nSessionID;

    /**
     * The message id.
     */
    protected short m_nMessageID;

    /**
     * Return the session id.
     * 
     * @return the session id.
     */
    public int getSessionID()
    {
        return m_nSessionID;
    }

    /**
     * return the message id.
     * 
     * @return the message id.
     */
    public short getMessageID()
    {
        return m_nMessageID;
    }

    /**
     * Create a MessageHeaderReader.
     */
    MessageHeaderReader()
    {
    }

    /**
     * return the remaining packet size after the header.
     * 
     * @return The packet size.
     */
    public int GetRemainingPacketSize()
    {
        return m_nPacketSize;
    }

    /**
     * Receive a wtp message.
     * 
     * @param wtpInputStream
     *            The input stream where the message will come in on.
     * @param nMessageID
     *            The message id that will be received, if another message
     *            arrives then this will return false and consume the message.
     * @return true if succesful.
     */
    boolean receive(WtpInputStream wtpInputStream, short nMessageID)
    {
        /* Look for the packet header tag */
        while (wtpInputStream.readByte() != WtpConstants.WTP_SANITY)
        {
            ;
        }

        // Any bytes before the sanity tag are discarded, so reading resynchronises on the next tag
        // after stray data.
        m_nPacketSize = wtpInputStream.readInt(); /* Message Length */
        // readByte is signed, so session ids 0x80..0xFF become negative ints.
        m_nSessionID = wtpInputStream.readByte(); /* Session ID */
        m_nMessageID = wtpInputStream.readShort(); /* Message ID */

        // The length on the wire includes the 8-byte header (tag 1 + length 4 + session 1 + id 2).
        // A length of 20 leaves 12 bytes of body.
        m_nPacketSize -= 8; /* Size of the wtp header */

        /* If we got the wrong message, discard it */
        if (m_nMessageID != nMessageID)
        {
            // The body is skipped so the read position ends past this packet even when it is
            // rejected.
            wtpInputStream.skipBytes(m_nPacketSize);
            return false;
        }
        return true;
    }

    /**
     * receive a wtp message.
     * 
     * @param wtpInputStream
     *            The input stream where the message will come in on.
     * @param messageID1
     *            The lowest accepted message id. If a message comes in that is
     *            less than this id or greater than messageID2, this will return
     *            false and consume the message.
     * @param messageID2
     *            The highest accepted message id.
     * @return true if successful.
     */
    boolean receive(WtpInputStream wtpInputStream, short messageID1,
            short messageID2)
    {
        /* Look for the packet header tag */
        while (wtpInputStream.readByte() != WtpConstants.WTP_SANITY)
        {
            ;
        }

        // The header layout is the same as in the single-id receive.
        m_nPacketSize = wtpInputStream.readInt(); /* Message Length */
        m_nSessionID = wtpInputStream.readByte(); /* Session ID */
        m_nMessageID = wtpInputStream.readShort(); /* Message ID */

        m_nPacketSize -= 8; /* Size of the wtp header */

        /* If we got the wrong message, discard it */
        if ((m_nMessageID < messageID1) || (m_nMessageID > messageID2))
        {
            wtpInputStream.skipBytes(m_nPacketSize);
            return false;
        }
        return true;
    }
}
