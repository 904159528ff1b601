/*
 * Runs a grid's loadButtonContent for one image set on its own thread, after which a RefreshTask
 * applies the grid's current images.
 */
package eltero.client;

import eltero.util.EventQueueInvoker;

class ContentLoader extends Thread {
   private final String name;
   private final ButtonImages images;
   final ButtonGrid outer;

   ContentLoader(ButtonGrid oGrid, ButtonImages oBIs, String strName, String strThreadName) {
      super(strThreadName);
      name = strName;
      images = oBIs;
      outer = oGrid;
   }

   public void run() {
      outer.loadButtonContent(name, images);
      // hand the image assignment over to the UI thread
      EventQueueInvoker.invokeLater(new RefreshTask(this));
   }
}
