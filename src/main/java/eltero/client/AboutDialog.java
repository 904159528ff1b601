/*
 * Shows an AboutPanel built from the application services inside a TimedDialog owned by the given
 * frame.
 */
package eltero.client;

import java.awt.Frame;

import eltero.graphics.TimedDialog;
import eltero.util.BaseApplication;

//*****************************************************************************
//** AboutDialog
class AboutDialog extends TimedDialog
{
   AboutDialog( BaseApplication appServices, Frame frame )
   {
      super( frame, new AboutPanel( appServices ) );
   } 
}
