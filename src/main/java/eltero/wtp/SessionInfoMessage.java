/*
 * Requests a session. The client sends its protocol versions, client type, names, compression and
 * encryption flags, platform, language, cookie, machine name and a 4-byte address; the reply
 * brings a grant flag, product type, mapped logon error, server session ID, several server strings
 * and a build number. Every string argument is turned from null into empty in the constructor so
 * sizing and writing work on any input, and the getters return reply values only after the reply
 * has been read.
 */
package eltero.wtp;

import java.io.IOException;
import java.net.InetAddress;

public class SessionInfoMessage extends WtpRequest {

  public SessionInfoMessage(WtpConnection wtpInfo, String clientName, String username, String domain, boolean useCompression, boolean useEncryption, int clientType, String platform, String language, String cookie, String machineName, InetAddress address) {
    super(wtpInfo);
    // Stays false until a reply sets it.
    granted = false;
    this.clientName = convertNullToEmpty(clientName);
    m_strUsername = convertNullToEmpty(username);
    this.domain = convertNullToEmpty(domain);
    this.useCompression = useCompression;
    this.useEncryption = useEncryption;
    this.clientType = clientType;
    this.platform = convertNullToEmpty(platform);
    m_strLanguage = convertNullToEmpty(language);
    this.cookie = convertNullToEmpty(cookie);
    this.machineName = convertNullToEmpty(machineName);
    // The address may be null; sendMessageSpecificData then writes a fixed address instead.
    this.address = address;
  }

  /**
   * Reads fields in the reply's order; clientName is overwritten by the name in the reply, so the
   * name that was sent is no longer kept. The result is the grant flag.
   */
  public boolean readMessageSpecificData(MessageHeaderReader header) throws IOException {
    granted = m_inputstream.readBoolean();
    productType = m_inputstream.readByte();
    wtpError = WtpTransport.mapLogonError(m_inputstream.readShort());
    serverSessionID = m_inputstream.readInt();
    clientName = m_inputstream.readWTPString();
    productImageURL = m_inputstream.readWTPString();
    companyName = m_inputstream.readWTPString();
    productName = m_inputstream.readWTPString();
    serverVersion = m_inputstream.readWTPString();
    serverBuildNumber = m_inputstream.readInt();
    return granted;
  }

  public short getMessageID() {
    return WtpConstants.CINIT_RequestSession;
  }

  public short getSessionID() {
    return m_nSessionID;
  }

  public int getServerSessionID() {
    return serverSessionID;
  }

  public boolean getGranted() {
    return granted;
  }

  public byte getProductType() {
    return productType;
  }

  public short getReplyID() {
    return WtpConstants.CINITR_RequestSession;
  }

  /**
   * The write order here must match getMessageSize field by field.
   */
  public boolean sendMessageSpecificData() throws IOException {
    m_outputstream.writeShort(WtpConstants.WGCurrentVersion);
    m_outputstream.writeShort(WtpConstants.WGRequiredServerVersion);
    // clientType is an int but is written with writeByte and counted as one byte in the size.
    m_outputstream.writeByte(clientType);
    m_outputstream.writeWTPString(clientName);
    m_outputstream.writeWTPString(m_strUsername);
    m_outputstream.writeWTPString(domain);
    m_outputstream.writeBoolean(useCompression);
    m_outputstream.writeBoolean(useEncryption);
    m_outputstream.writeWTPString(platform);
    m_outputstream.writeWTPString(m_strLanguage);
    m_outputstream.writeWTPString(cookie);
    m_outputstream.writeWTPString(machineName);
    if(address == null) {
      // No address known: send the loopback address
      m_outputstream.writeByte(127);
      m_outputstream.writeByte(0);
      m_outputstream.writeByte(0);
      m_outputstream.writeByte(1);
    } else {
      // Four bytes are written, matching the 4 counted at the end of getMessageSize.
      byte address[] = this.address.getAddress();
      m_outputstream.writeByte(address[0]);
      m_outputstream.writeByte(address[1]);
      m_outputstream.writeByte(address[2]);
      m_outputstream.writeByte(address[3]);
    }
    return true;
  }

  public String getServerVersion() {
    return serverVersion;
  }

  public int getServerBuildNumber() {
    return serverBuildNumber;
  }

  public String getProductImageURL() {
    return productImageURL;
  }

  public String getCompanyName() {
    return companyName;
  }

  public int getMessageSize() {
    // The leading 7 covers the two version shorts, the client type byte and the 2-byte length of
    // clientName; the two 1s are the flags and the final 4 is the address. With every string empty
    // the size is 25 bytes.
    return 7 +
        clientName.length() + 2 +
        m_strUsername.length() + 2 +
        domain.length() + 1 + 1 + 2 +
        platform.length() + 2 +
        m_strLanguage.length() + 2 +
        cookie.length() + 2 +
        machineName.length() + 4;
  }

  /**
   * Same null-to-empty conversion as in LoginMessage, applied to every string argument.
   */
  private String convertNullToEmpty(String szStringToConvert) {
    if(szStringToConvert == null)
      return "";
    else
      return szStringToConvert;
  }

  public short getWTPError() {
    return wtpError;
  }

  short m_nSessionID;
  boolean granted;
  byte productType;
  short wtpError;
  int serverSessionID;
  /**
   * Sent to the server, then replaced by the value read from the reply.
   */
  String clientName;
  String productImageURL;
  String companyName;
  String productName;
  String serverVersion;
  int serverBuildNumber;
  String m_strUsername;
  String domain;
  boolean useCompression;
  boolean useEncryption;
  int clientType;
  String platform;
  String m_strLanguage;
  String cookie;
  String machineName;
  InetAddress address;
}
