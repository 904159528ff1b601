/*
 * Exchanges version information during connection setup: the client sends its type string, the
 * protocol release constant and its own build number. The reply supplies the server's release
 * version and the client build number the server has available, which the two getters return after
 * the reply arrives.
 */
package eltero.wtp;

import java.io.IOException;

public class ClientVersionMessage extends WtpRequest
{
	/**
	 * Reads the two reply shorts in order: server release version, then available client build
	 * number.
	 */
	public boolean readMessageSpecificData(MessageHeaderReader header) throws IOException
	{
		serverWTPReleaseVersion = m_inputstream.readShort();
		availableClientBuildNumber = m_inputstream.readShort();
		return true;
	}
	public short getMessageID() { return WtpConstants.CINIT_ClientVersion; }

	public ClientVersionMessage(WtpConnection wtpInfo, String strClientType, short nClientBuildNumber)
	{
		super(wtpInfo);
		m_strClientType = strClientType;
		m_nClientBuildNumber = nClientBuildNumber;
	}

	public short getReplyID() { return WtpConstants.CINITR_ClientVersion; }
	public boolean sendMessageSpecificData() throws IOException
	{
		m_outputstream.writeWTPString(m_strClientType);
		m_outputstream.writeShort(WtpConstants.WGReleaseVersion);
		m_outputstream.writeShort(m_nClientBuildNumber);
		return true;
	}

	public short getAvailableClientBuildNumber()
	{
		return availableClientBuildNumber;
	}

	public int getMessageSize()
	{
		// For client type "java" the size is 2 + 4 + 2 + 2 = 10 bytes.
		return 2 + /* Length of type string */
			m_strClientType.length() +
			2 + /* WTP Release Version */
			2; /* Build Number */
	}

	public short getServerWTPReleaseVersion()
	{
		return serverWTPReleaseVersion;
	}

	private short serverWTPReleaseVersion;
	private short availableClientBuildNumber;
	private String m_strClientType;
	private short m_nClientBuildNumber;
}
