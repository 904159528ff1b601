/*
 * Treats closing the dialog's window the same as pressing cancel, by calling fireCancel.
 */
package eltero.graphics;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DownloadDialogWindowListener
    extends WindowAdapter
{
    final DownloadDialog dialog;

    /**
     * DownloadDialogWindowListener
     *
     * @param dialog DownloadDialog
     */
    DownloadDialogWindowListener(final DownloadDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * windowClosing
     *
     * @param event WindowEvent
     */
    public void windowClosing(WindowEvent event)
    {
        dialog.fireCancel();
    }
}
