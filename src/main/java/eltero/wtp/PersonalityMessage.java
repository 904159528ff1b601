package eltero.wtp;

/**
 * A personality message.
 */
public class PersonalityMessage extends WtpMessage
{
    /**
     * The personality.
     */
    protected String m_szPersonality;

    /**
     * Create a PersonalityMessage for the given WtpConnection.
     * 
     * @param wtpinfo
     *            The WtpConnection.
     */
    public PersonalityMessage(WtpConnection wtpinfo)
    {
        super(wtpinfo);
    }

    /**
     * Get the personality string.
     * 
     * @return The personality.
     */
    public String getPersonality()
    {
        return m_szPersonality;
    }

    /**
     * Gte the message data into this object.
     * 
     * @return True if sucess, false otherwise.
     */
    public boolean receive()
    {
        // The body is a single WTP string: a two-byte length and then that many bytes.
        m_szPersonality = m_inputstream.readWTPString();
        return true;
    }
}
