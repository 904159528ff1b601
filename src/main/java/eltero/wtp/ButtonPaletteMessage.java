/*
 * Tells the server that a palette button was pressed by writing the button ID and the palette
 * name; no reply is awaited.
 */
package eltero.wtp;

import java.io.IOException;

public class ButtonPaletteMessage extends WtpRequest
{
	protected short getMessageID() { return(WtpConstants.CTOS_ButtonPressed); }

	public ButtonPaletteMessage(
		WtpConnection wtpinfo, short nButtonID, String szPaletteName
	)
	{
		super(wtpinfo);

		m_nButtonID = nButtonID;
		m_szPaletteName = szPaletteName;
	}

	protected short getReplyID() { return(WtpConstants.CTOSR_NoReplyExpected); }
	/**
	 * Field order must match getMessageSize: a 2-byte ID, then the length-prefixed name.
	 */
	public boolean sendMessageSpecificData() throws IOException
	{
		m_outputstream.writeShort(m_nButtonID);
		m_outputstream.writeWTPString(m_szPaletteName);
		return true;
	}

	protected int getMessageSize()
	{
		// For a palette named "main" the size is 2 + 2 + 4 = 8 bytes.
		return(
			2 + /* Button ID */
			2 + /* Length of the palette name */
			m_szPaletteName.length() /* Palette name */
		);
	}

	protected short m_nButtonID;
	protected String m_szPaletteName;
}
