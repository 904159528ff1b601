/*
 * Requests a login cookie: sends user name, password and a remember flag, and reads back an error
 * number, mapped to a logon error, and a cookie string.
 */
package eltero.wtp;

import java.io.IOException;

import eltero.util.SystemUtil;

public class CookieRequestMessage extends WtpRequest
{
	public boolean readMessageSpecificData(MessageHeaderReader header) throws IOException
	{
		// Both reply fields are read before the error is checked, so the cookie is stored whatever
		// the error value.
		short nErrorNumber = m_inputstream.readShort();
		cookie = m_inputstream.readWTPString();
		wtpError = WtpTransport.mapLogonError(nErrorNumber);
		// The read reports false when the mapped error is 0 and true otherwise.
		if(wtpError == 0)
		{
			return false;
		}
		return true;
	}
	public short getMessageID() { return WtpConstants.CINIT_Cookie; }

	public CookieRequestMessage(WtpConnection wtpInfo, String userName, String password, boolean remember)
	{
		super(wtpInfo);
		username = SystemUtil.convertNullToEmpty(userName);
		this.password = SystemUtil.convertNullToEmpty(password);
		this.remember = remember;
	}

	public short getReplyID() { return WtpConstants.CINITR_Cookie; }
	public boolean sendMessageSpecificData() throws IOException
	{
		m_outputstream.writeWTPString(username);
		m_outputstream.writeWTPString(password);
		m_outputstream.writeBoolean(remember);
		return true;
	}

	public String getCookie()
	{
		return cookie;
	}

	public int getMessageSize()
	{
		// For user "bob" and password "pw" the size is 2 + 3 + 2 + 2 + 1 = 10 bytes; the last byte
		// is the remember flag.
		return 2 + username.length() +
			2 + password.length() +
			1;
	}

	public short getWTPError()
	{
		return wtpError;
	}

	String username;
	String password;
	boolean remember;
	short wtpError;
	String cookie;
}
