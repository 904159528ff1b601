package eltero.client;

import java.awt.Frame;

import eltero.graphics.jm;
import eltero.util.BaseApplication;

//*****************************************************************************
//** AboutDialog
class AboutDialog extends jm
{
   AboutDialog( BaseApplication appServices, Frame frame )
   {
      super( frame, new AboutPanel( appServices ) );
   } 
}
