/*
 * Fetches server-supplied button artwork and draws it into each button state's offscreen image. A
 * directory request over the WTP transport reports a size-specific folder, and the image is then
 * loaded from the server through the application services and split into one slice per state. The
 * transport is set in the constructor and used when content is loaded.
 */
package eltero.client;

import java.awt.Graphics;
import java.awt.Image;

import eltero.graphics.ImageLoader;
import eltero.util.BaseApplication;
import eltero.wtp.DirectoryRequest;
import eltero.wtp.WtpTransport;

//*****************************************************************************
//** ServerButton
class ServerButton extends ButtonGrid
{

//*****************************************************************************
//** Data

   protected WtpTransport m_wtp;
   
   // Download and set up the button content.
   protected void loadButtonContent(String strName, ButtonImages buttonStates )
   {
      // Width and height are sent as shorts, so values above 32767 do not keep their value.
      DirectoryRequest wtpButton = new DirectoryRequest( m_wtp, strName,
                                          (short)buttonStates.m_nWidth,
                                          (short)buttonStates.m_nHeight );
      
      // Issue WTP button request.
      if( !wtpButton.send() )
         return;
      
      // See what the server said.
      String strImageName = wtpButton.getSizeDir();
      // Builds the image path. Example: size folder "large" and name "save" give "large/save.gif";
      // a null or empty folder gives "save.gif".
      StringBuffer sb = new StringBuffer();
      if( strImageName!=null && !strImageName.equals( "" ) ) sb.append( strImageName ).append( "/" );
      sb.append( strName ).append( ".gif" );
      strImageName = sb.toString();
      
      // Get the button image.
      Image userButton = m_appServices.getServerBaseImage( 2055, strImageName );

      // Image to data.
      ImageLoader wrapButton = new ImageLoader( userButton );
      // Blocks until the image has loaded, so the error check below can give an answer.
      wrapButton.waitForData();         
      
      // Check for error.
      if( wrapButton.isError() )
         return;
      
      
      // Draw each button state into the offscreen buttons.
      Graphics g;
      // The image is a vertical strip with one state per button height. State i is drawn shifted
      // up by i*height; with height 20, state 2 is drawn at y=-40, so rows 40 to 59 land in that
      // state's image.
      for( int i = 0; i < buttonStates.images.length; i++ )
      {
         // A state whose image gives no Graphics is left unchanged.
         if( (g = buttonStates.images[ i ].getGraphics() )!=null )
         {
            // Draw image into offscreen gfx.
            g.drawImage( userButton, 0, -i * buttonStates.m_nHeight, null );
            g.dispose();
         }
      }
   }
   
   // Constructor.
   ServerButton( BaseApplication appServices, ButtonTarget target,
                        WtpTransport wtpConnection, int layoutMode,
                        boolean fitToSize, int style, int maxCachedImages )
   {
      super( appServices, target,
             layoutMode, fitToSize, style, maxCachedImages);

      // Kept for loadButtonContent, which sends its directory requests over this connection.
      m_wtp = wtpConnection;
   }
}
