/*
 * Sends a single command byte to the server with no reply expected; the command and the connection
 * can be changed after construction, so one object can be sent again and again.
 */
package eltero.wtp;

import java.io.IOException;

public class CommandMessage extends WtpRequest
{
	protected short getMessageID() { return(WtpConstants.CTOS_ClientCommand); }

	public CommandMessage(WtpConnection wtpinfo, byte bCommandID)
	{
		super(wtpinfo);
		m_bCommandID = bCommandID;
	}

	/**
	 * Starts with command byte 0 until setCommand changes it.
	 */
	public CommandMessage(WtpConnection wtpinfo)
	{
		super(wtpinfo);
		m_bCommandID = 0;
	}

	protected short getReplyID() { return(WtpConstants.CTOSR_NoReplyExpected); }
	public boolean sendMessageSpecificData() throws IOException
	{
		m_outputstream.writeByte(m_bCommandID);
		return true;
	}

	public void setCommand(byte bCommandID)
	{
		m_bCommandID = bCommandID;
	}

	/**
	 * Rebinds to another connection and takes both client-to-server streams from it, replacing the
	 * current stream fields.
	 */
	public void setWTPInfo(WtpConnection wtpinfo)
	{
		m_wtpinfo = wtpinfo;
		m_inputstream = m_wtpinfo.GetCTOSInputStream();
		m_outputstream = m_wtpinfo.GetCTOSOutputStream();
	}

	protected int getMessageSize()
	{
		return(1);
	}

	protected byte m_bCommandID;
}
