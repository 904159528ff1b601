/*
 * Sends a CTOS_TransferClientData message with size 0 and the base sendMessageSpecificData, which
 * writes nothing, so only the 8 header bytes go out.
 */
package eltero.wtp;

public class FlushRequest extends WtpRequest {

    protected short getMessageID() {
        return WtpConstants.CTOS_TransferClientData;
    }

    public FlushRequest(WtpConnection info) {
        super(info);
    }

    protected short getReplyID() {
        return WtpConstants.CTOSR_NoReplyExpected;
    }

    protected int getMessageSize() {
        return 0;
    }
}
