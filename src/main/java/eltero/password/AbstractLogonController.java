package eltero.password;

import java.awt.Component;

import netscape.security.PrivilegeManager;

import eltero.graphics.MessageBoxDialog;
import eltero.util.BaseApplication;
import eltero.wtp.ClientMessageTarget;
import eltero.wtp.CommandStreamTarget;

// the logon controller: connection parameters, the logon window and the error messages
public abstract class AbstractLogonController implements PasswordDialogTarget {

	protected BaseApplication m_appServices;
	protected String m_strAppletTitle;
	protected String m_strServerName;
	protected int m_nPort;
	protected boolean m_fUseSSL;
	protected String m_strClientType;
	protected short m_nClientBuildNumber;

	protected String m_strUsername;
	protected String m_strPassword;
	protected String m_strLanguage;
	protected boolean m_fUserCanceled = false;

	protected LogonTarget m_logonTarget;
	protected ClientMessageTarget m_clientSTOCHandlerTarget;
	protected CommandStreamTarget m_clientCommandStreamHandlerTarget;
	protected PasswordDialog m_passwordDialog;

	public AbstractLogonController(BaseApplication appServices, String appletTitle, String sHostName, int nPort, boolean fUseSSL, String sClientType, short clientBuildNumber)
	{
		m_appServices = appServices;
		m_strAppletTitle = appletTitle;
		m_strServerName = sHostName;
		m_nPort = nPort;
		m_fUseSSL = fUseSSL;
		m_strClientType = sClientType;
		m_nClientBuildNumber = clientBuildNumber;
	}

	// the error string id of a logon or session result (see WtpTransport's result codes)
	int getErrorStringId(short sResult)
	{
		// Error strings for results sit 1000 above the result code, so result 23 maps to string id
		// 1023. Logon and change-password failures both use this.
		return 1000 + sResult;
	}

	public String getErrorMessage(short sResult)
	{
		return m_appServices.getErrorString(getErrorStringId(sResult));
	}

	// error box over the logon window
	void showLogonError(int stringId)
	{
		doErrorMessage(m_passwordDialog, stringId);
	}

	// error box over the change-password window
	void showChangePasswordError(int stringId)
	{
		// The parent is null when no logon window has been built yet.
		doErrorMessage(m_passwordDialog != null ? m_passwordDialog.getChangePasswordDialog() : null, stringId);
	}

	void doErrorMessage(Component parent, int stringId)
	{
		// request the Netscape top-level window privilege if it is available
		try {
			// Class.forName throws, rather than returning null, when the class is absent. The
			// catch is what skips the privilege request outside that browser.
			if (Class.forName("netscape.security.PrivilegeManager") != null) {
				PrivilegeManager.enablePrivilege("UniversalTopLevelWindow");
			}
		} catch (Throwable ignore) {
			//it's not netscape, skip it
		}

		MessageBoxDialog box = new MessageBoxDialog(m_appServices, parent, m_appServices.getErrorString(stringId), m_strAppletTitle, (short) 49);
		box.doMessageBox();
	}

	// bring a showing logon or change-password window to the front; false if none shows
	public boolean requestFocus()
	{
		if (m_passwordDialog == null)
			return false;
		// A showing change-password window also counts. PasswordDialog.requestFocus forwards focus
		// to it.
		if (!m_passwordDialog.isVisible() && !m_passwordDialog.getChangePasswordDialog().isVisible())
			return false;
		m_passwordDialog.requestFocus();
		return true;
	}

	public void closeDialogs()
	{
		if (m_passwordDialog == null)
			return;
		m_passwordDialog.getChangePasswordDialog().setVisible(false);
		m_passwordDialog.setVisible(false);
	}

	// back from the change-password window to the logon window
	public void onChangePwdCancel()
	{
		// This is reached after the change-password window has already hidden itself.
		if (m_passwordDialog != null)
			m_passwordDialog.setVisible(true);
	}
}
