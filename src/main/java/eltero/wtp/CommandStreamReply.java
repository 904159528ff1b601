/*
 * Reads a short length and then that many bytes into a reusable buffer that starts at 128 bytes
 * and grows only when a reply is longer.
 */
package eltero.wtp;

public class CommandStreamReply extends WTPRequest {

 short length;
 byte[] commandStream = new byte[128];


 public byte[] getCommandStream(){ return commandStream; }

 public CommandStreamReply(WtpConnection info){ super(info);}

 public short getLength(){ return length; }

 public boolean receive()
 {
   length = m_inputstream.readShort();
   if(length>0)
   {
	// Because the buffer is reused, it can be longer than the data. After a 200-byte reply and
	// then a 50-byte one, bytes 50 to 199 are left from the earlier reply, so use getLength.
	if(commandStream == null ||  commandStream.length < length)
	{
		commandStream = new byte[length];
		if(commandStream == null) return false;
	}
	m_inputstream.readFully(commandStream,0,length);
   }
   return true;
 }
}
