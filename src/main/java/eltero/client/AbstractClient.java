/*
 * Runs one terminal-emulation client session. It builds a ClientParameters from one section of an
 * IniReader and creates the MainPanel, which owns the server connection, and it can place that
 * panel in a floating ClientFrame. Connect, disconnect, macro, key and cursor calls are all
 * forwarded to the panel, and connection and data events go out through a SessionListenerChain.
 * Script-shared client values live in a Hashtable and fall back to parameter defaults. The PDF
 * handler, scripting API, session name and title are created on first use and cached. clearSession
 * drops the session state, so a later initialize must rebuild the panel.
 */
package eltero.client;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.Locale;

import netscape.security.PrivilegeManager;

import eltero.client.emulation.EmulCoord;
import eltero.graphics.MessageBoxDialog;
import eltero.resources.LocalizedResources;
import eltero.util.ParameterSource;
import eltero.util.BaseApplication;
import eltero.util.IniSectionParameters;
import eltero.util.IniReader;
import eltero.util.SystemUtil;
import eltero.wtp.CommandMessage;
import eltero.wtp.MacroRequest;
import eltero.wtp.CommandRequest;
import eltero.wtp.FileTransferListener;
import eltero.wtp.FileReceiveListener;
import eltero.wtp.WtpConnection;

public abstract class AbstractClient
{
    /** The top level window. */
    private ClientFrame m_frameClient;
    /**
     * Created by createGUI and set to null by clearSession; most methods below dereference it
     * without a check, so they need createGUI to have run first.
     */
    private MainPanel m_panelMain;
    private BaseApplication m_appServices;
    /**
     * Set by setAppParameters (via createAppParameters during initialize); getSessionName, the
     * client-value methods and createClientFrame all read it.
     */
    private ClientParameters clientParameters;
    private ComponentFactory componentFactory;
    /**
     * Created on first use by getPDFFileHandler, handlePDFPrintStatus or
     * handlePDFPrintStatusProgress, each with the same constructor arguments, so whichever runs
     * first creates the one instance all three share.
     */
    private PdfPrintHandler pdfFileHandler;
    private ScriptingApi scriptingAPI; 
    /**
     * Head of a listener chain managed only through SessionListenerChain.add and remove; null
     * while nobody is registered, which is why every notify method checks it.
     */
    private SessionListener sessionListener;
    /**
     * Values stored by setClientValue; clearSession empties it, so afterwards lookups fall back to
     * the parameter defaults again.
     */
    private Hashtable clientValues = new Hashtable();
    /**
     * sessionTitle and sessionName are cached on first read and reset to null by clearSession so
     * the next session recomputes them.
     */
    private String sessionTitle;
    private String sessionName;
    /**
     * Stays -1 until markNewDataArrived first stores a wall-clock time in milliseconds.
     */
    private long lastNewDataTimestamp = -1;
    
