/*
 * Starts a session: send writes a zero placeholder int, the session file, the host and the key,
 * then waits for the CTOSR_StartSession reply. That reply is decoded into a started flag, a reason
 * code, a reason message and an array of command IDs. The getters return these after send returns
 * true.
 */
package eltero.wtp;

import java.io.IOException;

import eltero.util.SystemUtil;

public class SessionRequest extends WtpRequest {
    protected String m_strSessionFile;
    protected int m_nSessionKey;
    protected String m_strUserDefinedHost;
    protected boolean m_fStarted;
    protected short m_nReason;
    protected String m_szReasonMessage = null;
    protected short[] m_nCommandIDArray;

    /**
     * The leading int is read only to advance the stream, and its value is unused.
     */
    public boolean readMessageSpecificData(MessageHeaderReader recv) {
        int datalen = m_inputstream.readInt();
        m_fStarted = m_inputstream.readBoolean();
        m_nReason = m_inputstream.readShort();
        m_szReasonMessage = m_inputstream.readWTPString();

        // read command id array
        short nCount = m_inputstream.readShort();

        // A count of zero or less reads no bytes and leaves the array null, so getCommandIDArray
        // can return null.
        if (nCount > 0) {
            m_nCommandIDArray = new short[nCount];

            for (int i = 0; i < nCount; i++) {
                // Each ID arrives as one byte and is masked to stay unsigned, so byte 0xC8 becomes
                // 200, not -56.
                m_nCommandIDArray[i] = (short) (m_inputstream.readByte() & 0xFF);
            }
        }

        return true;
    }

    protected short getMessageID() {
        return WtpConstants.CTOS_StartSession;
    }

    public boolean getStarted() {
        return m_fStarted;
    }

    public SessionRequest(WtpConnection info, String strSessionFile, int nKey, String strHost) {
        super(info);
        m_strSessionFile = strSessionFile;
        m_nSessionKey = nKey;
        m_strUserDefinedHost = strHost;
        // remove null values
        m_strSessionFile = SystemUtil.convertNullToEmpty(m_strSessionFile);
        m_strUserDefinedHost = SystemUtil.convertNullToEmpty(m_strUserDefinedHost);
    }

    protected short getReplyID() {
        return WtpConstants.CTOSR_StartSession;
    }

    public short getReason() {
        // Returns the received reason after WtpTransport.mapSessionReason has mapped it, not the
        // raw value.
        return WtpTransport.mapSessionReason(m_nReason);
    }

    public String getReasonMessage() {
        return m_szReasonMessage;
    }

    public boolean sendMessageSpecificData() throws IOException {
        // fake length
        m_outputstream.writeInt(0);

        m_outputstream.writeWTPString(m_strSessionFile);
        m_outputstream.writeWTPString(m_strUserDefinedHost);
        m_outputstream.writeInt(m_nSessionKey);
        return true;
    }

    protected int getMessageSize() {
        // 4 for the placeholder int, 2 plus the length for each string, and 4 for the key. A file
        // "s.ses" and an empty host give 4 + 7 + 2 + 4 = 17.
        return 4 + 2 + m_strSessionFile.length() + 2 + m_strUserDefinedHost.length() + 4;
    }

    public short[] getCommandIDArray() {
        return m_nCommandIDArray;
    }
}
