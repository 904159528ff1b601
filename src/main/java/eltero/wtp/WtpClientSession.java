package eltero.wtp;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.Socket;

/**
 * WtpClientSession is the WTP session: it logs the user on to the Persona server named by
 * the session file and starts the handlers of the server messages once the
 * session is started.
 * <p>
 * Logon: CINIT_ClientVersion (2074 -> 3054) once per connection, then
 * CINIT_RequestSession (2073 -> 3053) and CINIT_ConfirmSession (2061 ->
 * 3043). A refused request keeps the connection open for retry. The results
 * are the client result codes described in WtpTransport.
 * 
 * @see WtpTransport
 */
public class WtpClientSession extends WtpTransport
{
    /**
     * The targets of the server messages and of the command stream.
     */
    private ClientMessageTarget m_clientTarget;
    private CommandStreamTarget m_commandTarget;

    /**
     * The server, as given to init.
     */
    private String m_strServerName;
    private int m_nPort;
    private boolean m_fUseSSL;
    private String m_strClientType;
    private short m_nClientBuildNumber;

    /**
     * 0 not logged on, 2 logged on.
     */
    private int m_nLogicalStatus;

    private short m_nWTPError;
    private boolean m_fUserDisconnect;

    /**
     * What the server said of the session (RequestSession reply).
     */
    private int m_nServerSessionID;
    private short m_nSessionID;
    private String m_strCompanyName;
    private String m_strProductImageURL;

    private String m_strCookie;

    /**
     * Create the session.
     * 
     * @param clientTarget
     *            The target of the server messages.
     * @param commandTarget
     *            The target of the command stream.
     */
    public WtpClientSession(ClientMessageTarget clientTarget, CommandStreamTarget commandTarget)
    {
        m_clientTarget = clientTarget;
        m_commandTarget = commandTarget;
    }

    /**
     * Connect to the server and log on.
     * 
     * @return The client result code, 0 when logged on.
     */
    public short init(String strServerName, String strClientType, short nClientBuildNumber,
            String strUsername, String strPassword, boolean fChangePassword, boolean fUseSession,
            int nLogonMode, String strSessionKey, String strLanguage, int nPort, String strCookie,
            String strNewPassword, boolean fUseSSL)
    {
        // Closing first makes open() connect anew to this server and port; on an open connection
        // it would return 0 without connecting or exchanging versions.
        closeConnection();
        m_strServerName = strServerName;
        m_nPort = nPort;
        m_fUseSSL = fUseSSL;
        return retry(strClientType, nClientBuildNumber, strUsername, strPassword, fChangePassword,
                fUseSession, nLogonMode, strSessionKey, strLanguage, strCookie, strNewPassword);
    }

    /**
     * Log on again to the server given to init, on the open connection if
     * there is one.
     * 
     * @return The client result code, 0 when logged on.
     */
    public short retry(String strClientType, short nClientBuildNumber, String strUsername,
            String strPassword, boolean fChangePassword, boolean fUseSession, int nLogonMode,
            String strSessionKey, String strLanguage, String strCookie, String strNewPassword)
    {
        // Cleared so that failures of this attempt report 10, not 22, and canRetry answers true
        // again.
        m_fUserDisconnect = false;
        m_nLogicalStatus = 0;
        m_strClientType = strClientType;
        m_nClientBuildNumber = nClientBuildNumber;
        // On a connection that is already open this returns 0 at once, so ClientVersion is sent
        // only once per connection.
        m_nWTPError = open();
        if (m_nWTPError == 0)
        {
            m_nWTPError = logon(strUsername, strPassword, fChangePassword, nLogonMode,
                    strLanguage, strCookie, strNewPassword);
        }
        return m_nWTPError;
    }

