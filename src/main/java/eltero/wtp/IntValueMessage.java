package eltero.wtp;

public class IntValueMessage extends WtpRequest
{
	protected short getMessageID() { return(2039); }

	public IntValueMessage(WtpConnection wtpinfo, int nValue)
	{
		super(wtpinfo);
		value = nValue;
	}

	protected short getReplyID() { return(3041); }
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
