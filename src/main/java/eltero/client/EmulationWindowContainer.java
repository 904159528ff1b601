/*
 * Hosts an emulation screen, optionally with a vertical scrollbar on its east side, inside either
 * a shadow border wrapped around a 3D border or a plain BorderLayout container. The constructor
 * builds one of these two hierarchies, and doLayout checks whether wrapper is non-null to tell
 * which one exists. In both cases the screen is offered the space left after the scrollbar and any
 * border insets, picks its own preferred size from that, and the result is centred in this
 * container.
 */
package eltero.client;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;

import eltero.client.emulation.EmulScreen;
import eltero.graphics.PScrollBar;
import eltero.graphics.ShadowBorder;
import eltero.graphics.ThreeDBorder;

public class EmulationWindowContainer extends java.awt.Container
{
   private EmulScreen emulationWindow;
   private PScrollBar scrollbar;
   private ShadowBorder outerPanel;
   private ThreeDBorder innerPanel;
   private Container wrapper;
   /**
    * Shared by all instances and increased on each construction, so each container gets a distinct
    * name.
    */
   private static int nextId = 0;

   public EmulationWindowContainer(EmulScreen emulationWindow, boolean useCustom3d, boolean bScrollable )
   {
      setName("emulationwindowcontainer" + (nextId++));
      
      this.emulationWindow = emulationWindow;
      if(bScrollable)
      {
         scrollbar = new PScrollBar(1); // vertical
         // The screen listens to scrollbar adjustments and keeps a reference to the scrollbar so
         // it can update it.
         scrollbar.addAdjustmentListener(this.emulationWindow);
         this.emulationWindow.setScrollbar(scrollbar);
      }

      if(useCustom3d)
      {
         // 3D case: the screen and scrollbar sit in the inner border, which sits centred in the
         // outer shadow border.
         innerPanel = new ThreeDBorder();
         innerPanel.setLayout(new BorderLayout());
         if(bScrollable) innerPanel.add("East", scrollbar);
         innerPanel.add("Center", emulationWindow);
         
         outerPanel = new ShadowBorder();
         outerPanel.setLayout(new BorderLayout());
         outerPanel.add("Center", innerPanel);
         
         add(outerPanel);
      }
      else
      {
         // Plain case: a bare container using BorderLayout holds the screen and the optional
         // scrollbar.
         wrapper = new Container()
         {
         };
			
         wrapper.setLayout(new BorderLayout());

         if(scrollbar != null)
         {
            wrapper.add("East", scrollbar);
         }
         wrapper.add("Center", emulationWindow);
         add(wrapper);
      }
   }

   public void doLayout()
   {
      // Layout starts from this container's full size, and each branch below subtracts what
      // surrounds the screen.
      final Dimension size = getSize();
      final Dimension pref_emulation_window = new Dimension(size);

      int scrollbarWidth;
      if(scrollbar != null)
      {
         scrollbarWidth = scrollbar.getPreferredSize().width;
      }
      else
      {
         scrollbarWidth = 0;
      }

      if(wrapper != null)
      {
         // Simple non-3D environments
         pref_emulation_window.width -= scrollbarWidth;
         // The screen chooses its size within the offered width, which excludes the scrollbar.
         final Dimension emulation_window_size = emulationWindow.getPreferredSize(pref_emulation_window);

         // Centres the wrapper. Example: container 800x600, screen 700x500, scrollbar 16 gives
         // x=(800-700-16)/2=42, y=50 and a width of 716.
         wrapper.setBounds((size.width - emulation_window_size.width - scrollbarWidth)/2, (size.height - emulation_window_size.height)/2, emulation_window_size.width + scrollbarWidth, emulation_window_size.height);
      }
      else
      {
         // 3D panels: account for the insets of both panels.
         final Insets outerInsets = outerPanel.getInsets();
         final Insets innerInsets = innerPanel.getInsets();

         // Removes both panels' left and right insets and the scrollbar width from the space
         // offered to the screen.
         pref_emulation_window.width  -= outerInsets.left + outerInsets.right + innerInsets.left + innerInsets.right + scrollbarWidth;
         pref_emulation_window.height -= outerInsets.top + outerInsets.bottom + innerInsets.top + innerInsets.bottom;
         
         final Dimension emulation_window_size = emulationWindow.getPreferredSize(pref_emulation_window);
         // Outer panel size is the screen's chosen size plus both panels' insets and the scrollbar
         // width.
         final Dimension emulation_window_size_for_outer_panel = new Dimension(outerInsets.left + outerInsets.right + innerInsets.left + innerInsets.right + scrollbarWidth + emulation_window_size.width, outerInsets.top + outerInsets.bottom + innerInsets.top + innerInsets.bottom + emulation_window_size.height);

         // Centring adds the outer insets back before halving. Example: width 800, outer panel 740
         // wide, outer left+right insets 4 gives x=(800-740+4)/2=32.
         final Point outerPanelLocation = new Point((size.width - emulation_window_size_for_outer_panel.width + outerInsets.left + outerInsets.right)/2, (size.height - emulation_window_size_for_outer_panel.height + outerInsets.top + outerInsets.bottom)/2);
         // Pulls the panel left so its right edge never passes the container's edge; the next line
         // does the same for the bottom.
         if(outerPanelLocation.x + emulation_window_size_for_outer_panel.width > size.width) outerPanelLocation.x = size.width - emulation_window_size_for_outer_panel.width;
         if(outerPanelLocation.y + emulation_window_size_for_outer_panel.height > size.height) outerPanelLocation.y = size.height - emulation_window_size_for_outer_panel.height;
         outerPanel.setBounds(outerPanelLocation.x, outerPanelLocation.y, emulation_window_size_for_outer_panel.width, emulation_window_size_for_outer_panel.height);
      }
   }

   
}
