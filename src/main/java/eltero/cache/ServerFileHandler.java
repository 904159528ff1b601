/*
 * Receives server file transfers keyed by numeric ID and buffers each file's bytes in memory until
 * its transfer ends. An ID comes from register before the request is sent. The data, length, end,
 * current and error callbacks look that ID up and ignore unknown IDs. The end, current and error
 * callbacks also remove the ID and report the outcome to the owning cache, so each registered file
 * reports at most once.
 */
package eltero.cache;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import eltero.wtp.FileReceiveListener;

class ServerFileHandler implements FileReceiveListener {
   private int nextId;
   private Hashtable pending;
   private FileCache fileCache;

   ServerFileHandler(FileCache oFileCache) {
      fileCache = oFileCache;
      pending = new Hashtable();
   }


   public void errorOccurred(int nID, int nErrorCode) {
      PendingFile oPF = (PendingFile)pending.remove(new Integer(nID));
      if (oPF == null) return;

      fileCache.fileCachingComplete(oPF.m_strFilePath, false, false);
   }


   public void setFileLength(int nID, long nByteLength) {
      PendingFile oPF = (PendingFile)pending.get(new Integer(nID));
      if (oPF == null) return;

      // The length only presizes the buffer when no data has arrived yet; an existing buffer is
      // left alone.
      if (oPF.m_baosBuffer == null)
         oPF.m_baosBuffer = new ByteArrayOutputStream((int)nByteLength);
   }


   public void endOfFileReached(int nID) {
      PendingFile oPF = (PendingFile)pending.remove(new Integer(nID));
      if (oPF == null) return;

      // A failed write, such as a path resolving outside the cache directory, is reported as a
      // failure.
      if (!fileCache.writeCacheFile(oPF.m_strFilePath, oPF.m_baosBuffer)) {
         fileCache.fileCachingComplete(oPF.m_strFilePath, false, false);
         return;
      }

      fileCache.fileCachingComplete(oPF.m_strFilePath, true, false);
   }


   public void appendData(int nID, int nByteLength, byte[] yData) {
      PendingFile oPF = (PendingFile)pending.get(new Integer(nID));
      if (oPF == null) return;

      if (oPF.m_baosBuffer == null)
         oPF.m_baosBuffer = new ByteArrayOutputStream();

      oPF.m_baosBuffer.write(yData, 0, nByteLength);
   }


   // Assigns an ID to a requested file and tracks it until its transfer ends.
   //
   synchronized int register(String strFilePath) {
      // Synchronized so that concurrent requests never share an ID.
      int nID = nextId++;

      PendingFile oPF = new PendingFile();
      oPF.m_strFilePath = strFilePath;

      pending.put(new Integer(nID), oPF);
      return nID;
   }


   public void fileCurrent(int nID) {
      PendingFile oPF = (PendingFile)pending.remove(new Integer(nID));
      if (oPF == null) return;

      // The server found the cached copy current, so success is reported as up to date and nothing
      // is written.
      fileCache.fileCachingComplete(oPF.m_strFilePath, true, true);
   }
}
