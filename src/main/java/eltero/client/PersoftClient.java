package eltero.client;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;

import eltero.cache.FileCachingListener;
import eltero.cache.FileCache;
import eltero.graphics.ImageLoader;
import eltero.resources.LocalizedResources;
import eltero.util.CharArrayIniReader;
import eltero.util.HostContext;
import eltero.util.HostedApplication;
import eltero.util.EventQueueInvoker;
import eltero.util.FileIniReader;
import eltero.util.IniEntry;
import eltero.util.SystemUtil;
import eltero.wtp.FileReceiveListener;

//----------------------------------------------------------------------------
public class PersoftClient extends AbstractClient
{
 /** The file cache.
 */
 private FileCache fileCache;
 /** The external programs object.
 */
 private ClientSettings externalPrograms;
 /** The version URL specified in the session file.
 */
 private String clientVersionURL;
 /** Has the autoupdate been executed by this client session yet?
 */
 private boolean upgradeChecked;
 /** The default locale, when none is specified.
 */
 private Locale defaultLocale = Locale.ENGLISH;
 /** The default session file extension.
 */
 private final String sessionFileExtension = ".psa";

 //-------------------------------------------------------------------------
 /** Simple setter to show this object (used to hide during parameter 
 * validation).
 */
 public void setAppVisible(boolean isVisible)
 {
  getClientFrame().setVisible(isVisible);
 }

 //-------------------------------------------------------------------------
 /** Get the external programs object.
 */
 ClientSettings getExternalPrograms()
 {
  return externalPrograms;
 }

 //-------------------------------------------------------------------------
 /** Create the various application services and handlers
 */
 protected void createAppServices()
 {
  HostContext eventChain = new HostContext();
  // Before a session file is loaded there are no client parameters, so this yields defaultLocale.
  Locale locale = parseLocaleParameter();
  
  try
  {
   HostedApplication newServices = new HostedApplication(eventChain, null, null, 2,
      "eltero.properties.PersonaStringsBundle",
      "eltero.properties.PersonaErrorsBundle",
      "eltero.properties.PersonaImagesBundle",
      "eltero.properties.PersonaHTMLURLsBundle",
      "eltero.properties.PersonaSoundsBundle", 
      locale);
   // Must precede the file cache and file bases, which read getAppServices().
   setAppServices(newServices);
   
   // Now that app services exist, create the file cache and external programs
   fileCache = new FileCache(newServices);
   // Must follow fileCache creation, because it calls fileCache.setServerName when a help server
   // is set.
   setAppServicesFileBases();
   newServices.setServerFileProducer(fileCache);
   setComponentFactory(new CachedToolbar(newServices, fileCache));
   // externalPrograms must be assigned before DocumentOpener is built, since its constructor
   // copies this field.
   externalPrograms = new ClientSettings(newServices);
   newServices.setDocumentManager(new DocumentOpener(this));
  }
  catch (MissingResourceException e)
  {
   // When a bundle is missing, the file cache, component factory and external programs are left
   // unset.
   return;
  }
 }

 //-------------------------------------------------------------------------
 /** Display the background image, if it is already in the file cache.
 */
 void loadBackgroundImage()
 {
  // This name must match the one cached in createGUI, or a streamed image is never found.
  String backgroundFile = new StringBuffer()
    .append(getAppServices().getImageString(2052))
    .append(getAppServices().getImageString(2006))
    .toString();
  if (fileCache.isFileCached(backgroundFile))
  {
   Image image = fileCache.getImage(backgroundFile);
   ImageLoader loader = new ImageLoader(image);
   getMainPanel().setBackgroundImageLoader(loader);
  }
 }

 //-------------------------------------------------------------------------
 /** Is this a multi-session application type?  The client is NOT!
 */
 boolean isMultiSession()
 {
  return false;
 }

 //-------------------------------------------------------------------------
 /** Constructor, parses the command-line args.
 * @param args arguments from the command line: an optional language
 * parameter followed by the name of the session file.
 */
 public PersoftClient(String[] args)
 {
  // Get the arguments. If the session extension isn't there, add it. Without
  // a filename, create app services and open the session selector instead.
  if (args.length < 1)
  {
   // With no arguments the session selector is opened, and the session is loaded from there.
   createAppServices();
   openSessionSelector();
  }
  else
  {
   String psaFile = null;
   Locale locale = null;
   IniEntry mparm = new IniEntry(args[0]);
   // A language argument is accepted only as the first argument. The session file then comes
   // second.
   if (mparm.getKey().equalsIgnoreCase(ClientConstants.PARAM_Language))
   {
    String language = mparm.getValue();
    locale = LocalizedResources.convertToLocale(language);
    // An unrecognised language still gets a Locale built from the raw string, with no country.
    if (locale == null)
     locale = new Locale(language, "");
    // Stored so that parseLocaleParameter uses it before session parameters exist.
    defaultLocale = locale;
    if (args.length > 1)
     psaFile = args[1];
   }
   else
   {
    psaFile = args[0];
   }
   // A language argument with no file name falls back to the session selector.
   if (psaFile == null)
   {
    createAppServices();
    openSessionSelector();
    return;
   }
   // The extension check is case-sensitive: "office" becomes "office.psa", and "office.PSA"
   // becomes "office.PSA.psa".
   if (!psaFile.endsWith(sessionFileExtension))
    psaFile = new StringBuffer().append(psaFile).append(sessionFileExtension).toString();
   // The session file is loaded first, because createAppServices reads the client parameters for
   // the locale and the server bases.
   loadSessionFile(psaFile);
   createAppServices();
   createGUI();
  }
 }

