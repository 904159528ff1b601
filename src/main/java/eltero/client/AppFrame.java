package eltero.client;

import java.awt.Frame;
import java.awt.Image;

import eltero.graphics.OkDialog;
import eltero.util.BaseApplication;

/**
 * A dialog with an about panel, complete with application logo, application name, version, licensee and copyright info.
 */
public class AppFrame extends OkDialog
{
	/**
	 * Creates a dialog with about panel and shows it.
	 * @param parent			parent frame for this dialog
	 * @param title				dialog title
	 * @param logo				application logo
	 * @param copyright			copyright info
	 * @param applicationName	application name
	 * @param versionNumber		string containing version number
	 * @param versionDate		string containing version date
	 * @param releaseNumber		release number shown in a message box when the mouse is pressed in the top, left
	 *							corner of the about panel and released in its bottom, right corner
	 */
	public AppFrame(BaseApplication appServices,
		Frame parent,
		String title,
		Image logo,
		String copyright,
		String applicationName,
		String versionNumber,
		String versionDate,
		String releaseNumber,
		String portabilityMark,
		String specialMention)
	{
		// The AboutPanel is built and fully laid out before the dialog gets it.
		super(parent, title, new AboutPanel(appServices, logo, copyright, applicationName,
			versionNumber, versionDate, releaseNumber, portabilityMark,
			specialMention));
		// Constructing this dialog also shows it, so callers do not call setVisible themselves.
		setVisible(true);
	}
}
