/*
 * Reads one boolean reply into shown, which stays true until receive has run.
 */
package eltero.wtp;

public class ShowReply extends WtpMessage {

  boolean shown = true;

  ShowReply (WtpConnection info) { super(info);}

  public boolean show() { return shown; }

  public boolean receive()
  {
     shown = m_inputstream.readBoolean();
     return true;
  }

}
