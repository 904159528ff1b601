/*
 * Reads a short length followed by that many bytes into a newly allocated array.
 */
package eltero.wtp;

public class DataReply extends WtpMessage {


      private short length;
      private byte[] data;


     public DataReply(WtpConnection info){ super(info);}

      public byte[] getData(){ return data;}

      public short getLength(){ return length;}

      public boolean receive()
      {
          length = m_inputstream.readShort();
          // A zero or negative length reads no bytes, and data keeps its previous value, which is
          // null before any payload.
          if(length>0)
          {
	      data = new byte[length];
              m_inputstream.readFully(data,0,length);
          }
        return true;
     }

}