    public static final String SESSION_FILE_EXTENSION = ".stw";
    public static final String VARIANT_CLASS_NAME = "com.ms.com.Variant";
    public static final String JSOBJECT_CLASS_NAME = "netscape.javascript.JSObject";

public AbstractClient() {
    super();
}

public void setUserDefinedHostName( String strHostName )
{
    clientParameters.setUserDefinedHostName( strHostName );
}

public FileTransferListener getPDFFileHandler() {
	if ( pdfFileHandler == null ) 
		pdfFileHandler = new PdfPrintHandler( m_appServices,getClientFrame());
	return pdfFileHandler;
}

public void addSessionListener(SessionListener listener) 
{
    sessionListener = SessionListenerChain.add(sessionListener,listener);
}

public boolean handleUpgradeVersion(Frame f) {


    // Class.forName throws when the class is absent, and any Throwable is swallowed, so a missing
    // class or a refused privilege still lets the dialog below be shown.
    try {
        if (Class.forName("netscape.security.PrivilegeManager") != null) {
            PrivilegeManager.enablePrivilege("UniversalTopLevelWindow");
        }
    }
    catch (Throwable e) {
    }

    // ask the user whether to upgrade to the new version now
    MessageBoxDialog msgbx = new MessageBoxDialog(m_appServices,
                                f,
                                m_appServices.getErrorString(1046),
                                m_appServices.getString(3),
                                (short) 37);
    int intResult = msgbx.doMessageBox();
    // Only result code 5 floats the window and opens the client setup, returning true; any other
    // answer returns false and changes nothing.
    if (intResult == 5) {
        if (isFloating()) {
            floatWindow();
        }
        showClientSetup();
        return true;
    }
    else {
        return false;
    }
}

/**
 * Parameters are built first, then the subclass file-base hook runs, then the panel is created;
 * focus can only be requested once the panel exists.
 */
void initialize(IniReader appParameters) 
{
    createAppParameters(appParameters);
    setAppServicesFileBases();
    createGUI();
    m_panelMain.requestFocus(); // on initial start, make sure keyboard focus is on us
}

public void stopMacro() {
	// Sends command code 8 over the panel's server connection; fails with a NullPointerException
	// if the panel has not been created.
	new CommandMessage( getServerWTP(), (byte) 8 ).send();
}

abstract boolean isSessionOpen();

public abstract void clientFrameClosing();

public ClientFrame getFloatingFrame()
{
    return m_frameClient;
}

public void disconnectSession() 
{
    // Status 0 means nothing to do; any other status calls the same pressConnectButton that
    // connectSession uses.
    if ( m_panelMain.getConnectionStatus() != 0 ) 
        m_panelMain.pressConnectButton();
}

public WtpConnection getServerWTP() 
{
    return m_panelMain.getServerWTP();
}

public void newDataReceived() 
{
    if ( sessionListener != null )
        sessionListener.newDataReceived();
}

public void sessionConnected()
{
    if ( sessionListener != null )
        sessionListener.sessionConnected();
}

public void setComponentFactory(ComponentFactory factory) 
{
    componentFactory = factory;
}

public ComponentFactory getComponentFactory() 
{
    return componentFactory;
}

/**
 * Picks a bridge once and caches it: the COM bridge if the Variant class loads, otherwise the
 * applet bridge if JSObject loads, otherwise the base ScriptingApi. A ClassNotFoundException just
 * moves on to the next choice.
 */
public ClientSession getScriptingAPI() 
{
    if ( scriptingAPI == null )
    {
        try
        {
            if ( Class.forName(VARIANT_CLASS_NAME) != null )
                scriptingAPI = new ComScriptingApi(this);
        } catch ( java.lang.ClassNotFoundException cnf ) {}
        if ( scriptingAPI == null )
            try
            {
                if ( Class.forName(JSOBJECT_CLASS_NAME) != null )
                    scriptingAPI = new ScriptingApplet(this);
            } catch ( ClassNotFoundException cnf ) {}

        // Neither scripting bridge is available: use the base implementation
        if ( scriptingAPI == null )
            scriptingAPI = new ScriptingApi(this);
    }

    return scriptingAPI;
}

public long getLastNewDataTimestamp() {
    return lastNewDataTimestamp;
}

public String getSessionTitle() 
{
    // Example: session name "Orders" gives "Orders - " followed by application string 2.
    if ( sessionTitle == null )
        sessionTitle =
            new StringBuffer().append(getSessionName())
                .append(" - ")
                .append(m_appServices.getString(2))
                .toString();

    return sessionTitle;
}

/**
 * Creates the frame first because getFrameSize reads its insets; the panel must already have its
 * size.
 */
protected void createClientFrame() 
{
    m_frameClient = new ClientFrame(this);

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    Dimension size = getFrameSize();

    int x = clientParameters.getFloatX();
    int y = clientParameters.getFloatY();

    // Center the frame if no position parameter was supplied
    if ( x == 0 )
        x = (screenSize.width - size.width)/2;
    if ( y == 0 )
        y = (screenSize.height - size.height)/2;

    // Negative positions count from the right/bottom edge;
    // don't allow parameters to place floating window off-screen
    int xMax = screenSize.width-size.width;
    int yMax = screenSize.height-size.height;
    // With xMax = 1024 - 600 = 424, floatX -10 becomes 414 and floatX 900 is clamped to 424. If
    // the frame is wider than the screen, xMax is negative and the final check pins x to 0.
    if ( x < 0 )
        x += xMax;
    if ( y < 0 )
        y += yMax;
    if ( x > xMax )
        x = xMax;
    if ( y > yMax )
        y = yMax;
    if ( x < 0 )
        x = 0;
    if ( y < 0 )
        y = 0;

    // Place and size the frame in one step: its peer exists already, and between
    // separate moves and resizes the toolkit thread can give it back the stale
    // size of an earlier configure event (the frame then stays 1 pixel big)
    m_frameClient.setBounds(x,y,size.width,size.height);

    // Add the emulation window
    m_frameClient.add("Center",m_panelMain);

    // Make the frame visible
    m_frameClient.show();

    // Layout the contents of the frame
    m_frameClient.validate();

}

/**
 * Adds the frame's insets around the panel size; for example, a 640x480 panel with insets left 4,
 * right 4, top 23 and bottom 4 gives 648x507.
 */
Dimension getFrameSize() 
{
    // Calculate the reasonable frame size for the current emulation
    // screen size
    Insets insets = m_frameClient.getInsets();
    Dimension size = m_panelMain.getSize();
    return
        new Dimension(
            insets.left + size.width + insets.right,
            insets.top + size.height + insets.bottom);
}

/**
 * Uses a non-blank float title first, otherwise the session file name with a trailing ".stw"
 * removed in any case, so "Sales.STW" gives "Sales". Stays null when neither parameter is set, and
 * is then recomputed on each call.
 */
public String getSessionName() {
	
	if (sessionName == null) {
	    // the session name is the floatTitle or the sessionfile name without extension
	    String sessionFile;
	    String floatTitle = clientParameters.getFloatTitle();
	    if (floatTitle != null && floatTitle.trim().length() != 0) {
	        // use floatTitle
	        sessionName = floatTitle;
	    }
	    else {
	        sessionFile = clientParameters.getSessionFileName();
	        if (sessionFile != null) {
	            int endIdx;
	            // always use lower case because we compare to lower case string
	            if (sessionFile.toLowerCase(m_appServices.getLocale())
	                    .endsWith(SESSION_FILE_EXTENSION)) {
	                endIdx = sessionFile.length() - SESSION_FILE_EXTENSION.length();
	                sessionName = sessionFile.substring(0,endIdx);
	            }
	            else {
	                sessionName = sessionFile;
	            }
	        }
	    }
	}
	return sessionName;
}

public void removeSessionListener(SessionListener listener)
{
    sessionListener = SessionListenerChain.remove(sessionListener,listener);
}

public void setAppServices(BaseApplication appServices) 
{
    m_appServices = appServices;
}

public BaseApplication getAppServices() 
{
    return m_appServices;
}

protected void openOptionsDialog() 
{
}

abstract String getServerName();

/**
 * Disposes the frame before removing its contents, then detaches the panel from whatever parent
 * holds it before freeing its resources. Parameters, listeners, the PDF handler and the scripting
 * API survive this call.
 */
void clearSession() 
{
    sessionTitle = null;
    sessionName = null;

    clientValues.clear();

    if (m_frameClient != null) {
        m_frameClient.dispose();
        m_frameClient.removeAll();
        m_frameClient = null;
    }
    if (m_panelMain!= null) {
        Container panelParent = m_panelMain.getParent();
        if (panelParent != null) {
            panelParent.remove(m_panelMain);
        }
        m_panelMain.freeResources();
        m_panelMain = null;
    }
}

public void runMacro(String macroName, String macroArgs) 
{
    // A null macro name sends nothing; null arguments are sent as an empty string.
    if ( macroName == null )
        return;
    new MacroRequest(getServerWTP(), macroName, macroArgs == null ? "" : macroArgs).send();
}

public abstract void setAppVisible( boolean bVisible );

public void handlePDFPrintStatus(byte nPrintStatus) {

	// Make sure pdfFileHandler exists
	if ( pdfFileHandler == null ) 
		pdfFileHandler = new PdfPrintHandler( m_appServices,getClientFrame());
	
	pdfFileHandler.handlePDFPrintStatus( nPrintStatus );
}

protected abstract void createAppServices();

public Point getCursorPosition() 
{
        // Column becomes x and row becomes y in the returned Point.
        EmulCoord coord = m_panelMain.getCursorCoord();
        return new Point(coord.m_nCol,coord.m_nRow);
}

public int getConnectionStatus()
{
    // Passes panel statuses 1 and 2 through unchanged and reports every other value as 0.
    switch ( m_panelMain.getConnectionStatus() )
    {
        case 1:
            return 1;
        case 2:
            return 2;
        default:
            return 0;
    }
}

public void requestFocus() 
{
    m_panelMain.requestFocus();
}

public void floatWindow()
{
}

/**
 * Hashtable rejects null keys and values, so either null returns null without storing anything or
 * notifying listeners. The returned previous value falls back to the parameter default: a first
 * call for "acct" returns the default value for "acct", or null if none exists.
 */
public String setClientValue(String name, String newValue) 
{
    if ( ( name == null ) || ( newValue == null ) )
        return null;

    String oldValue = (String) clientValues.put(name, newValue);
    // if no old value, return default value
    if ( oldValue == null )
        oldValue = clientParameters.getDefaultSharedScriptValue(name);

    // Listeners are told only after the new value is stored, so a listener that calls
    // getClientValue sees it.
    clientValueArrayUpdated(name);

    return oldValue;
}

public String getClientValue(String name) 
{
    if ( name == null )
        return null;

    // if no value set by setClientValue, return default value if set
    String value = (String) clientValues.get(name);
    if ( value == null )
        value = clientParameters.getDefaultSharedScriptValue(name);
    return value;
}

abstract boolean isClientReady();

public boolean isFloating() 
{
    // As defined here this always returns true, so both version handlers call floatWindow, which
    // is empty in this class.
    return true;
}

public boolean isConnected() 
{
    if ( m_panelMain != null )
        return m_panelMain.isConnected();
    return false;
}

public void sessionDisconnected() 
{
    if ( sessionListener != null )
        sessionListener.sessionDisconnected();
}

public void clientValueArrayUpdated(String name) 
{
    if ( sessionListener != null )
        sessionListener.clientValueArrayUpdated(name);
}

public FileReceiveListener getServerFileHandler() {
    return null;
}

/**
 * Tries LocalizedResources first, then builds a Locale from language plus country when both are
 * present; a missing country falls through to English.
 */
public Locale parseLocaleParameter()
{

    String language = clientParameters.getLanguage();
    String country = clientParameters.getCountry();
    // first let the resources convert the language parameter,
    // then try the language and country codes,
    // finally default
    Locale requestedLocale = LocalizedResources.convertToLocale(language);
    
    if ( requestedLocale != null ) {
	return requestedLocale;
    } else if (language != null && country != null) {
        return new Locale(language, country);
    } else {
        return Locale.ENGLISH;	// failed to find, default
    }
}

public Frame getClientFrame() 
{
    // Looks up the frame that currently contains the main panel through SystemUtil.getFrame,
    // rather than returning m_frameClient; the PDF handler is created with this frame.
    return SystemUtil.getFrame(m_panelMain);
}

public String getScreenData(int row, int col, int length)
{
    return m_panelMain.getScreenData(row,col,length);
}

void createGUI()
{
    // Only creates a panel when none exists, so calling initialize again before clearSession keeps
    // the current panel.
    if ( m_panelMain == null )
        m_panelMain = new MainPanel(this);
}

protected void handleSessionSelectorClosed() 
{

}

public MainPanel getMainPanel()
{
    return m_panelMain;
}

public void setAppParameters(ParameterSource appParameters) 
{
    clientParameters = new ClientParameters(appParameters);
}

protected void openSessionSelector()
{
}

abstract boolean isStarted();

protected abstract void showClientSetup();

protected abstract void setAppServicesFileBases();
/**
 * Creates the applet parameters object
 */
protected void createAppParameters(IniReader source) {
    // Only the client parameter section of the ini source is exposed to ClientParameters.
    setAppParameters(new IniSectionParameters(source, ClientConstants.SECTION_ClientParamsSTWSectionName));
}

public ClientParameters getClientParameters() 
{
    return clientParameters;
}

public void sendKeys(String keySequence) 
{
    // A null key sequence sends nothing; otherwise the whole string goes to the server in one
    // CommandRequest.
    if ( keySequence == null )
        return;
    new CommandRequest( getServerWTP(), keySequence ).send();
}

public void handleDifferentVersionRequired(Frame f) {
    // Tell the user a different client version is required, then show the client setup

    try {
        if (Class.forName("netscape.security.PrivilegeManager") != null) {
            PrivilegeManager.enablePrivilege("UniversalTopLevelWindow");
        }
    }
    catch (Throwable e) {
    }

    MessageBoxDialog msgbx = new MessageBoxDialog(m_appServices,
                                f,
                                m_appServices.getErrorString(1045),
                                m_appServices.getString(3),
                                (short) 17);
    // The dialog result is ignored; unlike handleUpgradeVersion, the client setup is always shown
    // afterwards.
    msgbx.doMessageBox();

    if (isFloating()) {
        floatWindow();
    }
    showClientSetup();
}

public void markNewDataArrived() {
    lastNewDataTimestamp = System.currentTimeMillis();
}

public void handlePDFPrintStatusProgress(int progress) {

	// Make sure pdfFileHandler exists
	if ( pdfFileHandler == null ) 
		pdfFileHandler = new PdfPrintHandler( m_appServices,getClientFrame());
	
	pdfFileHandler.handlePDFPrintStatusProgress( progress );
}

public void connectSession() 
{
    // Status 2 returns early; any other status presses the connect button.
    if ( getConnectionStatus() == 2 )
        return;

    m_panelMain.pressConnectButton();
}
}
