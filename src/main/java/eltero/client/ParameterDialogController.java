package eltero.client;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;

import netscape.security.PrivilegeManager;

import eltero.graphics.MessageBoxDialog;
import eltero.util.BaseApplication;

/**
 * The constructor builds and shows a modal dialog. setVisible blocks, so construction returns only
 * after confirm or cancel disposes the dialog.
 */
class ParameterDialogController
{
	private ParameterDialog paramDialog;
	private Frame clientFrame;
	private BaseApplication m_appServices;
	private PersoftClient host;


	ParameterDialogController (PersoftClient parent)
	{
		host = parent;
		m_appServices = host.getAppServices();
		clientFrame = host.getClientFrame();

      try
      {
         if (Class.forName ("netscape.security.PrivilegeManager") != null)
   			PrivilegeManager.enablePrivilege ("UniversalTopLevelWindow");
      }
      catch (Throwable exc)
      {
      }

		/* create the dialog */
		paramDialog = new ParameterDialog (clientFrame, m_appServices, this);
		// Placement below reads the packed size, so the dialog must already be packed, as its
		// constructor does.
		paramDialog.addWindowListener (new ParameterDialogCloseListener(ParameterDialogController.this));

		/* position it relative to the parent window */
		Rectangle bounds = clientFrame != null ? clientFrame.getBounds() : new Rectangle(paramDialog.getToolkit().getScreenSize());
		Dimension size = paramDialog.getSize();
		// Centres the dialog on the frame, or on the screen when there is no frame. For example, a
		// frame at x=100 and 800 wide with a 400-wide dialog gives x=100+(800-400)/2=300.
		paramDialog.setLocation (
			bounds.x + (bounds.width - size.width) / 2, 
			bounds.y + (bounds.height - size.height) / 2);

		/* fill in the dialog box */
		ClientSettings params = host.getExternalPrograms();
		paramDialog.setFirstText (params.getBrowserPath());
		paramDialog.setSecondText (params.getPdfViewerPath());

		/* show the dialog box */
		paramDialog.setVisible (true);
	}


	/********************************************************************
	 * Asks user the file to use. Returns null if they cancel.
	 *******************************************************************/
	private String chooseFile (int titleID, String defaultText)
	{
		String fileToUse = "";

		java.awt.FileDialog dialog = new FileDialog (
			clientFrame, m_appServices.getString(titleID));

		/*  display the file open dialog */
		dialog.addNotify();
		Point dialogLocation = paramDialog.getLocation ();
		dialog.setLocation (dialogLocation.x, dialogLocation.y);

		// Splits the default at the last platform separator, so "/usr/bin/viewer" gives directory
		// "/usr/bin" and file "viewer". A path using another separator becomes a bare file name.
		int index = defaultText.lastIndexOf (File.separatorChar);
		if (index != -1)
		{
			dialog.setDirectory (defaultText.substring (0, index));
			dialog.setFile (defaultText.substring (index + 1));
		}
		else
		{
			dialog.setFile (defaultText);
		}

		// The file dialog's setVisible blocks until the user picks or cancels, and the parent
		// stays disabled meanwhile.
		paramDialog.setEnabled (false);
		dialog.setVisible (true);
		paramDialog.setEnabled (true);
		paramDialog.requestFocus ();    /* make sure the dialog is focused */

		/* build the path of the element they've chosen */
		String fileName = dialog.getFile();
		if (null != fileName)
		{
			fileToUse = new StringBuffer ().append(dialog.getDirectory()).append(fileName).toString();
		}
		else
		{
			fileToUse = null;
		}

		return (fileToUse);
	}


	/********************************************************************
	 * Saves file information from the dialog box and checks for validity.
	 *******************************************************************/
	private void saveValues ()
	{
		ClientSettings params = host.getExternalPrograms();

		// Values are stored trimmed. A failed save only shows a warning, because confirm()
		// disposes the dialog either way.
		params.setBrowserPath(paramDialog.getFirstText().trim());
		params.setPdfViewerPath(paramDialog.getSecondText().trim());

		/* show a warning if the values don't validate */
		if (!params.save())
		{
         try
         {
            if (Class.forName ("netscape.security.PrivilegeManager") != null)
   				PrivilegeManager.enablePrivilege ("UniversalTopLevelWindow");
         }
         catch (Throwable exc)
         {
         }

			new MessageBoxDialog (m_appServices, paramDialog,
					m_appServices.getErrorString(1062),
					m_appServices.getAppTitle(), (short) 48)
					.doMessageBox();
		}
	}


	void confirm()
	{
		/* save the values from the dialog box */
		saveValues ();
		paramDialog.dispose ();   /* close the window */
	}


	void browseSecondPath ()
	{
		/* Get file from user and show it */
		String chosen = chooseFile (109, paramDialog.getSecondText());
		if (chosen != null)
			paramDialog.setSecondText (chosen);
	}


	void cancel ()
	{
		/* throw away the values, and close the dialog box */
		paramDialog.dispose ();
	}


	void browseFirstPath ()
	{
		/* Get file from user and show it */
		String chosen =  chooseFile (108, paramDialog.getFirstText());
		if (chosen != null)
			paramDialog.setFirstText (chosen);
	}
}
