package eltero.client;

import java.awt.Point;

/** Interface specifying all the actions to be passed from the ClientToolBar
* to its target.
*/
interface ToolBarTarget
{
 /**
  * The menu methods receive the point just below their button, in the toolbar's coordinates.
  */
 public void disconnectPressed();
 public void releasePressed();
 public void holdPressed();
 public void helpMenuPressed(Point p);
 public void editMenuPressed(Point p);
 public void encryptionPressed();
 public void connectPressed();
 public void commandsMenuPressed(Point p);
 public void printPressed();
}
