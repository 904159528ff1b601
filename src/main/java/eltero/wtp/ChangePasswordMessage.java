/*
 * Asks the server to change a user's password. The request carries a zero int followed by the user
 * name, old and new passwords as length-prefixed strings, and the reply says whether the change
 * happened and gives a reason code, which getChanged and getReason expose once the reply has been
 * read.
 */
package eltero.wtp;

import java.io.IOException;

public class ChangePasswordMessage extends WtpRequest
{
	public boolean readMessageSpecificData(MessageHeaderReader header)
	{
		// Reads the reply in wire order: a 4-byte value that is discarded, a byte where any
		// nonzero value means changed, then a short reason code.
		m_inputstream.readInt(); // {NULL/0}
		m_fChanged = m_inputstream.readByte() != 0;
		m_nReason = m_inputstream.readShort();
		return true;
	}

	protected short getMessageID() { return(WtpConstants.CTOS_ChangePassword); }

	public ChangePasswordMessage(
		WtpConnection wtpinfo, String szUserName,
		String szOldPassword, String szNewPassword
	)
	{
		super(wtpinfo);
		m_wtpinfo = wtpinfo;
		m_szUserName = szUserName;
		m_szOldPassword = szOldPassword;
		m_szNewPassword = szNewPassword;
	}

	protected short getReplyID() { return(WtpConstants.CTOSR_ChangePassword); }
	public short getReason() { return m_nReason; }

	public boolean sendMessageSpecificData() throws IOException
	{
		m_outputstream.writeInt(0); // {NULL/0}

		// Changing the order or adding fields here requires the same change in getMessageSize.
		m_outputstream.writeWTPString(m_szUserName);
		m_outputstream.writeWTPString(m_szOldPassword);
		m_outputstream.writeWTPString(m_szNewPassword);

		return true;
	}

	protected int getMessageSize()
	{
		// With user "ann", old "ab" and new "xyz" the size is 4 + 2 + 3 + 2 + 2 + 2 + 3 = 18
		// bytes.
		return(
			4 + /* {NULL/0} */

			2 + /* Length of the username */
			m_szUserName.length() + /* Username */
			2 + /* Length of the old password */
			m_szOldPassword.length() + /* Old password */
			2 + /* Length of the new password */
			m_szNewPassword.length() /* New password */
		);
	}

	public boolean getChanged()
	{
		return m_fChanged;
	}

	protected String m_szUserName;
	protected String m_szOldPassword;
	protected String m_szNewPassword;
	/**
	 * Set only by readMessageSpecificData; false until a reply has been read.
	 */
	protected boolean m_fChanged;
	/**
	 * Set only by readMessageSpecificData; 0 until a reply has been read.
	 */
	protected short m_nReason;
}

/**
Message to change a WTP password
*/
