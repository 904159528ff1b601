/*
 * Records that one caching request finished and wakes a thread waiting on this object's monitor.
 */
package eltero.cache;

class CompletionListener implements FileCachingListener {
   private boolean m_bCacheComplete;

   public synchronized boolean isCachingComplete() {
      return m_bCacheComplete;
   }

   public synchronized void fileCachingComplete(boolean bSuccess, boolean bUpToDate) {
      notify();
      m_bCacheComplete = true;
   }
}
