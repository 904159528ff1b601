/*
 * Sends a virtual key code and a modifier value as a CTOS_VKey message and awaits no reply.
 */
package eltero.wtp;

import java.io.IOException;

public class KeyEventRequest extends WtpRequest {
    protected short m_nModifiers;
    protected short m_nVirtualKeyCode;

    protected short getMessageID() {
        return WtpConstants.CTOS_VKey;
    }

    public KeyEventRequest(WtpConnection info, short virtualKeyCode, short modifiers) {
        super(info);
        m_nVirtualKeyCode = virtualKeyCode;
        m_nModifiers = modifiers;
    }

    protected short getReplyID() {
        return WtpConstants.CTOSR_NoReplyExpected;
    }

    public boolean sendMessageSpecificData() throws IOException {
        // Modifiers go first on the wire even though the constructor takes the key code first.
        // Keep this order when changing either side.
        m_outputstream.writeShort(m_nModifiers);
        m_outputstream.writeShort(m_nVirtualKeyCode);
        return true;
    }

    protected int getMessageSize() {
        return 4;
    } //two shorts
}
