package eltero.wtp;

public class FlushRequest extends WtpRequest {

    protected short getMessageID() {
        return 2064;
    }

    public FlushRequest(WtpConnection info) {
        super(info);
    }

    protected short getReplyID() {
        return 3041;
    }

    protected int getMessageSize() {
        return 0;
    }
}
