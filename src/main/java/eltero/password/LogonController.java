/*
 * Runs a WTP logon on a background thread and asks for credentials through PasswordDialog when the
 * server's session flags call for them. logon stores the session, targets, mode and language, then
 * starts a thread whose run does a full init on the first pass, or a retry once the session can
 * retry. Every server result goes through handleWTPConnResult, which reports the live session on
 * success, reopens the prompt, or shows an error and finishes with null. The credential fields and
 * flags are written by dialog callbacks on one thread and read by the logon thread.
 */
package eltero.password;

import java.awt.Component;

import eltero.util.BaseApplication;
import eltero.wtp.CommandStreamTarget;
import eltero.wtp.ClientMessageTarget;
import eltero.wtp.WtpTransport;
import eltero.wtp.WtpClientSession;
import eltero.wtp.WtpConstants;

public class LogonController extends AbstractLogonController implements Runnable {
	String newPassword;
	String newPasswordConfirm;

	int logonMode;
	String sessionKey;
	boolean changePasswordRequested = false;
	boolean useSession = false;
	boolean retrying = false;
	/**
	 * Stays true until the first init has run; while true, run always chooses initLogon, and
	 * initLogon clears any stored credentials first.
	 */
	private boolean firstLogon = true;

	private Thread logonThread;
	/**
	 * Set in logon and cleared in onFinishedLogon, both synchronized on this controller.
	 */
	private boolean logonInProgress = false;
	private static boolean staticInitialized;
	private static boolean staticFlag;
	private String cookie;
	private WtpClientSession m_wtp;

	static {
		staticInitialized = false;
		if(!staticInitialized) {
			staticFlag = false;
			staticInitialized = true;
		}
	}

	/**
	 * Stores every argument, then hands the work to a new thread so the caller returns at once.
	 * Resetting firstLogon makes run do a fresh init rather than a retry.
	 */
	public synchronized void logon(WtpClientSession wtp, LogonTarget logonTarget, ClientMessageTarget STOCHandlerTarget, CommandStreamTarget commandStreamHandlerTarget, int loginMode, String sessionKey, String language) {
		logonInProgress = true;
		m_wtp = wtp;
		m_logonTarget = logonTarget;
		m_clientSTOCHandlerTarget = STOCHandlerTarget;
		m_clientCommandStreamHandlerTarget = commandStreamHandlerTarget;
		logonMode = loginMode;
		this.sessionKey = sessionKey;
		m_strLanguage = language;
		firstLogon = true;
		logonThread = new Thread(this, getClass().getName());
		logonThread.start();
	}


	/**
	 * When the server flags include the cookie bit, a cookie is fetched first so the retry sends
	 * it; the result is then handled exactly as an init result.
	 */
	boolean retryLogon()
	{
		if(hasSessionFlag(WtpConstants.WRSINFO_COOKIE))
			requestCookie();

		short result = m_wtp.retry(m_strClientType, m_nClientBuildNumber, m_strUsername, m_strPassword, changePasswordRequested, useSession, logonMode, 
			sessionKey, m_strLanguage, cookie, newPassword);
		return handleWTPConnResult(result);
	}

	/**
	 * Called by PasswordDialog on submit: it copies the entered values and starts a new logon
	 * thread. Returning false keeps the dialog on screen, and handleWTPConnResult later decides
	 * whether it is shown again.
	 */
	public boolean onLogonOK(String sUsername, String sPassword, boolean changePassword, String newPassword, String newPasswordConfirm)
	{
		m_strUsername = sUsername;
		m_strPassword = sPassword;
		changePasswordRequested = changePassword;
		this.newPassword = newPassword;
		this.newPasswordConfirm = newPasswordConfirm;
		logonThread = new Thread(this, getClass().getName());
		logonThread.start();
		return false;
	}

