package eltero.client.serverdialog;

/**
 * This interface is the essential set for items that have a value.
 *
 * @see h1
 */
interface ValueItem extends h1 {
    void setValue(int v);

    int getValue();
}
