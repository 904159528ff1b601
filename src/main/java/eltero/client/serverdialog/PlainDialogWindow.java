package eltero.client.serverdialog;

import java.awt.Frame;
import java.awt.Window;

/**
 * The window of a server-defined dialog that has no title bar.
 */
class PlainDialogWindow extends Window {

	private ServerDialog dialog;

	PlainDialogWindow(
		Frame parentFrame,
		ServerDialog dialog
	) {
		super(parentFrame);
		this.dialog = dialog;
	}

	public void finalize() throws Throwable {
		// Child components are removed before the window itself is finalized.
		removeAll();

		super.finalize();
	}
}