	/**
	 * Builds a session if none exists and clears firstLogon so later runs can retry. A nonzero
	 * result shows the mapped error and returns false. The cookie is read only when the server
	 * flags include WRSINFO_COOKIE.
	 */
	boolean requestCookie()
	{
		if(m_wtp == null)
			m_wtp = new WtpClientSession(m_clientSTOCHandlerTarget, m_clientCommandStreamHandlerTarget);
		firstLogon = false;
		short result = m_wtp.requestCookie(m_strServerName, m_nPort, newPasswordConfirm, newPassword, useSession);
		if(result != 0)
		{
			showLogonError(getCookieErrorId(result));
			return false;
		}
		if(hasSessionFlag(WtpConstants.WRSINFO_COOKIE))
			cookie = m_wtp.getCookie();
		return true;
	}

	public LogonController(BaseApplication appServices, String appletTitle, String sHostName, int nPort, boolean fUseSSL, String sClientType, short clientBuildNumber)
	{
		super(appServices, appletTitle, sHostName, nPort, fUseSSL, sClientType, clientBuildNumber);
	}

	String getSessionKey() {
		return null;
	}

	/**
	 * Tests one bit of the server session ID, e.g. ID 0x06 with flag 0x04 gives 0x04, so true.
	 * m_wtp must be non-null.
	 */
	boolean hasSessionFlag(short sessFlag) {
		return (m_wtp.getServerSessionID() & sessFlag) != 0;
	}

	/**
	 * Zero hands the live session to onFinishedLogon. 21 only reprompts. For 23, 12 and 25 the
	 * error is shown and the dialog is made visible again. WRSERR_OLDCLIENT and 22 end the logon
	 * with null, and any other code shows its error and ends with null.
	 */
	protected boolean handleWTPConnResult(short sResult)
	{
		if(sResult == 0)
		{
			onFinishedLogon(m_wtp);
			return true;
		} 
		if(sResult == 21) 
		{
			promptPassword();
			return false;
		}
		// The prompt is built before the error is shown so that the dialog exists for setVisible
		// below. promptPassword may instead restart the logon thread when no field is needed, and
		// the dialog then stays null.
		if(m_passwordDialog == null && (sResult == 23 || sResult == 12 || sResult == 25))
			promptPassword();
		if(sResult == 23)
		{
			showLogonError(getErrorStringId(sResult));
			if(m_passwordDialog != null)
				m_passwordDialog.setVisible(true);
			return false;
		}
		if(sResult == 12)
		{
			showLogonError(getErrorStringId(sResult));
			if(m_passwordDialog != null)
				m_passwordDialog.setVisible(true);
			return false;
		}
		if(sResult == 25)
		{
			showLogonError(getErrorStringId(sResult));
			if(m_passwordDialog != null)
				m_passwordDialog.setVisible(true);
			return false;
		}
		if(sResult == WtpConstants.WRSERR_OLDCLIENT)
		{
			m_logonTarget.handleDifferentVersionRequired();
			onFinishedLogon(null);
			return false;
		}
		// Ends the logon with no error message.
		if(sResult == 22)
		{
			onFinishedLogon(null);
			return false;
		}

		showLogonError(getErrorStringId(sResult));
		onFinishedLogon(null);
		return false;
	}

	/**
	 * The session is created again here if freeResources or onLogonCancel nulled it. The init
	 * result goes through the shared handler.
	 */
	private boolean initLogon() {
		if(firstLogon)
			resetLogonState();
		if(useSession)
			cookie = getSessionKey();

		if(m_wtp == null)
			m_wtp = new WtpClientSession(m_clientSTOCHandlerTarget, m_clientCommandStreamHandlerTarget);
		return handleWTPConnResult(m_wtp.init(m_strServerName, m_strClientType, m_nClientBuildNumber, m_strUsername, m_strPassword,
			changePasswordRequested, useSession, logonMode, sessionKey, m_strLanguage, m_nPort, cookie, newPassword, m_fUseSSL));
	}

	// map a cookie request result to an error string id
	int getCookieErrorId(short sResult)
	{
		// Any code not listed here falls through to 1030.
		switch(sResult)
		{
			case WtpConstants.WCERR_BADSERVICEPASSWORD:
				return 1027;

			case WtpConstants.WCERR_NEEDUSERINFO:
				return 1028;

			case WtpConstants.WCERR_SYSTEMERROR:
				return 1029;

			case WtpConstants.WCERR_NONODES:
				return 1031;
		}
		return 1030;
	}