 //-------------------------------------------------------------------------
 /** Called when the session is disconnected - a normal termination.
 */
 public void sessionDisconnected()
 {
  super.sessionDisconnected();

  // Force flushing of all buffered server file handler objects!
  fileCache.setWTP(null);

  // Exit the application if auto-close is configured.
  if (getClientParameters().getAutoClose())
  {
   closeSession();
   System.exit(0);
  }
 }

 //-------------------------------------------------------------------------
 /** Does this client type support switching/changing of sessions while running?
 * This version does.
 */
 boolean supportsSessionSwitch()
 {
  return true;
 }

 //-------------------------------------------------------------------------
 /** The user has requested to close the application.
 */
 public void clientFrameClosing()
 {
  closeSession();
  System.exit(0);
 }

 //-------------------------------------------------------------------------
 /** Get the server file handler object.
 */
 public FileReceiveListener getServerFileHandler()
 {
  return fileCache.getServerFileHandler();
 }
 
 //-------------------------------------------------------------------------
 /** Parse the locale for the session from the app-specific info. 
 */
 public Locale parseLocaleParameter()
 {
  // The parameters are null until a session file is loaded.
  if (getClientParameters() == null)
   return defaultLocale;
  else
   return super.parseLocaleParameter();
 }

 //-------------------------------------------------------------------------
 /** Handle the user's selection to upgrade versions, then execute the autoupdate.
 * @param frame the parent frame
 */
 public boolean handleUpgradeVersionForcePrompt(Frame frame)
 {
  // Clearing the flag lets handleUpgradeVersion run even if it already ran this session.
  upgradeChecked = false;
  return handleUpgradeVersion(frame);
 }

 //-------------------------------------------------------------------------
 /** Create the application's GUI.
 */
 @Override
 protected void createGUI()
 {
  super.createGUI();

  // Show the background image if it is already cached
  loadBackgroundImage();

  // Now start streaming the background image, and show it when complete.
  String backgroundFile = new StringBuffer()
    .append(getAppServices().getImageString(2052))
    .append(getAppServices().getImageString(2006))
    .toString();
  fileCache.cacheFile(backgroundFile, new FileCachingListener() 
  {
   public void fileCachingComplete(boolean success, boolean timedOut)
   {
    // The UI is updated only on a completed, non-timed-out download, through EventQueueInvoker
    // rather than on the callback's thread.
    if (success && !timedOut)
    {
     EventQueueInvoker.invokeLater(new Runnable()
     {
      public void run()
      {
       loadBackgroundImage();
      }
     });
    }
   }
  });

  // The client frame must exist before the main panel is added below.
  createClientFrame();

  // Start streaming the next image, and update the floating frame when complete
  String termBackgroundFile = new StringBuffer()
    .append(getAppServices().getImageString(2051))
    .append(getAppServices().getImageString(2058))
    .toString();
  fileCache.cacheFile(termBackgroundFile, new FileCachingListener() 
  {
   public void fileCachingComplete(boolean success, boolean timedOut)
   {
    if (success && !timedOut)
    {
     EventQueueInvoker.invokeLater(new Runnable()
     {
      public void run()
      {
       getFloatingFrame().loadIcon();
      }
     });
    }
   }
  });

  getClientFrame().add("Center", getMainPanel());
 }

 //-------------------------------------------------------------------------
 /** Handle the close of the session selector (i.e. no session has been selected)
 */
 protected void handleSessionSelectorClosed()
 {
  System.exit(0);
 }

 //-------------------------------------------------------------------------
 /** Open the Session Selector.
 */
 protected void openSessionSelector()
 {
  // Any open session is closed before a new one is chosen.
  if (getMainPanel() != null)
   closeSession();
  new SessionSelector(this);
 }

 //-------------------------------------------------------------------------
 /** Called when the session is connected.
 */
 @Override
 public void sessionConnected()
 {
  super.sessionConnected();
  
  // Set the WTP object so that it gets any server files that it needed.
  fileCache.setWTP(getServerWTP());
 }

