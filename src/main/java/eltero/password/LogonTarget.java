package eltero.password;

import eltero.wtp.WtpTransport;

// the session that a logon is made for: told when the logon starts and ends
public interface LogonTarget {

	public abstract void onStartLogon();
	// wtp is the logged-on connection, or null when the logon failed or was cancelled
	public abstract void onFinishedLogon(WtpTransport wtp);
	/**
	 * On an old-client result, this is called before onFinishedLogon(null).
	 */
	public abstract void handleDifferentVersionRequired();
}
