package eltero.client.serverdialog;

interface ItemsControl extends h1 {

	void setItems(String[] items);
}
