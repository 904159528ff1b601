/*
 * Event-queue task that opens or closes the owner's page progress dialog.
 */
package eltero.client;

class PdfPrintStatusTask implements Runnable
{
    private final byte status;
    final PdfPrintHandler owner;

    PdfPrintStatusTask(PdfPrintHandler handler, byte status)
    {
	this.status = status;
	owner = handler;
    }

    public void run()
    {

	// Status 1 opens it; any other value closes it.
	if (status == 1)
	{
	    owner.showPageDialog();
	}
	else
	{
	    owner.closePageDialog();
	}
    }
}
