/*
 * Sends a block of text to the server as client data: a 4-byte length followed by the characters
 * written as bytes, with no reply expected.
 */
package eltero.wtp;

import java.io.IOException;

public class TextBufferMessage extends WtpRequest
{
	protected short getMessageID() { return(WtpConstants.CTOS_ClientData); }

	public TextBufferMessage(WtpConnection wtpinfo, String szBuffer)
	{
		super(wtpinfo);
		m_szBuffer = szBuffer;
	}

	protected short getReplyID() { return(WtpConstants.CTOSR_NoReplyExpected); }
	public boolean sendMessageSpecificData() throws IOException
	{
		m_outputstream.writeInt(m_szBuffer.length());
		m_outputstream.writeBytes(m_szBuffer);
		return true;
	}

	protected int getMessageSize()
	{
		// For "abc" the length prefix is 3 and the size is 4 + 3 = 7 bytes.
		return(
			4 + /* Length of buffer */
			m_szBuffer.length() /* Buffer */
		);
	}

	protected String m_szBuffer;
}
