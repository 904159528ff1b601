/*
 * Reads a dialog ID, then a short length and that many bytes. The dialog ID is always set, while
 * data is filled only when the length is positive.
 */
package eltero.wtp;

public class DialogDataReply extends WtpMessage {


      private short dialogID;
      private short length;
      private byte[] data;


     public DialogDataReply(WtpConnection info){ super(info);}

      public byte[] getData(){ return data;}
      public short getDialogID(){ return dialogID;}

      public short getLength(){ return length;}

      public boolean receive()
      {
          dialogID = m_inputstream.readShort();
          length = m_inputstream.readShort();
          // A zero or negative length leaves data as it was, which is null on the first reply.
          if(length>0)
          {
	      data = new byte[length];
              m_inputstream.readFully(data,0,length);
          }
        return true;
     }

}
