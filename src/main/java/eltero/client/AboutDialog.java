package eltero.client;

import java.awt.Frame;

import eltero.graphics.jm;
import eltero.util.mg;

//*****************************************************************************
//** AboutDialog
class AboutDialog extends jm
{
   AboutDialog( mg appServices, Frame frame )
   {
      super( frame, new AboutPanel( appServices ) );
   } 
}
