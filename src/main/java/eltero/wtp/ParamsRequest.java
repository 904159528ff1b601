package eltero.wtp;

import java.io.IOException;

public class ParamsRequest extends WtpRequest {
    private short first;
    private short second;
    private short third;
    private short fourth = 0;

    protected short getMessageID() {
        return 2002;
    }

    public ParamsRequest(WtpConnection info) {
        super(info);
    }

    protected short getReplyID() {
        return 3041;
    }

    public boolean sendMessageSpecificData() throws IOException {
        m_outputstream.writeShort(first);
        m_outputstream.writeShort(second);
        m_outputstream.writeShort(third);
        m_outputstream.writeShort(fourth);
        return true;
    }

    protected int getMessageSize() {
        return 8; //4 shorts
    }

    public void setParams(short a, short b, short c) {
        first = a;
        second = b;
        third = c;
    }
}
