/*
 * Builds a CTOS_DialogBoxAction message carrying a dialog ID, an item ID, a flag byte, a short
 * length and text, and awaits no reply.
 */
package eltero.wtp;

import java.io.IOException;

public class DataRequest extends WtpRequest {
      private short dialogID;
      private short itemID;
      private byte flags;
      private short length;
      private String text;

      protected short getMessageID()
      {
	return WtpConstants.CTOS_DialogBoxAction;
      }

       /**
        * This form takes an explicit length with empty text, so the length field goes out with no
        * text bytes after it.
        */
       public DataRequest(WtpConnection info, short dialogID, short itemID, byte flags, short length)
       {
	    super(info);
            this.dialogID = dialogID;
            this.itemID = itemID;
            this.flags = flags;
            this.length = length;
            this.text = new String("");
       }

       /**
        * Here the length comes from the text, one unit per character.
        */
       public DataRequest(WtpConnection info,short dialogID,short itemID,byte flags,String text)
       {
	    super(info);
            this.dialogID = dialogID;
            this.itemID = itemID;
            this.flags  = flags;
            length  = (short)text.length();
            this.text   = text;
       }

       protected short getReplyID()
       {
               return WtpConstants.CTOSR_NoReplyExpected;
       }

       public boolean sendMessageSpecificData() throws IOException
       {
	m_outputstream.writeShort(dialogID);
	m_outputstream.writeShort(itemID);
	m_outputstream.writeByte(flags);
	m_outputstream.writeShort(length);
	m_outputstream.writeBytes(text);
	return true;
       }

       /**
        * 7 is 2 + 2 + 1 + 2 for the fields before the text, so a three-character text gives 10.
        */
       protected int getMessageSize()
       {
           //dialog id, item id, flags, length + #  bytes in text
       	   return 7 + text.length();
       }

}
