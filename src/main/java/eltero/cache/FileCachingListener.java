package eltero.cache;

import java.util.EventListener;

/**
 * ServerFileHandler reports (true, true) when the cached copy is current, (true, false) after new
 * content is written, and (false, false) on error.
 */
public interface FileCachingListener extends EventListener {
   /**
    Called when one or more files have finished caching
   */
   void fileCachingComplete(boolean bSuccess, boolean bUpToDate);
}
