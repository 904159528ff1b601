/*
 * Sends a CTOS_Hold message whose payload is one short, 1 for hold and 0 otherwise, and awaits no
 * reply.
 */
package eltero.wtp;

import java.io.IOException;

public class HoldRequest extends WtpRequest {
    protected short m_nHold;

    public void setHold(boolean nHold) {
        m_nHold = (nHold ? (short) 1 : (short) 0);
    }

    protected short getMessageID() {
        return WtpConstants.CTOS_Hold;
    }

    public HoldRequest(WtpConnection info, boolean nHold) {
        super(info);
        m_nHold = (nHold ? (short) 1 : (short) 0);
    }

    /**
     * Leaves m_nHold at 0 until setHold is called.
     */
    public HoldRequest(WtpConnection info) {
        super(info);
    }

    protected short getReplyID() {
        return WtpConstants.CTOSR_NoReplyExpected;
    }

    public boolean sendMessageSpecificData() throws IOException {
        m_outputstream.writeShort(m_nHold);
        return true;
    }

    /**
     * One short, matching the single writeShort in sendMessageSpecificData.
     */
    protected int getMessageSize() {
        return 2;
    }
}
