/*
 * Bare AWT container that holds the dialog's OK and Cancel buttons.
 */
package eltero.client;

import java.awt.Container;

class ButtonRow extends Container
{
	final ParameterDialog outer;

	ButtonRow(ParameterDialog outer)
	{
		this.outer = outer;
	}
}
