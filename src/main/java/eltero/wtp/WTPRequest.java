/*
 * Abstract base for requests that holds the connection and reads from its command stream input;
 * the send and reply hooks default to doing nothing and succeeding, so a subclass only has to
 * supply receive.
 */
package eltero.wtp;

import java.io.IOException;

public abstract class WTPRequest {

  public WTPRequest(WtpConnection wtpinfo) {
    m_wtpinfo = wtpinfo;
    m_inputstream = m_wtpinfo.GetCommandStreamInputStream();
  }

  public boolean reply() {
    return true;
  }

  int getReceiveSize() {
    return 0;
  }

  protected boolean sendMessageSpecificData() throws IOException {
    return true;
  }

  /**
   * By default no reply message ID is associated, and getReceiveSize reports 0.
   */
  short getReceiveID() {
    return WtpConstants.STOCR_NoReply;
  }

  public abstract boolean receive();

  protected WtpConnection m_wtpinfo;
  protected WtpInputStream m_inputstream;
}