 //-------------------------------------------------------------------------
 /** Does this client type support re-use of the client (open a new session
 * in the same instance)? This client DOES support it!
 */
 boolean supportsSessionReuse()
 {
  return true;
 }

 //-------------------------------------------------------------------------
 /** Simple setter to set the client version URL (used by Session Selector).
 */
 void setClientVersionURL(String value)
 {
  clientVersionURL = value;
 }

 //-------------------------------------------------------------------------
 /** Simple getter to return the server name (used by Session Selector).
 */
 String getServerName()
 {
  return getClientParameters().getServerName();
 }

 //-------------------------------------------------------------------------
 /** Return the window size, absolute or as a percentage of the screen size.
 */
 Dimension getWindowSize()
 {
  Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

  ClientParameters appParams = getClientParameters();

  // Multiplying before dividing keeps precision, and the result truncates. A 1280-pixel screen at
  // 80 percent gives 1024.
  int width = appParams.getWidthIsPercent() ?
      (screen.width * appParams.getWindowWidth()) / 100 : appParams.getWindowWidth();
  int height = appParams.getHeightIsPercent() ?
      (screen.height * appParams.getWindowHeight()) / 100 : appParams.getWindowHeight();
  return new Dimension(width, height);
 }

 //-------------------------------------------------------------------------
 /** Show any client setup information - here, the client version URL
 * specified in the session file.
 */
 protected void showClientSetup()
 {
  URL clientURL = SystemUtil.createURL(clientVersionURL);
  // When the URL cannot be built, nothing is shown.
  if (clientURL != null)
   getAppServices().showDocument(clientURL);
 }

 //-------------------------------------------------------------------------
 /** Set the server and help base URLs from the help server name.
 */
 protected void setAppServicesFileBases()
 {
  // base stays null with no parameters, no help server or a malformed URL. Both bases are then set
  // to null.
  URL base = null;
  ClientParameters appParams = getClientParameters();
  if (appParams != null)
  {
   String helpServer = appParams.getHelpServerName();
   if (helpServer != null)
   {
    fileCache.setServerName(helpServer);
    try
    {
     StringBuffer sb = new StringBuffer();
     sb.append("http://");
     sb.append(helpServer);
     sb.append('/');
     sb.append(getAppServices().getHTMLURLString(3008));
     sb.append('/');
     base = new URL(sb.toString());
    }
    catch (MalformedURLException mue)
    {
    }
   }
  }
  getAppServices().setServerBase(base);
  getAppServices().setHelpBase(base);
 }

 //-------------------------------------------------------------------------
 /** Open the client options dialog.
 */
 protected void openOptionsDialog()
 {
  new ParameterDialogController(this);
 }

 //-------------------------------------------------------------------------
 /** Load from the session file, and import its parameters.
 * @param file session file to be imported
 */
 private void loadSessionFile(String file)
 {
  FileIniReader iniFile = new FileIniReader(file);
  clientVersionURL = iniFile.getValue(ClientConstants.SECTION_ClientINIClientVersion, ClientConstants.KEY_ClientINIClientVersionURL);
  createAppParameters(iniFile);
 }

 //-------------------------------------------------------------------------
 /** Close the current session: disconnect it if it is connected, then
 * drop its window and state.
 */
 void closeSession()
 {
  // The session is disconnected before clearing, so no live connection outlives its window and
  // state.
  if (isConnected())
   disconnectSession();
  clearSession();
 }

 //-------------------------------------------------------------------------
 /** Open the session described by a session file that the Session Selector
 * fetched from the server.
 * @param ini the session file
 */
 void openSession(CharArrayIniReader ini)
 {
  // Same order as the constructor: parameters, then services, then GUI.
  clientVersionURL = ini.getValue(ClientConstants.SECTION_ClientINIClientVersion, ClientConstants.KEY_ClientINIClientVersionURL);
  createAppParameters(ini);
  createAppServices();
  createGUI();
 }

 //-------------------------------------------------------------------------
 /** Is a session open (its main panel exists)?
 */
 boolean isSessionOpen()
 {
  return getMainPanel() != null;
 }

 //-------------------------------------------------------------------------
 /** Are the application services and session parameters in place?
 */
 boolean isClientReady()
 {
  return getAppServices() != null && getClientParameters() != null;
 }

 //-------------------------------------------------------------------------
 /** Has the session's window been opened?
 */
 boolean isStarted()
 {
  return getFloatingFrame() != null;
 }

 //-------------------------------------------------------------------------
 /** Handle the user's selection to upgrade versions, then execute the autoupdate.
 * Only done once per client session.
 * @param frame the parent frame
 */
 public boolean handleUpgradeVersion(Frame frame)
 {
  // Runs the upgrade once per client session. Later calls return false without prompting.
  if (!upgradeChecked)
  {
   upgradeChecked = true;
   return super.handleUpgradeVersion(frame);
  }
  else
  {
   return false;
  }
 }
}
