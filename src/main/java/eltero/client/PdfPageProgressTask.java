/*
 * Event-queue task that refreshes the owner's page progress display.
 */
package eltero.client;

class PdfPageProgressTask implements Runnable
{
    final PdfPrintHandler owner;

    PdfPageProgressTask(PdfPrintHandler handler)
    {
	owner = handler;
    }

    public void run()
    {
	owner.updatePageProgress();
    }
}
