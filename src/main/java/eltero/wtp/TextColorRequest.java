/*
 * Sends a command string under CTOS_GetButtonPaletteText and waits for the matching reply, which
 * lists entries that each have a text, a text color and a button color. The reply fills three
 * parallel arrays that share the same index, and getText, getTextColor and getButtonColor read
 * them by index afterward.
 */
package eltero.wtp;

import java.awt.Color;
import java.io.IOException;

public class TextColorRequest extends WtpRequest {
      private String command;
      private String[] texts;
      private Color[] textColors;
      private Color[] buttonColors;


      /**
       * send calls this after reading the reply header. The leading int is read only to advance
       * the stream.
       */
      public boolean readMessageSpecificData(MessageHeaderReader recv) {
	int dataLength = m_inputstream.readInt();
	short count = m_inputstream.readShort(); //number of texts
	// With a count of zero or less the arrays stay unset, and every getter returns null.
	if (count > 0)
	{
		texts = new String[count]; //initialize text arrays
		textColors = new Color[count]; //same for other arrays
		buttonColors = new Color[count];
		int m_nRed, m_nGreen, m_nBlue;
		for (short i=0; i<count; i++) 
		{
			texts[i] = m_inputstream.readWTPString();		
			// Each channel is one byte masked to 0..255, the range Color accepts, so byte 0xFF
			// gives 255 instead of -1.
			m_nRed		= (int)(m_inputstream.readByte() & 0xff);
			m_nGreen	= (int)(m_inputstream.readByte() & 0xff);
			m_nBlue		= (int)(m_inputstream.readByte() & 0xff);
			textColors[i] = new Color(m_nRed,m_nGreen,m_nBlue);
			m_nRed		= (int)(m_inputstream.readByte() & 0xff);
			m_nGreen	= (int)(m_inputstream.readByte() & 0xff);
			m_nBlue		= (int)(m_inputstream.readByte() & 0xff);
			buttonColors[i] = new Color(m_nRed,m_nGreen,m_nBlue);
		}
		return true; 
	}
	return true;
      }

      protected short getMessageID()
      {
	return WtpConstants.CTOS_GetButtonPaletteText;
      }

       public TextColorRequest(WtpConnection info,String command) 
       {
	    super(info);
            this.command = command;
       }

       protected short getReplyID()
       {
              return WtpConstants.CTOSR_GetButtonPaletteText;
       }

       public boolean sendMessageSpecificData() throws IOException
       {
	// The payload is a zero int, then the command as a short character count followed by its
	// bytes.
	m_outputstream.writeInt(0);  // data length
	m_outputstream.writeShort((short)command.length());
	m_outputstream.writeBytes(command); //command 
	return true;
       }



       /**
        * Returns null when no reply has filled the array or when the index is at or beyond its
        * length.
        */
       public Color getTextColor(int index)
       {
		if(textColors != null && index < textColors.length) //if valid
			return textColors[index];
		return null;
       }


       public Color getButtonColor(int index)
       {
		if(buttonColors != null && index < buttonColors.length) //if valid
			return buttonColors[index];
		return null;		
       }

       /**
        * 6 is 4 + 2, so a four-character command gives 10.
        */
       protected int getMessageSize()
       {
           // data size, command length + command size
           return 6 + command.length();
       }


       public String getText(int index)
       {
		if (texts != null && index < texts.length) //if valid
			return texts[index];
		return null;
       }


}
