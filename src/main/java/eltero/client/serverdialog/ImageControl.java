/*
 * Shows a server-named image as a dialog item, loading it through the dialog's application
 * services both when built and on setText; getText returns the current image's URL in external
 * form.
 */
package eltero.client.serverdialog;

import eltero.graphics.ImageHolder;

/**
 * Displays an Image control on behalf of the server.
 */
class ImageControl extends ImageHolder implements DialogItem {

	private ServerDialog dialog;

	private int m_nID;

	public int getID() {
		return m_nID;
	}

	ImageControl(
		ServerDialog parentDialog,
		int nID,
		String sImageName,
		byte nFlags
	) {
		super(
			parentDialog.getAppServices().getServerBaseImage(
				2053,
				sImageName
			)
		);
		dialog = parentDialog;
		m_nID = nID;
		// Flag 0x01 clear hides the image; 0x02 set switches on style 2.
		if ((nFlags & (byte)0x01) == 0) {
			setVisible(false);
		}
		if ((nFlags & (byte)0x02) != 0) {
			setThreeD(2);
		}
	}

	public void setText(String sText) {
		setImage(dialog.getAppServices().getServerBaseImage(2053, sText));
	}

	public String getText() {
		return getImageURL().toExternalForm();
	}
}
