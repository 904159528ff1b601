/*
 * Sends an item ID, a sub ID and a directory string under CTOS_GetButtonPalettePictures, then
 * waits for the matching reply. From that reply it keeps one string, returned by getSizeDir.
 * WtpRequest.send frames both the payload and the reply.
 */
package eltero.wtp;

import java.io.IOException;

public class DirectoryRequest extends WtpRequest {

      private String  sizeDir;
      private short itemID;
      private short subID;
      private String dir;

      /**
       * send calls this after reading the reply header. The leading int is read only to reach the
       * string, and its value is discarded.
       */
      public boolean readMessageSpecificData(MessageHeaderReader recv) throws IOException {
      	int dataLength = m_inputstream.readInt();
      	sizeDir = m_inputstream.readWTPString();
	return true;
      }

      protected short getMessageID()
      {
          return WtpConstants.CTOS_GetButtonPalettePictures;
      }

       public DirectoryRequest(WtpConnection info,String dir,short itemID,short subID)
       {
	    super(info);
            this.dir  = dir;
            this.itemID  = itemID;
            this.subID  = subID;
       }

       protected short getReplyID()
       {
              return WtpConstants.CTOSR_GetButtonPalettePictures;
       }


       public boolean sendMessageSpecificData() throws IOException
       {
	m_outputstream.writeInt(0);
	m_outputstream.writeShort(itemID);
	m_outputstream.writeShort(subID);
	// The directory goes out as a short character count followed by its bytes, which
	// getMessageSize counts as 2 + length.
	m_outputstream.writeShort((short)dir.length());
	m_outputstream.writeBytes(dir);
	return true;
       }
         
       public String getSizeDir() { return sizeDir; }

       // the message data size is the leading int, size of itemID, size of subID, counted string
       protected int getMessageSize()
       {
	   // 10 is 4 + 2 + 2 + 2 before the directory characters, so a directory of 6 characters gives
	   // 16.
	   return 10 + dir.length();
       }

}
