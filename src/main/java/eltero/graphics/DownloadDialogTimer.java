/*
 * Acts as the update timer's tick handler: each tick asks the dialog to queue a display update,
 * and when the size is unknown it first adds one byte.
 */
package eltero.graphics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DownloadDialogTimer
    implements ActionListener
{
    final DownloadDialog dialog;

    /**
     * DownloadDialogTimer
     *
     * @param dialog DownloadDialog
     */
    DownloadDialogTimer(final DownloadDialog dialog)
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
        if (dialog.fileSize == DownloadDialog.UNKNOWN_FILE_SIZE)
            dialog.incrementDownloadAmount(1);
        dialog.scheduleUpdate();
    }
}
