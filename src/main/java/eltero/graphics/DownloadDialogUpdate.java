package eltero.graphics;

/**
 * Runs a display update of the download dialog, used to dispatch
 * updates to the AWT event thread.
 */
class DownloadDialogUpdate
    implements Runnable
{
    final DownloadDialog dialog;

    /**
     * Constructor.
     * @param dialog the dialog to update.
     */
    DownloadDialogUpdate(final DownloadDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Updates the dialog display.
     */
    public void run()
    {
        // Queued by scheduleUpdate once per timer tick.
        dialog.updateDisplay();
    }
}
