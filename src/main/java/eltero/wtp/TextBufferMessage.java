package eltero.wtp;

import java.io.IOException;

public class TextBufferMessage extends WtpRequest
{
	protected short getMessageID() { return(2040); }

	public TextBufferMessage(WtpConnection wtpinfo, String szBuffer)
	{
		super(wtpinfo);
		m_szBuffer = szBuffer;
	}

	protected short getReplyID() { return(3041); }
	public boolean sendMessageSpecificData() throws IOException
	{
		m_outputstream.writeInt(m_szBuffer.length());
		m_outputstream.writeBytes(m_szBuffer);
		return true;
	}

	protected int getMessageSize()
	{
		return(
			4 + /* Length of buffer */
			m_szBuffer.length() /* Buffer */
		);
	}

	protected String m_szBuffer;
}
