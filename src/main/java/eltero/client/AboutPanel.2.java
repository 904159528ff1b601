package eltero.client;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;

import eltero.graphics.ih;
import eltero.graphics.ii;
import eltero.graphics.ij;
import eltero.util.mg;

//*****************************************************************************
//** AboutPanel
class AboutPanel
   extends Panel
{

//*****************************************************************************
//** Data
   
   private Dimension size;
   private ij outer = new ij( this );
   private ih logo;
   private ii title;
   private ii message;  
   
   private static final String fontName = new String( "Helvetica" );

//*****************************************************************************
//** Package Definitions

   AboutPanel( mg appServices )
   {
      // Validation logo.
      Image validationImage = appServices.getServerBaseImage( 2051, 2057 );
      if( validationImage!=null )
      {
         logo = new ih( validationImage );
         logo.setStretch( true );
         outer.add( logo );
      }
      else
         logo = null;

      // Program name, version.
      title = new ii( appServices.getString( 57 ) );
      title.setFont( new Font( fontName, Font.BOLD, 30 ) );
      title.setAlignment( Label.CENTER );
      title.setWrap( true );
      outer.add( title );

      
      // Descriptive message.
      message = new ii( appServices.getString( 56 ) );
      message.setFont( new Font( fontName, Font.PLAIN, 10 ) );
      message.setWrap( true );
      outer.add( message );
      
      // Layout.
      layoutComponents();
   }

   
   // Painting.
   public void paint( Graphics g )
   {
      // 3D box around edge.
      int vertInset = 22;
      int horzInset = 22;
      g.setColor( Color.gray );
      g.drawLine( horzInset, vertInset, size.width - horzInset - 1, vertInset );
      g.drawLine( horzInset, vertInset, horzInset, size.height - vertInset - 1 );
      g.setColor( Color.white );
      g.drawLine( horzInset, size.height - vertInset - 1,
                  size.width - horzInset - 1, size.height - vertInset - 1 );
      g.drawLine( size.width - horzInset - 1, vertInset,
                  size.width - horzInset - 1, size.height - vertInset - 1 );

      g.setColor( Color.black );

      // Have the container draw all children.
      outer.paintAll( g );
   }

   
   // Layout.
   private void layoutComponents()
   {
      int nInset = 22;

      size = new Dimension();
      Dimension d;
      
      // Logo gets top.
      if( logo!=null )
      {
         d = logo.getPreferredSize();
         logo.setSize( d );
      }
      else
         d = new Dimension();
      
      int nLogoHeight = d.height;
      size.width = d.width + 192;

      // Title right below, with window width.
      d = title.getPreferredSize();
      title.setSize( d );
      int nTitleHeight = d.height;
      size.width = Math.max( size.width, d.width + 24 );
      
      // Message static dependent on width.
      int nMessageWidth = size.width - 24;
      d = message.getPreferredSize( new Dimension( nMessageWidth, Integer.MAX_VALUE ) );
      message.setSize( d );

      // For width: Minimum surround logo, title, or message.
      size.width += 20 + 24;
      
      int nRunningY = 22 + 20;

      // Logo.
      if( logo!=null )
         logo.setLocation( (size.width - logo.getSize().width)/2, nRunningY );
      nRunningY += nLogoHeight + 25;

      // Title.
      title.setLocation( (size.width - title.getSize().width)/2, nRunningY );
      nRunningY += nTitleHeight + 20;

      // Message.
      message.setLocation( nInset + 12, nRunningY );
      
      // Total height.
      size.height = nRunningY + message.getSize().height + 6 + 22;
   }
   
   public Dimension getPreferredSize() { return size; }
   public Dimension getMinimumSize()   { return getPreferredSize(); }
}
