/*
 * Sends one 4-byte int to the server under the client data start ID with no reply expected, so the
 * size is always 4 bytes.
 */
package eltero.wtp;

public class IntValueMessage extends WtpRequest
{
	protected short getMessageID() { return(WtpConstants.CTOS_ClientDataStart); }

	public IntValueMessage(WtpConnection wtpinfo, int nValue)
	{
		super(wtpinfo);
		value = nValue;
	}

	protected short getReplyID() { return(WtpConstants.CTOSR_NoReplyExpected); }
	public boolean sendMessageSpecificData()
	{
		m_outputstream.writeInt(value);
		return true;
	}

	protected int getMessageSize()
	{
		return(4);
	}

	int value;
}
