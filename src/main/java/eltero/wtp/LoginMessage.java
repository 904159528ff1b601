/*
 * Confirms a session by sending a client ID, user name and password, then reads back whether
 * access was granted and a mapped logon error. After the request the physical connection is
 * restarted through processAfterRequest.
 */
package eltero.wtp;

import java.io.IOException;

public class LoginMessage extends WtpRequest
{
	public boolean readMessageSpecificData(MessageHeaderReader header) throws IOException
	{
		// Any nonzero byte counts as granted; the error short is read and mapped either way, and
		// the read result is the granted flag itself.
		granted = m_inputstream.readByte() != 0;
		wtpError = WtpTransport.mapLogonError(m_inputstream.readShort());
		return granted;
	}
	public short getMessageID() { return(WtpConstants.CINIT_ConfirmSession); }

	public LoginMessage(WtpConnection wtpInfo, int clientId, String username, String password)
	{
		super(wtpInfo);
		this.clientId = clientId;
		// Null becomes the empty string so getMessageSize can call length() and an empty string is
		// sent.
		m_strUsername = convertNullToEmpty(username);
		m_strPassword = convertNullToEmpty(password);
	}

	boolean granted;

	public boolean getGranted() { return granted; }

	public short getReplyID() { return(WtpConstants.CINITR_ConfirmSession); }
	public boolean sendMessageSpecificData() throws IOException
	{
		m_outputstream.writeInt(clientId);
		m_outputstream.writeWTPString(m_strUsername);
		m_outputstream.writeWTPString(m_strPassword);
		return true;
	}

	public int getMessageSize()
	{
		// For user "ann" and password "xy" the size is 4 + 2 + 3 + 2 + 2 = 13 bytes.
		return
			4 + /* clientId */
			2 + /* Length of the username */
			m_strUsername.length() + /* WTP Username */
			2 + /* Length of the password */
			m_strPassword.length(); /* WTP Password */
	}

	public void processAfterRequest()
	{
		// Restarts the physical link held by the connection object once the login exchange is
		// done.
		m_wtpinfo.restartPhysicalWTPConnection();
	}

	private String convertNullToEmpty(String szStringToConvert)
	{
		if(szStringToConvert == null)
		{
			return "";
		}
		return szStringToConvert;
	}

	public short getWTPError()
	{
		return wtpError;
	}

	int clientId;
	String m_strUsername;
	String m_strPassword;
	short wtpError;
}

/**
Sent from client to server to request a login.
*/