    /**
     * Request session and log on, on the open connection.
     */
    private short logon(String strUsername, String strPassword, boolean fChangePassword,
            int nLogonMode, String strLanguage, String strCookie, String strNewPassword)
    {
        // Local copy: the reader thread may close the connection and set m_socket to null at any
        // moment.
        Socket socket = m_socket;
        if (socket == null)
        {
            return lost();
        }
        InetAddress address = socket.getLocalAddress();
        String strMachineName;
        try
        {
            // The machine name is optional; null is sent when the local host name cannot be
            // resolved.
            strMachineName = InetAddress.getLocalHost().getHostName();
        }
        catch (IOException e)
        {
            strMachineName = null;
        }
        // Only an IPv4 local address is sent; for any other kind the address is null.
        SessionInfoMessage info = new SessionInfoMessage(this, m_strClientType, strUsername,
                null, false, m_fUseSSL, nLogonMode, System.getProperty("os.name"), strLanguage,
                strCookie, strMachineName, address instanceof Inet4Address ? address : null);
        boolean fGranted = info.send();
        // Without a server version no reply arrived, so the connection counts as lost whatever
        // fGranted says.
        if (info.getServerVersion() == null)
        {
            return lost();
        }
        // Stored even when the request is refused, so the caller can read the WRSINFO flags before
        // calling retry on the still open connection.
        m_nServerSessionID = info.getServerSessionID();
        m_nSessionID = (short) info.replyReceiver.getSessionID();
        m_strCompanyName = info.getCompanyName();
        m_strProductImageURL = info.getProductImageURL();
        if (!fGranted)
        {
            // refused without a reason: the server wants to know more
            return info.getWTPError() != 0 ? info.getWTPError() : mapLogonError(WtpConstants.WRSERR_NEEDMOREINFO);
        }

        // The login carries the value the server returned in the RequestSession reply.
        LoginMessage login = new LoginMessage(this, m_nServerSessionID, strUsername, strPassword);
        if (!login.send())
        {
            // A failure without a WTP error from the server counts as a lost connection.
            return login.getWTPError() != 0 ? login.getWTPError() : lost();
        }
        // Set before the password change, so a refused change returns 23 while the session stays
        // logged on.
        m_nLogicalStatus = 2;

        // Without a new password no change is attempted, even if fChangePassword is set.
        if (fChangePassword && strNewPassword != null)
        {
            ChangePasswordMessage change = new ChangePasswordMessage(this,
                    strUsername, strPassword, strNewPassword);
            if (!change.send())
            {
                return lost();
            }
            if (!change.getChanged())
            {
                return mapLogonError(WtpConstants.WRSERR_INVALIDPASSWORD);
            }
        }
        return 0;
    }

    /**
     * Open the connection to the server, unless open, and exchange versions.
     * 
     * @return The client result code, 0 when connected.
     */
    private short open()
    {
        if (getPhysicalStatus() != 0)
        {
            return 0;
        }
        String strHost = m_strServerName;
        // The port is given separately, so anything after the last colon is dropped: "host:8080"
        // becomes "host".
        int nColon = strHost.lastIndexOf(':');
        if (nColon >= 0)
        {
            strHost = strHost.substring(0, nColon);
        }
        try
        {
            Socket socket;
            if (m_fUseSSL)
            {
                socket = new talletix.SSL.SSLSocket(strHost, m_nPort, new talletix.SSL.SSLParams());
            }
            else
            {
                socket = new Socket(strHost, m_nPort);
            }
            // connect starts the reader thread, which must run before the version exchange because
            // the reply is read from the queue that thread fills.
            connect(socket);
        }
        catch (IOException e)
        {
            return lost();
        }

        ClientVersionMessage version = new ClientVersionMessage(this, m_strClientType,
                m_nClientBuildNumber);
        if (!version.send())
        {
            return lost();
        }
        // A release mismatch closes the connection, so the next attempt starts with a new one.
        if (version.getServerWTPReleaseVersion() != WtpConstants.WGReleaseVersion)
        {
            closeConnection();
            return WtpConstants.WRSERR_OLDCLIENT;
        }
        // handleUpgradeVersion is asked only when a newer build is offered; if it agrees, the
        // result is 22, which ends the logon without a message.
        if (version.getAvailableClientBuildNumber() > m_nClientBuildNumber
                && m_clientTarget.handleUpgradeVersion())
        {
            closeConnection();
            return 22;
        }
        return 0;
    }

    /**
     * Close the connection after a failure.
     * 
     * @return The client result code: 22 if the user disconnected, else 10.
     */
    private short lost()
    {
        closeConnection();
        // m_fUserDisconnect tells apart a connection the user ended (22) from one that failed
        // (10).
        return m_fUserDisconnect ? 22 : WtpConstants.WRSERR_COMMERROR;
    }

