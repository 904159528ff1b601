package eltero.wtp;

public class ShowReply extends pd {

  boolean shown = true;

  ShowReply (px info) { super(info);}

  public boolean show() { return shown; }

  public boolean receive()
  {
     shown = m_inputstream.readBoolean();
     return true;
  }

}
