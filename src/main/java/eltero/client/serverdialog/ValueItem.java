package eltero.client.serverdialog;

/**
 * This interface is the essential set for items that have a value.
 *
 * @see h1
 */
interface ValueItem extends DialogComponent {
    /**
     * Each item exposes exactly one int as its value.
     */
    void setValue(int v);

    int getValue();
}
