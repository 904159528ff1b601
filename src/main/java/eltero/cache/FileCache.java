package eltero.cache;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import netscape.security.PrivilegeManager;

import eltero.util.ServerFileProducer;
import eltero.util.BaseApplication;
import eltero.util.SystemUtil;
import eltero.util.VectorUtil;
import eltero.wtp.FileListRequest;
import eltero.wtp.FileEntry;
import eltero.wtp.FileReceiveListener;
import eltero.wtp.WtpConnection;

/**
 * FileCache requests files from the server and keeps them in a
 * per-user cache directory below user.home, from where they are served.
 */
public class FileCache implements ServerFileProducer {
   private String m_strServerName, cacheRoot;
   private BaseApplication m_appServices;
   private ServerFileHandler serverFileHandler;
   private Hashtable pendingListeners, completedFiles;
   private Vector queuedRequests;
   private WtpConnection serverWtp;

   public FileCache(BaseApplication oAppServices) {
      m_appServices = oAppServices;
      serverFileHandler = new ServerFileHandler(this);

      // Each vendor security call is reached only where its class loads; on other VMs the lookup
      // throws and is ignored.
      try {
         Class oC = Class.forName("com.ms.security.PolicyEngine");
         if (oC != null)
            PolicyEngine.assertPermission(PermissionID.PROPERTY); // so we can read user.home
      }
      catch (Throwable t) {
      }

      try {
         Class oC = Class.forName("netscape.security.PrivilegeManager");
         if (oC != null)
            PrivilegeManager.enablePrivilege("UniversalPropertyRead"); // so we can read user.home
      }
      catch (Throwable t) {
      }

      // Ends with a separator so localPath can append the host name directly.
      cacheRoot = new StringBuffer().append(System.getProperty("user.home"))
         .append(File.separator)
         .append(m_appServices.getHTMLURLString(3007))
         .append(File.separator)
         .append(m_appServices.getHTMLURLString(3008))
         .append(File.separator)
         .append("cache")
         .append(File.separator)
         .toString();

      pendingListeners = new Hashtable();
      completedFiles = new Hashtable();
   }


   // ----------------------------- URL-like interface ---------------------------


   public InputStream getInputStream(String strJarPath) {
      // A fresh listener per call, so each caller waits only on its own request.
      CompletionListener oCL = new CompletionListener();

      // files completed since the last server change are used without a new request
      if (!completedFiles.containsKey(strJarPath)) {
         cacheFile(strJarPath, oCL);

         // without a connection the request is only queued, so don't wait for it
         if (serverWtp != null) {
            // Testing the flag under the listener's lock means a completion that arrived before
            // wait() is not missed. An interrupt ends the wait, and whatever is on disk is read.
            synchronized (oCL) {
               if (!oCL.isCachingComplete()) {
                  try {
                     oCL.wait();
                  }
                  catch (InterruptedException oE) {
                  }
               }
            }
         }
      }
      try {
         File oFile = new File(localPath(strJarPath));
         // Jar paths that resolve outside the cache directory, for example through "..", give null
         // instead of a stream.
         if (!isInCache(oFile)) return null;
         return new FileInputStream(oFile);
      }
      catch (FileNotFoundException oE) {
         return null;
      }
      catch (IOException oE) {
         return null;
      }
   }


   /**
    * Tells whether a file lies below the cache directory.
    */
   private boolean isInCache(File oFile) throws IOException {
      String strRoot = new File(cacheRoot).getCanonicalPath();
      // The trailing separator keeps a sibling such as "cache2" from matching the prefix "cache".
      if (!strRoot.endsWith(File.separator)) strRoot += File.separator;
      return oFile.getCanonicalPath().startsWith(strRoot);
   }


   /**
    * Returns the local (cached) path of a file.
    */
   private String localPath(String strJarPath) {
      // For server "host:8080" and path "img/a.gif" this gives cacheRoot + "host/img/a.gif", with
      // platform separators.
      StringBuffer sb = new StringBuffer(cacheRoot);
      sb.append(serverHost());
      sb.append(File.separatorChar);
      sb.append(strJarPath);
      SystemUtil.findAndReplace(sb, '/', File.separatorChar);
      return sb.toString();
   }


   public synchronized boolean isFileCached(String strJarPath) {
      File oFS = new File(localPath(strJarPath));
      return oFS.exists();
   }


   synchronized boolean writeCacheFile(String strJarPath, ByteArrayOutputStream oBAOS) {
      String strLocalPath = localPath(strJarPath);
      try {
         File oFile = new File(strLocalPath);
         // Refuses to write outside the cache directory and reports it as a failed transfer.
         if (!isInCache(oFile)) return false;
         File oParent = new File(oFile.getParent());
         if (!oParent.exists()) oParent.mkdirs();
         FileOutputStream oFS = new FileOutputStream(oFile);
         try {
            oBAOS.writeTo(oFS);
         }
         finally {
            oFS.close();
         }
         return true;
      }
      catch (IOException oIOE) {
         return false;
      }
   }


   // --------------------------- server control & status ----------------------------


   public void setServerName(String strServerName) {
      m_strServerName = strServerName;
      // The local path depends on the server host, so files completed for the old server must be
      // requested again.
      completedFiles.clear();
   }


