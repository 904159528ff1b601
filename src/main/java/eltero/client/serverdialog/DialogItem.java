package eltero.client.serverdialog;

/**
 * This interface is the essential set for any item.
 *
 * @see h1
 */
interface DialogItem extends DialogComponent {
    /**
     * Labels and buttons strip ampersands on the way in, so getText need not return the exact
     * string given to setText.
     */
    void setText(String text);

    String getText();
}
