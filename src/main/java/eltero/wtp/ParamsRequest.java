/*
 * Sends a character code, a virtual key code and key flags as a CTOS_Keystroke message, followed
 * by a reserved short that is always 0.
 */
package eltero.wtp;

import java.io.IOException;

public class ParamsRequest extends WtpRequest {
    private short charCode;
    private short virtualKeyCode;
    private short keyFlags;
    private short reserved = 0;

    protected short getMessageID() {
        return WtpConstants.CTOS_Keystroke;
    }

    /**
     * The fields stay 0 until setParams is called, so sending without it writes four zero shorts.
     */
    public ParamsRequest(WtpConnection info) {
        super(info);
    }

    protected short getReplyID() {
        return WtpConstants.CTOSR_NoReplyExpected;
    }

    public boolean sendMessageSpecificData() throws IOException {
        m_outputstream.writeShort(charCode);
        m_outputstream.writeShort(virtualKeyCode);
        m_outputstream.writeShort(keyFlags);
        m_outputstream.writeShort(reserved);
        return true;
    }

    protected int getMessageSize() {
        return 8; //4 shorts
    }

    public void setParams(short pcCharCode, short pcVirtualKeyCode, short pcFlags) {
        charCode = pcCharCode;
        virtualKeyCode = pcVirtualKeyCode;
        keyFlags = pcFlags;
    }
}
