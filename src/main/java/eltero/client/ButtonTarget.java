package eltero.client;

/**
 * This interface simply defines how to react to a button being pressed
 * in ButtonGrid.
 */
interface ButtonTarget {
   /**
    * nIndex is the button's position in the grid, starting at 0.
    */
   void buttonPressed(String strButtonName, int nIndex);
}
