/*
 * Non-modal AWT dialog owned by the parent frame; holds its ServerDialog and removes its children
 * when finalized.
 */
package eltero.client.serverdialog;

import java.awt.Dialog;
import java.awt.Frame;

class DialogWindow extends Dialog {

	private ServerDialog dialog;

	DialogWindow(
		String sTitle,
		Frame parentFrame,
		ServerDialog dialog
	) {
		super(
			parentFrame,
			sTitle,
			false
		);
		this.dialog = dialog;
	}

	public void finalize() throws Throwable {
		removeAll();

		super.finalize();
	}
}
