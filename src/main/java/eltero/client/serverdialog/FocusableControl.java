package eltero.client.serverdialog;

import java.awt.event.FocusEvent;

interface FocusableControl extends h1 {

	void requestFocus();

	void processFocusEvent(FocusEvent evt);
}
