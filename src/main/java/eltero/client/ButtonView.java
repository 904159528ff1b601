/*
 * Common contract for both button styles; its constants select which concrete button ButtonGrid
 * creates.
 */
package eltero.client;

import java.awt.Image;
import java.awt.event.ActionListener;

public interface ButtonView {
   int STANDARD = 1,
       SHADOW = 2;

   void addActionListener(ActionListener oALR);

   void setImage(Image oI);

   void setEnabled(boolean bIsEnabled);
}
