package eltero.client.serverdialog;

/**
 * This interface is the essential set for any item.
 *
 * @see h1
 */
interface DialogItem extends h1 {
    void setText(String text);

    String getText();
}
