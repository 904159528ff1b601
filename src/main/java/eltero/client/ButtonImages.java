/*
 * Groups the button images for one name at one size and acts as a lookup key whose equality
 * ignores the images.
 */
package eltero.client;

import java.awt.Image;

/**
 * Holds all images for a certain button type, of a certain size.
 */
public class ButtonImages {
   String name;
   int m_nWidth, m_nHeight;
   Image[] images;

   ButtonImages(String strName, int nWidth, int nHeight, Image[] aImages) {
      name = strName;
      m_nWidth = nWidth;
      m_nHeight = nHeight;
      images = aImages;
   }


   public boolean equals(Object oO) {
      if (oO == null) return false;
      ButtonImages oBIs = (ButtonImages)oO;
      // Names match ignoring case, while both sizes must match exactly.
      if (name.equalsIgnoreCase(oBIs.name)) {
         if (m_nWidth == oBIs.m_nWidth && m_nHeight == oBIs.m_nHeight)
            return true;
      }
      return false;
   }


   /**
    * Flushes each image when the set is collected, releasing the resources held for its pixels.
    */
   public void finalize() throws Throwable {
      super.finalize();
      if (images != null) {
         for (int n = 0; n < images.length; n++) {
            if (images[n] != null)
               images[n].flush();
         }
      }
   }
}
