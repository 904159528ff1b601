/*
 * Merges an expected number of completion calls into one, forwarding to the wrapped listener once
 * the count reaches zero, with success and up-to-date flags ANDed across calls.
 */
package eltero.cache;

class CountingListener implements FileCachingListener {
   private FileCachingListener oOld;
   private int nWaiting;
   private boolean bSuccess = true;
   private boolean bUpToDate = true;


   CountingListener(int nCallsExpected, FileCachingListener oListener) {
      nWaiting = nCallsExpected;
      oOld = oListener;
   }

   public void fileCachingComplete(boolean bSuccess, boolean bUpToDate) {
      nWaiting--;
      this.bSuccess &= bSuccess;
      this.bUpToDate &= bUpToDate;

      if (nWaiting <= 0) {
         oOld.fileCachingComplete(this.bSuccess, this.bUpToDate);
      }
   }
}