    /**
     * Gives the target the outcome, a session on success or null otherwise, and then clears
     * logonInProgress.
     */
    public synchronized void onFinishedLogon(WtpTransport wtp) 
	{
		m_logonTarget.onFinishedLogon(wtp);
		logonInProgress = false;
	}

   /**
    * The change-password dialog stays hidden during the server call. On failure it comes back with
    * the error so the user can try again; on success the main logon dialog is shown again.
    * m_passwordDialog must already exist.
    */
   public boolean onChangePwdOK(String sUsername, String sOldPassword, String sNewPassword) {
      Component changePwdDialog = m_passwordDialog.getChangePasswordDialog();
      changePwdDialog.setVisible(false);

	if(m_wtp == null)
		m_wtp = new WtpClientSession(m_clientSTOCHandlerTarget, m_clientCommandStreamHandlerTarget);
	firstLogon = false;
	short result = m_wtp.changePassword(m_strServerName, m_nPort, sUsername, sOldPassword, sNewPassword, m_fUseSSL);
	if(result != 0)
	{
		showChangePasswordError(getErrorStringId(result));
		changePwdDialog.setVisible(true);
		return false;
	}
	// if we got this far then we're good
	m_passwordDialog.setVisible(true);

	return true;
    }

    /**
     * Nulling both references makes the next logon build a fresh session and dialog.
     */
    public void freeResources() 
	{
	    if(m_wtp != null) 
		{
			m_wtp.freeResources();
			m_wtp = null;
	    }
		if(m_passwordDialog != null) 
		{
			m_passwordDialog.freeResources();
			m_passwordDialog = null;
		}
    }

    void resetLogonState()
	{
        m_strUsername = null;
        m_strPassword = null;
		newPassword = null;
		newPasswordConfirm = null;

		m_fUserCanceled = false;
		changePasswordRequested = false;
    }


    /**
     * Nulling the session makes the next run build a new one; the target hears null as the result.
     */
    public void onLogonCancel() 
	{
		if ( m_wtp != null ) {
			m_wtp.disconnect();
		}
		m_wtp = null;
		m_fUserCanceled = true;
		onFinishedLogon(null);
	}

	/**
	 * Each flag comes from a bit in the server session ID. The checkbox flag does not count toward
	 * the decision to skip the dialog.
	 */
	void promptPassword() 
	{
		boolean showUsername = hasSessionFlag(WtpConstants.WRSINFO_USERNAME);
		boolean showPassword = hasSessionFlag(WtpConstants.WRSINFO_USERPWD);
		boolean showChangePasswordCheckbox = hasSessionFlag(WtpConstants.WRSINFO_ADDUSER);
		boolean showNewPassword = hasSessionFlag(WtpConstants.WRSINFO_SERVICEPWD);
		boolean showNewPasswordConfirm = hasSessionFlag(WtpConstants.WRSINFO_MACHINE);

		// if we don't need to show the logon dialog then silently reconnected
		if ( !showUsername && !showPassword && !showNewPassword && !showNewPasswordConfirm ) {
			// No field is needed, so another logon thread starts; run turns it into a retry if the
			// session allows one, and into an init otherwise.
			logonThread = new Thread(this, getClass().getName());
			logonThread.start();
			return;
		}

		// Built once and reused on later prompts.
		if(m_passwordDialog == null)
			m_passwordDialog = new PasswordDialog(m_appServices, m_strAppletTitle, this);
		m_passwordDialog.show(showUsername, showPassword, showNewPassword, showNewPasswordConfirm, showChangePasswordCheckbox);
	}

	/**
	 * A first logon, a missing session or one that cannot retry leads to a full init; otherwise
	 * the dialog is hidden and the stored credentials are retried.
	 */
	public void run() {
		if(firstLogon || m_wtp == null	|| !m_wtp.canRetry())
		{
			initLogon();
			firstLogon = false;
			return;
		}
		if(m_passwordDialog != null)
			m_passwordDialog.setVisible(false);
		retryLogon();
	}
	/**
	 * Needs a live session; it throws once the session has been freed or cancelled.
	 */
	public short getWTPError() {
		return m_wtp.getWTPError();
	}
}
