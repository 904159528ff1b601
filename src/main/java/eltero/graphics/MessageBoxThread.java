/*
 * Runs doMessageBox on its own thread, so the caller does not wait.
 */
package eltero.graphics;

class MessageBoxThread extends Thread {

	MessageBoxThread( MessageBoxDialog dialog, String name ) {
		super( name );
		this.dialog = dialog;
	}

	public void run() {
		dialog.doMessageBox();
	}

	final MessageBoxDialog dialog;
}
