/*
 * Contract for dialog components that request and process keyboard focus.
 */
package eltero.client.serverdialog;

import java.awt.event.FocusEvent;

interface FocusableControl extends DialogComponent {

	void requestFocus();

	void processFocusEvent(FocusEvent evt);
}
