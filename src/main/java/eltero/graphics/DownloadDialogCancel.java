/*
 * Listens to the dialog's cancel button: any press calls fireCancel, which closes the dialog and
 * stops its timer before notifying the cancel listener.
 */
package eltero.graphics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DownloadDialogCancel
    implements ActionListener
{
    final DownloadDialog dialog;

    /**
     * DownloadDialogCancel
     *
     * @param dialog DownloadDialog
     */
    DownloadDialogCancel(final DownloadDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * actionPerformed
     *
     * @param event ActionEvent
     */
    public void actionPerformed(ActionEvent event)
    {
        dialog.fireCancel();
    }
}
