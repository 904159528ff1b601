package eltero.client;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import netscape.security.PrivilegeManager;

import eltero.graphics.InputDialog;
import eltero.graphics.MessageBoxDialog;
import eltero.resources.LocalizedResources;
import eltero.util.BaseApplication;
import eltero.util.CharArrayIniReader;
import eltero.util.SystemUtil;

/**
 * This class provides an interface through which users can choose a session to connect to.  Parsing of a
 * server <KBD>.INI</KBD> file is also implemented
 *
 * @see e2$e1
 */
class SessionSelector
{
   private BaseApplication m_appServices;
   
//Instance variables
   private PersoftClient owner; //Owner of selector
   /**
    * Set to null once a session starts or the selector closes. Methods that use it assume the
    * selector is still open.
    */
   private SessionSelectorFrame selectorWindow; //Containing window
   
//Reads the session names from a parsed .INI file, returning the names of the session files on the host  
   private String[] readSessionNames(CharArrayIniReader lsINI)
   {
      //Fetch number of returned sessions
      String[] names = null;
      // A default of -1 marks a missing count, which is reported and returns null. A count of 0
      // returns an empty array, not null.
      int count = lsINI.getValue(ClientConstants.SECTION_LSINISessions, ClientConstants.KEY_LSINISessionsCount, -1);
      
      //If number couldn't be fetched
      if (count == -1)
         showMessage(m_appServices.getErrorString(1060)); //Report failure
      else
      {
         //Create session names array
         names = new String[count];
         for (int i = 0; i < count; ++i)
         {
            //Create key and fetch sessionname from it
            String key = ClientConstants.KEY_LSINISessionsSessionN + i;
            // Keys are the SessionN prefix followed by the index, 0 to count-1; a missing key
            // gives an empty name. A trailing .stw in any letter case is removed, so "Main.STW"
            // becomes "Main".
            String sessionName = lsINI.getValue(ClientConstants.SECTION_LSINISessions, key, "");
            
            //If file has a .stw extension already
            if (sessionName.toLowerCase(m_appServices.getLocale()).endsWith(".stw"))
               sessionName = sessionName.substring(0, //Truncate
                        sessionName.length() - ".stw".length());
            
            names[i] = sessionName; //Add session name to array
         }
      }
      
      return names; //Return session names
   }

//Called when the Refresh button is clicked
   void refreshSessions(ServerEntry node)
   {
      //Get new list of session names from the node's host
      selectorWindow.showWaitCursor();
      // null means the failure has already been reported, so the displayed list is left unchanged.
      String[] names = fetchSessions(node);
      if (names != null)
         selectorWindow.setNames(names, node.m_strDefaultSession);
      selectorWindow.restoreCursor();
   }
   
//Shows a modal dialog box with a message
   private void showMessage(String message)
   {
      //Attempt to obtain privileges from AppletSecurity
      try
      {
         //If PrivilegeManager class was found
         if (Class.forName("netscape.security.PrivilegeManager") != null)
            PrivilegeManager.enablePrivilege("UniversalTopLevelWindow");
      }
      catch (Throwable e) //Couldn't obtain privileges (Or other exception)
      { }
      finally
      {
         //Display warning message
         MessageBoxDialog message2Box =   new MessageBoxDialog(m_appServices, selectorWindow, message, m_appServices.getAppTitle(),
                          (short) 48);
      
         // Runs in finally, so the message appears whether the privilege request succeeded,
         // failed, or the class is absent.
         message2Box.doMessageBox();
      }
   }
   
//Creates the session selector
   SessionSelector(PersoftClient selectTarget)
   {
      owner = selectTarget;
      m_appServices = owner.getAppServices();

      //Create, position, and show the window
      selectorWindow = new SessionSelectorFrame (m_appServices, this);
      
      // Closing the window goes through closeSelector, which saves the settings before disposing
      // of the window.
      selectorWindow.addWindowListener(
               new WindowAdapter() {
                  public void windowClosing(WindowEvent e)
                  { closeSelector(); }
               }
                        );

      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension panelSize = selectorWindow.getSize();    

      // Centres the window. For a 1024x768 screen and a 400x300 window, the location is (312,234).
      selectorWindow.setLocation((screenSize.width - panelSize.width) / 2,
                         (screenSize.height - panelSize.height) / 2);
      
      selectorWindow.setVisible(true);
      
      //Initialize controls with default values
      ClientSettings seList = owner.getExternalPrograms();
      // Servers and the most-recently-used index come from the saved client settings;
      // applySettings writes them back.
      selectorWindow.setItems(seList.getServers(), seList.getMruIndex());
   }

//Called when OK is clicked / session icon double-clicked
   void startSession(String sessionName)
   {
      //Set session name in client-server array
      ServerEntry node = selectorWindow.getSelectedEntry();
      // The chosen session is stored as the entry's default and saved before the request, so it is
      // kept even if the connection fails.
      node.m_strDefaultSession = sessionName;
      applySettings();
      
      //Get lsINI file for session
      CharArrayIniReader lsINI;
      
      try
      {
         StringBuffer powerURL = new StringBuffer();
         
         //Build URL for session connection
         powerURL.append("http"); //Protocol
         powerURL.append("://"); //Host
         powerURL.append(node.m_strName);  //Server URL
         powerURL.append('/');
         powerURL.append(m_appServices.getHTMLURLString(3008)); //Path
         powerURL.append('/');
         powerURL.append("cgi-bin"); //CGI directory
         powerURL.append('/');
         powerURL.append(ClientConstants.VALUE_StartSessionEXEName); //Program
         powerURL.append('?');
         powerURL.append(ClientConstants.PARAM_SSCQSSession); //Session Name parameter
         powerURL.append('=');
         powerURL.append(sessionName);
         powerURL.append('&');
         powerURL.append(ClientConstants.PARAM_LSCQSFormat); //Format parameter
         powerURL.append('=');
         powerURL.append(ClientConstants.VALUE_SSCQSFormatPSA);
         powerURL.append('&');
         powerURL.append(ClientConstants.PARAM_CGICQSClientType); //ClientType parameter
         powerURL.append('=');
         powerURL.append(ClientInfo.getClientTypeID());
         powerURL.append('&');
         powerURL.append(ClientConstants.PARAM_CGICQSClientVersionWTP); //ClientVersionWTP parameter
         powerURL.append('=');
         powerURL.append(1);
         powerURL.append('&');
         powerURL.append(ClientConstants.PARAM_CGICQSClientVersionBuild); //ClientVersionBuild parameter
         powerURL.append('=');
         powerURL.append(2538);
         powerURL.append('&');
         powerURL.append(ClientConstants.PARAM_CGICQSLanguage); //Language parameter
         powerURL.append('=');
         powerURL.append(LocalizedResources.getLanguageID(m_appServices.getLocale()));
         powerURL.append('&');
         powerURL.append(ClientConstants.PARAM_CGICQSServerURL); //Server URL parameter
         powerURL.append('=');
         powerURL.append("http");
         powerURL.append("://");
         powerURL.append(node.m_strName);
         powerURL.append('/');
         powerURL.append(m_appServices.getHTMLURLString(3008));
      
         // Escapes the whole assembled string in place, including the session name appended above.
         SystemUtil.escapeHTTPString(powerURL);
      
         //Fetch .lsINI
         char[] lsINIText = readUrl(new URL(powerURL.toString()));
         lsINI = new CharArrayIniReader(lsINIText);
         
         // The window is hidden before openSession and disposed only after it returns. On an
         // exception the window stays open for another try.
         selectorWindow.setVisible(false);

         //Pass the session data to the owner
         owner.openSession(lsINI);
         selectorWindow.dispose();
         selectorWindow = null;
      }
      catch (MalformedURLException mue)
      { showMessage (m_appServices.getErrorString(1073)); }
      catch (FileNotFoundException fnfe)
      { showMessage(m_appServices.getErrorString(1073)); }
      catch (IOException ioe)
      { showMessage(m_appServices.getErrorString(1073)); }
   }
   
//Reads the bytes at the URL location
   private char[] readUrl (URL location) throws IOException
   {
      HttpURLConnection wingConnection
               = (HttpURLConnection)location.openConnection(); //Get URL connection
      
      // Reads up to 1024 characters per call; readSoFar grows to the full response.
      final int bufferSize = 1024;
      char[] buffer = new char[bufferSize]; //Temp buffer
      StringBuffer readSoFar = new StringBuffer(); //Where characters are read into from buffer
      
      //Build response text from connection grabbing buffersize characters at a time
      InputStream connectionReader = wingConnection.getInputStream();
      // No charset is given, so the response is decoded with the platform default.
      InputStreamReader textReader = new InputStreamReader(connectionReader);
      int bytesRead;
      // The stream is closed and the connection dropped even if a read throws.
      try
      {
         while ((bytesRead = textReader.read(buffer)) != -1)
            readSoFar.append(buffer, 0, bytesRead);
      }
      finally
      {
         //Disconnect connection and close input stream
         connectionReader.close();
         wingConnection.disconnect();
      }
      
      //Copy characters into char[]
      char[] readArray = new char[readSoFar.length()];
      readSoFar.getChars(0, readArray.length, readArray, 0);
      return readArray; //Return characters
   }
   
//Called when the selector closes
   void closeSelector()
   {
      // Must run before dispose, because applySettings reads the current list and selection from
      // the window.
      applySettings();
      selectorWindow.dispose();
      selectorWindow = null;
      owner.handleSessionSelectorClosed();
   }

//Applies panel's settings to client-server array
   private void applySettings()
   {
      ClientSettings clientServerArray = owner.getExternalPrograms();
      clientServerArray.setServers(selectorWindow.getItemObjects());
      clientServerArray.setMruIndex(selectorWindow.getSelectedIndex());
      // A failed save is only reported; the caller still goes on to close or start the session.
      if (!clientServerArray.save())
         showMessage(m_appServices.getErrorString(1059));
   }

//Fetches the list of available sessions from the server
   private String[] fetchSessions(ServerEntry node)
   {
      // Stays null on any failure: an I/O error, errors reported by the server, a refused version,
      // or a missing session count.
      String[] sessions = null; //Array of session names
      
      try
      {
         StringBuffer powerURL = new StringBuffer();

         //Build URL for session listing
         powerURL.append("http"); //Protocol
         powerURL.append("://"); //Host
         powerURL.append(node.m_strName); //Server URL
         powerURL.append('/');
         powerURL.append(m_appServices.getHTMLURLString(3008)); //Path
         powerURL.append('/');
         powerURL.append("cgi-bin"); //CGI directory
         powerURL.append('/');
         powerURL.append(ClientConstants.VALUE_ListSessionsEXEName); //Program
         powerURL.append('?');
         powerURL.append(ClientConstants.PARAM_LSCQSFormat); //Format parameter
         powerURL.append('=');
         powerURL.append(ClientConstants.VALUE_LSCQSFormatText);
         powerURL.append('&');
         powerURL.append(ClientConstants.PARAM_CGICQSClientType); //ClientType parameter
         powerURL.append('=');
         powerURL.append(ClientInfo.getClientTypeID());
         powerURL.append('&');
         powerURL.append(ClientConstants.PARAM_CGICQSClientVersionWTP); //ClientVersionWTP parameter
         powerURL.append('=');
         powerURL.append(1);
         powerURL.append('&');
         powerURL.append(ClientConstants.PARAM_CGICQSClientVersionBuild); //ClientVersionBuild parameter
         powerURL.append('=');
         powerURL.append(2538);
         powerURL.append('&');
         powerURL.append(ClientConstants.PARAM_CGICQSLanguage); //Langauge parameter
         powerURL.append('=');
         powerURL.append(LocalizedResources.getLanguageID(m_appServices.getLocale()));
         powerURL.append('&');
         powerURL.append(ClientConstants.PARAM_CGICQSServerURL); //Server URL parameter
         powerURL.append('=');
         powerURL.append("http");
         powerURL.append("://");
         powerURL.append(node.m_strName);
         powerURL.append('/');
         powerURL.append(m_appServices.getHTMLURLString(3008));

         SystemUtil.escapeHTTPString(powerURL);

         //Fetch *.lsINI
         char[] lsINIText = readUrl(new URL(powerURL.toString()));
         CharArrayIniReader lsINI = new CharArrayIniReader(lsINIText);

         //If the server reported no errors
         if (!hasErrors(lsINI))
         {
            //If the version is OK
            if (checkVersion(lsINI))
               sessions = readSessionNames(lsINI); //Read session names
            else
            {
               //Otherwise, close the dialog
               selectorWindow.dispose();
               // Unlike closeSelector, this path does not call applySettings before closing.
               owner.handleSessionSelectorClosed();
            }
         }
      }
      catch (MalformedURLException mue)
      { showMessage(m_appServices.getErrorString(1073)); }
      catch (FileNotFoundException fnfe)
      { showMessage(m_appServices.getErrorString(1073)); }
      catch (IOException ioe)
      { showMessage(m_appServices.getErrorString(1073)); }

      return sessions;
   }
   
//Returns whether there were errors and displays them
   private boolean hasErrors(CharArrayIniReader lsINI)
   {
      // A missing errors section counts as 0, meaning no errors.
      int errorCount = lsINI.getValue(ClientConstants.SECTION_LSINIErrors, ClientConstants.KEY_LSINIErrorsCount, 0);
      
      //If there were errors
      if (errorCount > 0)
      {  
         // The message is the header, a blank line, then one server error per line. For example,
         // two errors give "header\n\nE0\nE1".
         StringBuffer errorMessage = new StringBuffer(m_appServices.getErrorString(1061));
         errorMessage.append("\n");
         
         //Append error messages
         for (int i = 0; i < errorCount; ++i)
         {
            errorMessage.append("\n");
            errorMessage.append(lsINI.getValue(ClientConstants.SECTION_LSINIErrors, ClientConstants.KEY_LSINIErrorsErrorN + i, ""));
         }
         
         showMessage(errorMessage.toString()); //Report errors
         return true;
      }
      
      return false;
   }

//Creates the "Add custom session" dialog
   void addSession()
   {
      //Obtain privileges from AppletSecurity
      try
      {
         //If PrivilegeManager class was found
         if (Class.forName("netscape.security.PrivilegeManager") != null)
            PrivilegeManager.enablePrivilege("UniversalTopLevelWindow");
      }
      catch (Throwable e) //Couldn't obtain privileges (Or other exception)
      { }
      finally
      {
         //Create name entry dialog
         InputDialog newNameDialog = new InputDialog(m_appServices, selectorWindow, m_appServices.getString(102),
                  m_appServices.getString(101),
                  (short) 34);
      
         // A result of 1 ends without adding anything; any other result reads the entered text.
         if (newNameDialog.doInputBox() != 1)
         {
            String newName = newNameDialog.getInputText().trim();
            // Names that are empty or only whitespace are rejected after trimming.
            if (newName.length() < 1)
            {
               showMessage(m_appServices.getErrorString(1055));
               return;
            }
            
            //Construct the node from the new Session name
            ServerEntry newNode = new ServerEntry(newName, null);
         
            //Add a new node in the listbox, and display it
            selectorWindow.addItem(newNode);
         }
      }
   }
   
//Checks client version against server version
   private boolean checkVersion(CharArrayIniReader lsINI)
   {
      //Fetch new client URL
      String newClientURL = lsINI.getValue(ClientConstants.SECTION_ClientINIClientVersion, ClientConstants.KEY_ClientINIClientVersionURL);
      
      // The URL is passed on before the checks so the version handlers below can use it.
      owner.setClientVersionURL(newClientURL); //Pass new client URL to the owner
      
      // A default of 1 means a missing WTP key counts as a match. Any other value requires a
      // different client.
      int serverVersionWTP = lsINI.getValue(ClientConstants.SECTION_ClientINIClientVersion, ClientConstants.KEY_ClientINIClientVersionWTP, 1);
      
      //If WTPs are different
      if (serverVersionWTP != 1)
      {
         owner.handleDifferentVersionRequired(selectorWindow); //Force download of new client
         return false; //Version isn't OK
      }
      
      short clientBuildNumber = ClientInfo.getClientBuildNumber();
      // A missing build number defaults to 0 and never counts as newer. A newer server build fails
      // the check only if the upgrade prompt handler returns true; otherwise the client continues.
      int serverBuildNumber = lsINI.getValue(ClientConstants.SECTION_ClientINIClientVersion, ClientConstants.KEY_ClientINIClientVersionBuild, 0);
      
      //If client is not up to date
      if (serverBuildNumber > clientBuildNumber &&
               owner.handleUpgradeVersionForcePrompt(selectorWindow)) //Ask user if they want to upgrade
         return false; //Version isn't OK
         
      return true; //Version is OK
   }
}
