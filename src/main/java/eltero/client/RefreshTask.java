/*
 * Event-queue task that makes the loader's grid apply its current images.
 */
package eltero.client;

class RefreshTask implements Runnable {
   final ContentLoader loader;

   RefreshTask(ContentLoader oCL) {
      loader = oCL;
   }

   public void run() {
      loader.outer.applyImages();
   }
}
