/*
 * Contract for dialog components whose item strings can be replaced.
 */
package eltero.client.serverdialog;

interface ItemsControl extends DialogComponent {

	void setItems(String[] items);
}