    /**
     * Ask the server for a logon cookie.
     * 
     * @return The client result code, 0 when the cookie was issued.
     */
    public short requestCookie(String strServerName, int nPort, String strUsername,
            String strPassword, boolean fRemember)
    {
        // The server name and port are used only when no connection is open; an open connection is
        // reused as it is.
        if (getPhysicalStatus() == 0)
        {
            m_strServerName = strServerName;
            m_nPort = nPort;
            short nResult = open();
            if (nResult != 0)
            {
                return nResult;
            }
        }
        CookieRequestMessage request = new CookieRequestMessage(this, strUsername, strPassword,
                fRemember);
        request.send();
        // A missing cookie counts as a lost connection. When a cookie arrives it is kept even if
        // the reply also carries a nonzero WTP error.
        if (request.getCookie() == null)
        {
            return lost();
        }
        m_strCookie = request.getCookie();
        return request.getWTPError();
    }

    /**
     * Return the cookie the server issued last.
     */
    public String getCookie()
    {
        return m_strCookie;
    }

    /**
     * Change the user's password on the server.
     * 
     * @return The client result code, 0 when changed.
     */
    public short changePassword(String strServerName, int nPort, String strUsername,
            String strOldPassword, String strNewPassword, boolean fUseSSL)
    {
        // As in requestCookie, the arguments take effect only when no connection is open.
        if (getPhysicalStatus() == 0)
        {
            m_strServerName = strServerName;
            m_nPort = nPort;
            m_fUseSSL = fUseSSL;
            short nResult = open();
            if (nResult != 0)
            {
                return nResult;
            }
        }
        ChangePasswordMessage change = new ChangePasswordMessage(this, strUsername,
                strOldPassword, strNewPassword);
        if (!change.send())
        {
            return lost();
        }
        // A refused change returns 23, as in logon.
        return change.getChanged() ? 0 : mapLogonError(WtpConstants.WRSERR_INVALIDPASSWORD);
    }

    /**
     * Tell whether a logon can be retried with the server given to init.
     */
    public boolean canRetry()
    {
        // False before init has set a server, and after disconnect until init or retry clears the
        // flag.
        return m_strServerName != null && !m_fUserDisconnect;
    }

    /**
     * Return the result code of the last logon.
     */
    public short getWTPError()
    {
        return m_nWTPError;
    }

    /**
     * Return the flags the server sent with the RequestSession reply
     * (WRSINFO_*: what it needs to know to log the user on).
     */
    public int getServerSessionID()
    {
        return m_nServerSessionID;
    }

    /**
     * Return the session id of the WTP header of the RequestSession reply.
     */
    public short getSessionID()
    {
        return m_nSessionID;
    }

    public String getCompanyName()
    {
        return m_strCompanyName;
    }

    public String getProductImageURL()
    {
        return m_strProductImageURL;
    }

    /**
     * Tell whether the connection is encrypted (SSL).
     */
    public boolean isEncrypted()
    {
        // Checks the socket so that a flag left from a closed connection is not reported.
        return getPhysicalStatus() != 0 && m_fUseSSL;
    }

    /**
     * Return the logical status: 0 not logged on, 2 logged on.
     */
    public int getLogicalStatus()
    {
        // A dropped connection reads as not logged on, whatever m_nLogicalStatus still holds.
        return getPhysicalStatus() == 0 ? 0 : m_nLogicalStatus;
    }

    /**
     * Tell whether the user ended the connection.
     */
    public boolean getUserDisconnect()
    {
        return m_fUserDisconnect;
    }

    /**
     * End the connection at the user's request.
     */
    public void disconnect()
    {
        // Set before closing, so a logon still running sees its failure through lost() as 22
        // instead of 10.
        m_fUserDisconnect = true;
        m_nLogicalStatus = 0;
        closeConnection();
    }

    /**
     * End the connection and let go of the targets.
     */
    public void freeResources()
    {
        // The targets are null afterwards, so startServerMessageHandler must not be called after
        // this.
        disconnect();
        m_clientTarget = null;
        m_commandTarget = null;
    }

    /**
     * Start reading the server messages and the command stream of the started
     * session, each in its own thread.
     */
    public void startServerMessageHandler()
    {
        // Call once per started session; each call starts two more threads. They are daemon
        // threads, so they do not keep the JVM running.
        Thread stoc = new Thread(new ClientMessageHandler(m_clientTarget, this),
                "STOC message handler");
        stoc.setDaemon(true);
        stoc.start();
        Thread commandStream = new Thread(new CommandStreamHandler(m_commandTarget, this),
                "Command stream handler");
        commandStream.setDaemon(true);
        commandStream.start();
    }
}
