/*
 * Sends a macro file name and a macro name as two strings under CTOS_RunMacro and awaits no reply.
 */
package eltero.wtp;

import java.io.IOException;

public class MacroRequest extends WtpRequest {
    protected String m_strFilename;
    protected String m_strMacroName;

    protected short getMessageID() {
        return WtpConstants.CTOS_RunMacro;
    }

    public void setMacro(String strFilename, String strMacroName) {
        m_strFilename = strFilename;
        m_strMacroName = strMacroName;
    }

    /**
     * Both names must be set through setMacro before send, because getMessageSize calls length()
     * on them, and a null there makes send return false.
     */
    public MacroRequest(WtpConnection info) {
        super(info);
    }

    public MacroRequest(WtpConnection info, String strFilename, String strMacroName) {
        super(info);
        setMacro(strFilename, strMacroName);
    }

    protected short getReplyID() {
        return WtpConstants.CTOSR_NoReplyExpected;
    }

    public boolean sendMessageSpecificData() throws IOException {
        m_outputstream.writeWTPString(m_strFilename);
        m_outputstream.writeWTPString(m_strMacroName);
        return true;
    }

    /**
     * Rebinds to another connection and refreshes both streams, so the same request can be sent on
     * that connection.
     */
    public void setWTPInfo(WtpConnection info) {
        m_wtpinfo = info;
        m_inputstream = m_wtpinfo.GetCTOSInputStream();
        m_outputstream = m_wtpinfo.GetCTOSOutputStream();

    }

    protected int getMessageSize() {
        // Each string counts two bytes plus one per character, so "a.mac" and "Run" give 2 + 5 + 2
        // + 3 = 12.
        return 2 + m_strFilename.length() + 2 + m_strMacroName.length();
    }
}
