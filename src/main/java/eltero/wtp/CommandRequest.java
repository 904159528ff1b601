/*
 * Sends one string as the CTOS_ScriptKeys message and awaits no reply. The command must be set, by
 * the constructor or setCommand, before send, because getMessageSize reads its length.
 */
package eltero.wtp;

import java.io.IOException;

public class CommandRequest extends WtpRequest {

    String command;

    protected short getMessageID() {
        return WtpConstants.CTOS_ScriptKeys;
    }

    public CommandRequest(WtpConnection info) {
        super(info);
    }

    public CommandRequest(WtpConnection info, String command) {
        super(info);
        setCommand(command);
    }

    protected short getReplyID() {
        return WtpConstants.CTOSR_NoReplyExpected;
    }

    public boolean sendMessageSpecificData() throws IOException {
        m_outputstream.writeWTPString(command);
        return true;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Rebinds this request to another connection and refreshes both streams, as the base
     * constructor does, so one instance can be sent on a different connection.
     */
    public void setWTPInfo(WtpConnection info) {
        m_wtpinfo = info;
        m_inputstream = m_wtpinfo.GetCTOSInputStream();
        m_outputstream = m_wtpinfo.GetCTOSOutputStream();
    }

    protected int getMessageSize() {
        // Two bytes plus one per character of the command, so a three-character command gives 5.
        return 2 + command.length();
    }
}
