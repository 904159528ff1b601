/*
 * Base for client requests. send frames one message as an 8-byte header plus a subclass payload.
 * If the subclass names a reply ID, send then reads that reply's header and lets the subclass
 * decode the body. Subclasses supply the message ID and payload size, and may override the reply
 * ID, the payload writer, the reply reader and an after-send hook. The payload size must equal the
 * bytes sendMessageSpecificData writes, because the total goes into the header before the payload.
 */
package eltero.wtp;

import java.io.IOException;

public abstract class WtpRequest {
    protected WtpConnection m_wtpinfo;
    protected WtpInputStream m_inputstream;
    protected WtpOutputStream m_outputstream;
    /**
     * This lock is static, so every send in the process takes it, whatever the request type or
     * connection, and request/reply pairs never interleave.
     */
    protected static final Object m_staticObSyncRequestReply = new Object();
    MessageHeaderReader replyReceiver = new MessageHeaderReader();

    public final static int HEADER_SIZE = 8;
    protected final static int BASIC_HEADER_SIZE = 1 + 4;

    /**
     * The header is 1 + 4 + 1 + 2 = 8 bytes, matching HEADER_SIZE. dataLength counts the header
     * and payload together.
     */
    private boolean writeRequestHeader(int dataLength) {
        if (m_outputstream == null) {
            return false;
        }
        // frame marker, total length, protocol version, message id
        m_outputstream.writeByte(WtpConstants.WTP_SANITY);
        m_outputstream.writeInt(dataLength);
        m_outputstream.writeByte(0);
        m_outputstream.writeShort(getMessageID());
        return true;
    }

    protected abstract short getMessageID();

    protected short getReplyID() {
        return WtpConstants.CTOSR_NoReplyExpected;
    }

    protected boolean readMessageSpecificData(MessageHeaderReader recv) throws IOException {
        return true;
    }

    public WtpRequest(WtpConnection info) {
        m_wtpinfo = info;
        m_inputstream = m_wtpinfo.GetCTOSInputStream();
        m_outputstream = m_wtpinfo.GetCTOSOutputStream();
    }

    protected boolean sendMessageSpecificData() throws IOException {
        return true;
    }

    protected abstract int getMessageSize();

    protected void processAfterRequest() {
    }

    public final boolean send() {
        // Both streams are required, even when no reply is awaited.
        if (m_outputstream == null || m_inputstream == null) {
            return false;
        }

        synchronized (m_staticObSyncRequestReply) {
            try {
                // For KeyEventRequest this is 8 + 4 = 12.
                int dataLength = HEADER_SIZE + getMessageSize();
                m_outputstream.startMessage(dataLength);

                if (!writeRequestHeader(dataLength)) {
                    return false;
                }

                if (!sendMessageSpecificData()) {
                    return false;
                }

                m_outputstream.finishMessage();

                processAfterRequest();

                // The reply ID is read only after the request is written and the hook has run.
                short replyID = getReplyID();

                // echo replies are not awaited
                if (replyID == WtpConstants.CTOSR_NoReplyExpected) {
                    return true;
                }

                m_inputstream.startMessage();

                // If the reply header read fails, send returns false before the subclass reads any
                // body.
                if (replyReceiver.receive(m_inputstream, replyID) == false) {
                    return false;
                }

                if (!readMessageSpecificData(replyReceiver)) {
                    return false;
                }

                m_inputstream.finishMessage();
                return true;
            } catch (IOException e) {
                return false;
            } catch (Throwable e) {
                return false;
            }
        } //sync
    }
}
