/*
 * Receives a compressed PDF in chunks, inflates it into a numbered temporary file in a per-user
 * print directory, and then asks the application to show it, optionally after moving it to a name
 * the user picks. A transfer starts with setFileLength, which opens the file, a new Inflater and
 * the progress dialog; appendData follows for each chunk; endOfFileReached or errorOccurred
 * finishes it, releasing stream and inflater through freeResources. A null outputStream marks that
 * no transfer is active. Print status and page progress are passed to small tasks on the event
 * queue, which call back into the synchronized dialog methods.
 */
package eltero.client;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import eltero.graphics.DownloadDialog;
import eltero.graphics.MessageBoxDialog;
import eltero.util.BaseApplication;
import eltero.util.EventQueueInvoker;
import eltero.wtp.FileTransferListener;

/* package */ class PdfPrintHandler implements FileTransferListener
{
    private BaseApplication m_appServices;
    private Frame frame;
    private String userHome;
    private String printDir;
    private FileOutputStream outputStream;
    private DownloadDialog downloadDialog;
    /**
     * Expected length passed to the download dialog as its total.
     */
    private int fileLength;
    private boolean promptForSave;
    /**
     * Temporary file in printDir; it is replaced by the user's chosen file only after a rename
     * succeeds.
     */
    private File outputFile;
    /**
     * Created in setFileLength and ended in freeResources, so it exists exactly while outputStream
     * is open.
     */
    private Inflater inflater;
    /**
     * 1024-byte work area that each inflate call fills before those bytes are written out.
     */
    private byte[] buffer;
    /**
     * Latest page reported by handlePDFPrintStatusProgress, read later on the event thread by
     * updatePageProgress.
     */
    private int pageNumber = 0;
    private DownloadDialog pageDialog;
    /**
     * Written by the download dialog's cancel listener; volatile so that write is seen by the
     * thread that runs endOfFileReached.
     */
    private volatile boolean cancelled;

    PdfPrintHandler(BaseApplication m_appServices, Frame f)
    {
	super();
        this.m_appServices = m_appServices;
	frame = f;

	//	get the user home directory and use it as a base dir
	//	for the print directory, then create that directory
	//	and remove print files left from earlier runs

	try
	{
	    // Each privilege step sits in a try that swallows any Throwable: Class.forName throws when
	    // the class is absent, so on runtimes without that API the step is simply skipped.
	    if (Class.forName("com.ms.security.PolicyEngine") != null)
		com.ms.security.PolicyEngine.assertPermission(
		    com.ms.security.PermissionID.PROPERTY);
	}
	catch (Throwable t) {}

	// A second optional privilege API, tried on its own whether or not the first one succeeded.
	try
	{
	    if(Class.forName("netscape.security.PrivilegeManager") != null)
	        netscape.security.PrivilegeManager.enablePrivilege("UniversalPropertyRead");
	}
	catch (Throwable t) {}

	// userHome ends with the platform separator so names can be appended to it directly.
	userHome = new StringBuffer().append(
			System.getProperty("user.home")).append(
			    File.separator).toString();

	// printDir is userHome, then two folder names from application strings 3007 and 3008, then
	// print, each followed by a separator; with a home of /home/u it reads
	// /home/u/first/second/print/.
	printDir = new StringBuffer().append(
			userHome).append(
			    m_appServices.getHTMLURLString(3007)
				).append(File.separator).append(
				    m_appServices.getHTMLURLString(3008)
					).append(File.separator).append(
					    "print").append(
						File.separator).toString();

	try
	{
	    if (Class.forName("com.ms.security.PolicyEngine") != null)
		com.ms.security.PolicyEngine.assertPermission(
		    com.ms.security.PermissionID.FILEIO);
	}
	catch (Throwable t) {}

	try
	{
	    if(Class.forName("netscape.security.PrivilegeManager") != null)
	        netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
	}
	catch (Throwable t) {}

	File dir = new File(printDir);
	// If mkdirs cannot create the directory, the listing in deleteOldPrintFiles returns null and
	// cleanup does nothing, and setFileLength later fails to open a file.
	dir.mkdirs();

	deleteOldPrintFiles();
    }

    /**
     * Starts a transfer: records length and save choice, clears cancelled, opens a new print file,
     * then creates the inflater and buffer and shows the dialog. If no file opens, an error box is
     * shown and outputStream stays null, so later appendData and endOfFileReached calls do
     * nothing.
     */
    public void setFileLength(int length, boolean promptForSave)
    {
	try
	{
	    if (Class.forName("com.ms.security.PolicyEngine") != null)
		com.ms.security.PolicyEngine.assertPermission(
		    com.ms.security.PermissionID.FILEIO);
	}
	catch (Throwable t) {}

	try
	{
	    if(Class.forName("netscape.security.PrivilegeManager") != null)
	        netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
	}
	catch (Throwable t) {}

	this.fileLength = length;
	this.promptForSave = promptForSave;
	cancelled = false;

	//	try up to 10 times to create a new print file

	for (int i = 0; (i < 10) && (outputStream == null); i++)
	{
	    // Each attempt asks nextPrintFile for the first unused name; an open failure is swallowed
	    // and another attempt follows, at most 10, stopping at the first stream that opens.
	    outputFile = nextPrintFile();

	    try
	    {
		outputStream = new FileOutputStream(outputFile);
	    }
	    catch (IOException ioe)
	    {
	    }
	}

	//	if file creation failed, the received data cannot be
	//	written, so it is ignored

	if (outputStream == null)
	{
	    //  notify user of error and return

	    try
	    {
		if(Class.forName("netscape.security.PrivilegeManager") != null)
		    netscape.security.PrivilegeManager.enablePrivilege("UniversalTopLevelWindow");
	    }
	    catch (Throwable t) {}

	    // Every message box in this class passes error text, string 3 and the same short value 49.
	    MessageBoxDialog imb = 
		new MessageBoxDialog(m_appServices, frame, 
			 m_appServices.getErrorString(1067),
			 m_appServices.getString(3),
			 (short) 49);
	    imb.doMessageBox();
	    return;
	}

	//	instantiate a new inflater

	inflater = new Inflater();

	//	allocate the decompression buffer

	buffer = new byte[1024];

	// The dialog is shown only after stream, inflater and buffer exist.
	showDownloadDialog();
    }

    /**
     * clearDownloadDialog and clearPageDialog drop the reference without closing any window,
     * unlike closePageDialog; synchronizing them orders them with the show methods that replace
     * these fields.
     */
    synchronized void clearDownloadDialog()
    {
	downloadDialog = null;
    }

    synchronized void clearPageDialog()
    {
	pageDialog = null;
    }

    synchronized void closePageDialog()
    {
	// Closing when no page dialog is open, or closing twice, does nothing.
	if (pageDialog == null)
	    return;

	pageDialog.closeDialog();
	pageDialog = null;
    }

    /**
     * Clears the field after closing, so a second call returns at once.
     */
    private void closeDownloadDialog()
    {
	if (downloadDialog == null)
	    return;

	downloadDialog.closeDialog();
	downloadDialog = null;
    }

    private void deleteOldPrintFiles()
    {
	//	Deletes the files in the print directory whose names start
	//	with "Print" and end with ".pdf"

	try
	{
	    if (Class.forName("com.ms.security.PolicyEngine") != null)
		com.ms.security.PolicyEngine.assertPermission(
		    com.ms.security.PermissionID.FILEIO);
	}
	catch (Throwable t) {}

	try
	{
	    if(Class.forName("netscape.security.PrivilegeManager") != null)
	        netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
	}
	catch (Throwable t) {}

	File dir = new File(printDir);
	// PrintFileFilter accepts names that start with Print and end in .pdf in any letter case.
	String[] printFiles = dir.list(new PrintFileFilter(this));

	//	the directory may not exist or be unreadable
	if (printFiles == null)
	    return;

	for (int i = 0; i < printFiles.length; i++)
	{
	    File f = new File(dir, printFiles[i]);
	    // A failed delete is ignored and the file stays.
	    f.delete();
	}
    }

    /**
     * Feeds one compressed chunk to the inflater and writes out all the output it can give now;
     * inflater state carries over, so chunks must arrive in order. On a write or format error the
     * transfer is torn down and an error box shown, and outputStream is left null so later chunks
     * are skipped.
     */
    public void appendData(int length, byte[] b)
    {
	//	if the output file could not be created, return

	if (outputStream == null)
	    return;

	try
	{
	    //	decompress the data bytes and write the decompressed bytes
	    //	to the file

	    inflater.setInput(b, 0, length);

	    // The loop ends when the inflater wants the next chunk or has reached the end of the
	    // compressed data. It never checks cancelled, so a cancelled download is still written and
	    // removed later in endOfFileReached.
	    while (true)
	    {
		if (inflater.needsInput())
		    return;

		if (inflater.finished())
		    return;

		// inflate returns how many bytes it placed in buffer, up to 1024, and that count is added
		// to the dialog's progress.
		int decompressedLength = inflater.inflate(buffer);
		outputStream.write(buffer, 0, decompressedLength);
		downloadDialog.incrementDownloadAmount(decompressedLength);
	    }
	}
	catch (IOException e)
	{
	    //  free the resources

	    freeResources();
	    // The stream is closed and cleared first, so chunks that keep arriving after this failure
	    // are ignored.
	    closeDownloadDialog();

	    //  notify user of error and return

	    try
	    {
		if(Class.forName("netscape.security.PrivilegeManager") !=
		   null)
		    netscape.security.PrivilegeManager.enablePrivilege(
			"UniversalTopLevelWindow");
	    }
	    catch (Throwable t) {}

	    MessageBoxDialog imb = 
		new MessageBoxDialog(m_appServices, frame, 
			 m_appServices.getErrorString(1069),
			 m_appServices.getString(3),
			 (short) 49);
	    imb.doMessageBox();
	    return;
	}
	catch (DataFormatException dfe)
	{
	    //  free the resources

	    freeResources();
	    closeDownloadDialog();

	    //  notify user of error and return

	    try
	    {
		if(Class.forName("netscape.security.PrivilegeManager") !=
		   null)
		    netscape.security.PrivilegeManager.enablePrivilege(
			"UniversalTopLevelWindow");
	    }
	    catch (Throwable t) {}

	    // Data that is not valid deflate input is reported with the same message as a write
	    // failure.
	    MessageBoxDialog imb = 
		new MessageBoxDialog(m_appServices, frame, 
			 m_appServices.getErrorString(1069),
			 m_appServices.getString(3),
			 (short) 49);
	    imb.doMessageBox();
	    return;
	}
    }

    /**
     * Cleanup runs only while a file is open, but the error box is shown either way.
     */
    public void errorOccurred(short errorCode)
    {
	//  free the resources

	if (outputStream != null)
	{
	    freeResources();
	    closeDownloadDialog();
	}

	//  notify user of error

	try
	{
	    if(Class.forName("netscape.security.PrivilegeManager") != null)
		netscape.security.PrivilegeManager.enablePrivilege(
		    "UniversalTopLevelWindow");
	}
	catch (Throwable t) {}

	MessageBoxDialog imb = 
	    new MessageBoxDialog(m_appServices, frame, 
		       m_appServices.getErrorString(1068),
		       m_appServices.getString(3),
		       (short) 49);
	imb.doMessageBox();
    }

    /**
     * Finishes a transfer: closes the file, then deletes it if cancelled, otherwise optionally
     * moves it to a chosen path and asks the application to show it. If the user dismisses the
     * save dialog, or the delete or rename fails, the PDF is still shown from its temporary path.
     * Does nothing if no file is open.
     */
    public void endOfFileReached()
    {
	if (outputStream != null)
	{
	    //  free the resources, close the download dialog

	    freeResources();
	    closeDownloadDialog();

	    //  a download the user cancelled is dropped

	    if (cancelled)
	    {
		outputFile.delete();
		return;
	    }

	    //  if prompting the user for filename, do so

	    if (promptForSave)
	    {
		// Null means the user dismissed the dialog; the temporary file is then kept and shown.
		String fileName = promptForSaveFile();

		if (fileName != null)
		{
		    //	Move the file to the selected name

		    try
		    {
			if (Class.forName("com.ms.security.PolicyEngine") != null)
			    com.ms.security.PolicyEngine.assertPermission(
				com.ms.security.PermissionID.FILEIO);
		    }
		    catch (Throwable t) {}

		    try
		    {
			if(Class.forName("netscape.security.PrivilegeManager") != null)
			    netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
		    }
		    catch (Throwable t) {}

		    File outF = new File(fileName);
		    boolean ok = true;

		    // An existing target is deleted first, since File.renameTo may fail when the
		    // destination exists.
		    if (outF.exists())
			ok = outF.delete();

		    if (!ok)
		    {
			//  notify the user

			try
			{
			    if(Class.forName("netscape.security.PrivilegeManager") != null)
			    netscape.security.PrivilegeManager.enablePrivilege("UniversalTopLevelWindow");
			}
			catch (Throwable t) {}

			MessageBoxDialog imb = 
			    new MessageBoxDialog(m_appServices, frame, 
			    m_appServices.getErrorString(1072),
			    m_appServices.getString(3),
			    (short) 49);
			imb.doMessageBox();
		    }
		    else
		    {
			// outputFile moves to the new path only on success, so the show call below uses
			// whichever path now holds the file.
			if (outputFile.renameTo(outF))
			    outputFile = outF;
			else
			{
			    //  notify the user

			    try
			    {
				if(Class.forName("netscape.security.PrivilegeManager") != null)
				    netscape.security.PrivilegeManager.enablePrivilege("UniversalTopLevelWindow");
			    }
			    catch (Throwable t) {}

			    MessageBoxDialog imb = 
				new MessageBoxDialog(m_appServices, frame, 
					 m_appServices.getErrorString(1072),
					 m_appServices.getString(3),
					 (short) 49);
			    imb.doMessageBox();
			}
		    }
		}
	    }

	    //  show the PDF document

	    m_appServices.showPDFDocument(outputFile.getAbsolutePath());
	}
    }

    /**
     * Callers check that outputStream is open first, and inflater exists whenever it is; both
     * fields end up null, so the next setFileLength starts from a clean state.
     */
    private void freeResources()
    {
	//  close the stream

	try
	{
	    outputStream.close();
	}
	catch (IOException ioe)
        {
	    //  ignore exceptions during stream close
        }
	finally
	{
	    // Cleared in finally so the handler reads as idle even if close throws.
	    outputStream = null;
	}

	//  end the inflater and release the reference to it

	inflater.end();
	// end has released the inflater's native memory; dropping the reference keeps it from being
	// used again.
	inflater = null;
    }

    /**
     * Builds a DownloadDialog from localized strings fetched by number; l and showBar go straight
     * to the dialog, fileLength with a bar for downloads and -1 without one for pages.
     */
    private DownloadDialog createProgressDialog(String caption, long l,
					  boolean showBar)
    {
	try
	{
	    if(Class.forName("netscape.security.PrivilegeManager") != null)
	    netscape.security.PrivilegeManager.enablePrivilege("UniversalTopLevelWindow");
	}
	catch (Throwable t) {}

	String url1 = m_appServices.getString(113);
	String url2 = m_appServices.getString(114);
	String url3 = m_appServices.getString(115);
	String url4  = m_appServices.getString(125);
	String name1 = m_appServices.getString(116);
	String name2 = m_appServices.getString(117);
	String name3 = m_appServices.getString(118);
	String name4 = m_appServices.getString(119);
	String name5 = m_appServices.getString(120);
	String name6 = m_appServices.getString(121);
	String time1 = m_appServices.getString(122);
	String time2 = m_appServices.getString(123);
	String time3 = m_appServices.getString(124);
	String cancel = m_appServices.getString(100);
	
	DownloadDialog id =
	    new DownloadDialog(frame, 
			      caption, 
			      l, 
			      showBar, 
			      m_appServices.getLocale(),
			      url1,
			      url2,
			      url3,
			      url4,
			      name1,
			      name2,
			      name3,
			      name4,
			      name5,
			      name6,
			      time1,
			      time2,
			      time3,
			      cancel);

	return id;
    }

    /**
     * Replaces any open download dialog, makes its cancel action set cancelled, centres it over
     * the frame and starts its automatic updates.
     */
    private synchronized void showDownloadDialog()
    {
	//  close any existing dialog

	if (downloadDialog != null)
	    downloadDialog.closeDialog();

	//  create and show the progress dialog

	downloadDialog = createProgressDialog(
					m_appServices.getString(
						    112),
					      fileLength,
					      true);
	downloadDialog.setCancelListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		cancelled = true;
	    }
	});
	Rectangle fRect = frame.getBounds();
        Dimension dialogDimension = downloadDialog.getSize();
	// Centring example: a frame at x 100 that is 800 wide with a 300-wide dialog gives 100 + (800
	// - 300) / 2 = 350; a dialog wider than the frame lands left of the frame's edge.
	int x = fRect.x + ((fRect.width-dialogDimension.width)/2);
	int y = fRect.y + ((fRect.height-dialogDimension.height)/2);
	downloadDialog.setLocation(x, y);
	downloadDialog.setVisible(true);

        //  start ticking the progress meter

        downloadDialog.startAutoUpdate();
    }

    /**
     * Runs on the event thread through PdfPrintStatusTask; the same steps as showDownloadDialog
     * but with -1, no bar and no cancel listener.
     */
    synchronized void showPageDialog()
    {
	//  close any existing dialog

	if (pageDialog != null)
	    pageDialog.closeDialog();

	//  create and show the progress dialog

	pageDialog = createProgressDialog(
					m_appServices.getString(
						    111),
					      -1,
					      false);
	Rectangle fRect = frame.getBounds();
        Dimension dialogDimension = pageDialog.getSize();
	int x = fRect.x + ((fRect.width-dialogDimension.width)/2);
	int y = fRect.y + ((fRect.height-dialogDimension.height)/2);
	pageDialog.setLocation(x, y);
	pageDialog.setVisible(true);

        //  start ticking the progress meter

        pageDialog.startAutoUpdate();
    }

    /**
     * AWT's FileDialog is modal, so this waits for the user, starting in userHome; it returns the
     * full path, or null if no file was chosen.
     */
    private String promptForSaveFile()
    {
	FileDialog fd = new FileDialog(frame, 
					 m_appServices.getString(
					     126),
					 FileDialog.SAVE);
	Rectangle fRect = frame.getBounds();
        Dimension dialogDimension = fd.getSize();
	int x = fRect.x + ((fRect.width-dialogDimension.width)/2);
	int y = fRect.y + ((fRect.height-dialogDimension.height)/2);
	fd.setLocation(x, y);
	fd.setDirectory(userHome);
	fd.setVisible(true);

	String savePath = null;
	String file = fd.getFile();

	if (file != null)
	{
	    savePath = new StringBuffer().append(fd.getDirectory()).append(
	        file).toString();

	    String extension = "pdf";

	    // A path already ending in .pdf or in a bare dot is kept; anything else gets .pdf added,
	    // so report becomes report.pdf while report. stays as typed. The test is case sensitive,
	    // so report.PDF becomes report.PDF.pdf.
	    if (!savePath.endsWith(new StringBuffer().append('.').append(
		extension).toString()) && !savePath.endsWith(
		    new StringBuffer().append("").append('.').toString()))
	    {
		savePath = new StringBuffer().append(savePath).append(
		    '.').append(extension).toString();
	    }
	}

	return savePath;
    }

    /**
     * Posts the status to the event queue so the page dialog is opened or closed there, whatever
     * thread calls this.
     */
    public void handlePDFPrintStatus(byte status)
    {
	//  schedule the task on the event thread

	EventQueueInvoker.invokeLater(new PdfPrintStatusTask(this, status));
    }

    /**
     * Shows the stored pageNumber as it is when the task runs, so quick updates can skip pages;
     * does nothing once the page dialog is closed.
     */
    synchronized void updatePageProgress()
    {
	if (pageDialog == null)
	    return;

	pageDialog.updatePageBeingProcessed(pageNumber);
    }

    public void handlePDFPrintStatusProgress(int page)
    {
	//  schedule the task on the event thread

	pageNumber = page;
	// The page travels through the field, not the task, so several queued tasks all show the
	// newest page.
	EventQueueInvoker.invokeLater(new PdfPageProgressTask(this));
    }

    /**
     * Checks Print0.pdf, Print1.pdf and onward in printDir, from 0 on every call, and returns the
     * first name with no file; the file itself is created only when setFileLength opens a stream
     * on it.
     */
    private File nextPrintFile()
    {
	try
	{
	    if (Class.forName("com.ms.security.PolicyEngine") != null)
		com.ms.security.PolicyEngine.assertPermission(
		    com.ms.security.PermissionID.FILEIO);
	}
	catch (Throwable t) {}

	try
	{
	    if(Class.forName("netscape.security.PrivilegeManager") != null)
	        netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
	}
	catch (Throwable t) {}

	int currentIndex = 0;
	File f;

	do
	{
	    // With Print0.pdf and Print1.pdf present, the result is Print2.pdf.
	    String fname = new StringBuffer().append(printDir).append("Print").append(currentIndex++).append('.').append("pdf").toString();
	    f = new File(fname);
	}
	while ((f == null) || f.exists());

	return f;
    }
}
