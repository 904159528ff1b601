package eltero.client;

import java.io.IOException;
import java.net.URL;

import netscape.security.PrivilegeManager;

import eltero.graphics.MessageBoxDialog;
import eltero.util.DocumentManager;
import eltero.util.BaseApplication;

//============================================================================
/** Document opener implementation, for me.setDocumentManager(), using the
* external programs configured by the user.
*/
class DocumentOpener implements DocumentManager
{
 /** Application services object.
 */
 private BaseApplication m_appServices;
 /** The PersoftClient object itself.
 */
 private PersoftClient client;
 /** e2 object, to handle the external programs file.
 */
 private ClientSettings externalPrograms;

 //-------------------------------------------------------------------------
 /** Show a PDF document, using the assigned PDF viewer.
 * @param url the path to the PDF file on the disk
 */
 public void showPDFDocument(String url)
 {
  String pdfViewer = externalPrograms.getPdfViewerPath();
  // An empty path means no viewer is configured. A null path would throw here.
  if (pdfViewer.equals(""))
  {
   // User must select a PDF viewer first!
   try
   {
    // Class.forName throws when the Netscape class is absent. The Throwable is swallowed, so the
    // message box still appears.
    if (Class.forName("netscape.security.PrivilegeManager") != null)
      PrivilegeManager.enablePrivilege("UniversalTopLevelWindow");
   } 
   catch (Throwable t)
   {
   }
   new MessageBoxDialog(m_appServices, client.getClientFrame(),
    m_appServices.getErrorString(1064),
    m_appServices.getAppTitle(), (short) 64).doMessageBox();
   // The path is read again after the options dialog. If it is still empty, nothing is launched
   // and no further message is shown.
   client.openOptionsDialog();

   // Now try again
   pdfViewer = externalPrograms.getPdfViewerPath();
  }
  if (!pdfViewer.equals(""))
  {
   // Passing an array keeps the viewer path and the file path as single arguments, so spaces in
   // either are not split.
   String[] args =
   { 
    pdfViewer,
    url
   };
   try
   {
    // The launched process is neither waited on nor read from.
    Runtime.getRuntime().exec(args);
   }
   catch (IOException e)
   {
    // Failed to execute the PDF viewer, wrong executable specified?
    try
    {
     if (Class.forName("netscape.security.PrivilegeManager") != null)
       PrivilegeManager.enablePrivilege("UniversalTopLevelWindow");
    } 
    catch (Throwable t)
    {
    }
    new MessageBoxDialog(m_appServices, client.getClientFrame(),
     m_appServices.getErrorString(1066),
     m_appServices.getAppTitle(), (short) 48).doMessageBox();
   }
  }
 }

 //-------------------------------------------------------------------------
 /** Show the document at the given URL, using the assigned browser.
 * @param url the document URL
 */
 public void showDocument(URL url)
 {
  String browser = externalPrograms.getBrowserPath();
  if (browser.equals(""))
  {
   // User must select a browser first!
   try
   {
    if (Class.forName("netscape.security.PrivilegeManager") != null)
      PrivilegeManager.enablePrivilege("UniversalTopLevelWindow");
   } 
   catch (Throwable t)
   {
   }
   new MessageBoxDialog(m_appServices, client.getClientFrame(),
    m_appServices.getErrorString(1063),
    m_appServices.getAppTitle(), (short) 64).doMessageBox();
   client.openOptionsDialog();

   // Now try again
   browser = externalPrograms.getBrowserPath();
  }
  if (!browser.equals(""))
  {
   // As above, the browser path and URL stay whole arguments to exec.
   String[] args =
   {
    browser,
    url.toString()
   };
   try
   {
    Runtime.getRuntime().exec(args);
   }
   catch (IOException e)
   {
    // Failed to execute the browser, wrong executable specified?
    try
    {
     if (Class.forName("netscape.security.PrivilegeManager") != null)
       PrivilegeManager.enablePrivilege("UniversalTopLevelWindow");
    } 
    catch (Throwable t)
    {
    }
    new MessageBoxDialog(m_appServices, client.getClientFrame(),
     m_appServices.getErrorString(1065),
     m_appServices.getAppTitle(), (short) 48).doMessageBox();
   }
  }
 }

 //-------------------------------------------------------------------------
 /** Constructor, only information needed is the client object.
 */
 DocumentOpener(PersoftClient client)
 {
  this.client = client;
  // Must be constructed after the client has created its app services and external programs, since
  // both references are copied here.
  m_appServices = this.client.getAppServices();
  externalPrograms = this.client.getExternalPrograms();
 }
}