   /**
    * Returns the name of the current server of files, with
    * any port suffix removed.
    */
   private String serverHost() {
      String strServerHost = m_strServerName;

      if (m_strServerName != null) {
         // Cuts at the last colon: "host:8080" gives "host". A null name stays null.
         for (int n = strServerHost.length() - 1; n >= 0; n--) {
            if (strServerHost.charAt(n) == ':')
               return strServerHost.substring(0, n);
         }
      }
      return strServerHost;
   }


   public FileReceiveListener getServerFileHandler() {
      return serverFileHandler;
   }


   /**
    * Asks the server to send the given files into the local cache.
    * The observer is notified once all of them have completed.
    */
   public void cacheFiles(String[] astrJarPaths, FileCachingListener oObserver) {
      Vector oToGet = new Vector();
      int n;

      // A path listed twice chains this aggregator to itself, so one completion counts twice and
      // the total still matches the array length.
      CountingListener oAggregator = new CountingListener(astrJarPaths.length, oObserver);

      // each file is requested only once; later callers are chained onto the pending listener
      //
      synchronized (pendingListeners) {
         FileCachingListener oFCL;
         for (n = 0; n < astrJarPaths.length; n++) {
            oFCL = (FileCachingListener)pendingListeners.get(astrJarPaths[n]);
            if (oFCL != null) {
               // Earlier listeners stay first in the chain and are notified first.
               pendingListeners.put(astrJarPaths[n],
                  ListenerChain.add(oFCL, oAggregator));
            }
            else {
               // The listener is stored before the request is sent, so a completion always finds
               // it.
               pendingListeners.put(astrJarPaths[n], oAggregator);
               FileEntry oOTS = new FileEntry();
               oOTS.m_nID = serverFileHandler.register(astrJarPaths[n]);

               // The server-side destination always uses backslashes, whatever the local platform.
               StringBuffer oDestination = new StringBuffer("$(webroot)");
               oDestination.append('\\');
               oDestination.append(m_appServices.getHTMLURLString(3008));
               oDestination.append('\\');
               oDestination.append(astrJarPaths[n]);
               SystemUtil.findAndReplace(oDestination, '/', '\\');
               oOTS.m_strPath = oDestination.toString();
               File oF = new File(localPath(astrJarPaths[n]));
               // Seconds since the epoch of the cached copy. With this the server can answer
               // fileCurrent instead of resending the file.
               if (oF.exists())
                  oOTS.m_nDateTime = (int)(oF.lastModified() / 1000);
               oToGet.addElement(oOTS);
            }
         }
      }
      if (oToGet.size() > 0) {
         synchronized (this) {
            if (serverWtp != null) {
               FileEntry[] aOTCs = new FileEntry[oToGet.size()];
               oToGet.copyInto(aOTCs);
               new FileListRequest(serverWtp, aOTCs).send();
            }
            else {
               // Without a connection the entries wait here until setWTP sends them as one
               // request.
               if (queuedRequests == null)
                  queuedRequests = new Vector();
               VectorUtil.addElements(oToGet, queuedRequests);
            }
         }
      }
   }


   /**
    * Setting a connection sends every queued entry in a single request. Setting null only stops
    * later sends.
    */
   public synchronized void setWTP(WtpConnection oWTP) {
      serverWtp = oWTP;
      if (serverWtp != null && queuedRequests != null) {
         FileEntry[] aOTCs = new FileEntry[queuedRequests.size()];
         queuedRequests.copyInto(aOTCs);
         queuedRequests.removeAllElements();
         queuedRequests = null;
         new FileListRequest(serverWtp, aOTCs).send();
      }
   }


   /**
    * Requests a single file; the modification time of an existing cached copy
    * is sent along with the request.
    */
   public void cacheFile(String strJarPath, FileCachingListener oObserver) {
      cacheFiles(new String[] {strJarPath}, oObserver);
   }


   /**
    * This actually loads the image from the local file--we don't cache it in memory ourselves.
    */
   public Image getImage(String strJarPath) {
      // Blocks like getInputStream until the file is cached, except when no connection is set.
      CompletionListener oCL = new CompletionListener();

      // files completed since the last server change are used without a new request
      if (!completedFiles.containsKey(strJarPath)) {
         cacheFile(strJarPath, oCL);

         // without a connection the request is only queued, so don't wait for it
         if (serverWtp != null) {
            synchronized (oCL) {
               if (!oCL.isCachingComplete()) {
                  try {
                     oCL.wait();
                  }
                  catch (InterruptedException oE) {
                  }
               }
            }
         }
      }
      return Toolkit.getDefaultToolkit().getImage(localPath(strJarPath));
   }


   public void fileCachingComplete(String strPath, boolean bSuccess, boolean bUpToDate) {
      synchronized (pendingListeners) {
         // Removing the listener before calling it means a later request for the same path starts
         // a new transfer.
         FileCachingListener oFCL = (FileCachingListener)pendingListeners.remove(strPath);
         if (oFCL != null) oFCL.fileCachingComplete(bSuccess, bUpToDate);
      }
      // Only successes are remembered, so failed files are requested again on the next call.
      if (bSuccess) completedFiles.put(strPath, strPath);
   }
}
