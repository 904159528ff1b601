package eltero.cache;

// Combines two listeners into one, so several observers can wait on the same file.
//
class ListenerChain implements FileCachingListener {
   private final FileCachingListener listener1, listener2;
   /**
    * Either side may be another chain, so a chain forms a binary tree of listeners.
    */
   private ListenerChain(FileCachingListener listener1, FileCachingListener listener2) {
      this.listener1 = listener1;
      this.listener2 = listener2;
   }


   public static FileCachingListener add(FileCachingListener listener1, FileCachingListener listener2) {
      // Adding to null returns the other listener unchanged, without creating a chain.
      if (listener1 == null) return listener2;
      if (listener2 == null) return listener1;
      return new ListenerChain(listener1, listener2);
   }


   // -------------------- methods used by the static remove method -------------------


   private FileCachingListener without(FileCachingListener oListener) {
      // Compares by identity and removes only one occurrence.
      if (oListener == listener1) return listener2;
      if (oListener == listener2) return listener1;

      FileCachingListener oL1 = remove(listener1, oListener),
                          oL2 = remove(listener2, oListener);

      // nothing was removed from either branch
      if (oL1 == listener1 && oL2 == listener2) return this;

      return add(oL1, oL2);
   }


   // ------------------------  interface methods -----------------------------


   public void fileCachingComplete(boolean bSuccess, boolean bUpToDate) {
      if (listener1 != null) listener1.fileCachingComplete(bSuccess, bUpToDate);
      if (listener2 != null) listener2.fileCachingComplete(bSuccess, bUpToDate);
   }


   // -----------------------------  helpers ---------------------------------

   // Removes the specified listener from the specified list
   //
   public static FileCachingListener remove(FileCachingListener oList, FileCachingListener oListener) {
      // A whole list equal to the listener is removed entirely. A plain listener that differs is
      // kept.
      if (oList == oListener) return null;
      else if (oList == null) return null;
      else if (oList instanceof ListenerChain) return ((ListenerChain)oList).without(oListener);
      else return oList;
   }
}
