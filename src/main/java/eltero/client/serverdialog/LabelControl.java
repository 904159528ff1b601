package eltero.client.serverdialog;

import eltero.graphics.LabelComponent;

/**
 * Displays a Label AWT control on behalf of the server.
 */
class LabelControl extends LabelComponent implements DialogItem {

	private int m_nID;

	public int getID() {
		return m_nID;
	}

	LabelControl(
		int nID,
		String sText,
		byte nFlags
	) {
		// The text passes through removeAmpersands both here and in setText.
		super(ServerDialog.removeAmpersands(sText));
		m_nID = nID;
		if ((nFlags & (byte)0x01) == 0) {
			setVisible(false);
		}
		if ((nFlags & (byte)0x02) == 0) {
			setEnabled(false);
		}
		// Flag 0x10 clear turns the 3D style off.
		if ((nFlags & (byte)0x10) == 0) {
			setThreeD(false);
		}
		// Alignment flag 0x04 (left) takes precedence over 0x08 (center); with neither set, the
		// text is right-aligned.
		if ((nFlags & (byte)0x04) != 0) {
			setAlignment(LabelComponent.LEFT);
		} else if ((nFlags & (byte)0x08) != 0) {
			setAlignment(LabelComponent.CENTER);
		} else {
			setAlignment(LabelComponent.RIGHT);
		}
	}

	/**
	 * Sets the text for this label
	 *
	 * @param newText The new text to be set
	 */
	public void setText(String newText) {
		super.setText(ServerDialog.removeAmpersands(newText));
	}
}
