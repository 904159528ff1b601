package eltero.client;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import eltero.graphics.StyleConstants;
import eltero.graphics.ImageLoader;
import eltero.graphics.PopupMenu;
import eltero.util.BaseApplication;

/**
 * This panel displays a keyboard for the client. Mouse clicks on the panel can generate
 * virtual key events, which may be captured by a listener to be processed. Also, the
 * modifier keys are "locked," like a real keyboard's modifier keys.
 *
 * @see VirtualKeyListener
 */
class SessionPanel extends Panel implements ActionListener
{
   private BaseApplication m_appServices;
   
//Instance variables
   private VirtualKeyListener virtualKeyListener; //List of VirtualKeyListeners
   private KeyboardLayout keyMap; //Displayed keyboard's mapping
   
   //If a key is selected or "pressed"
   private KeyboardKey selectedKey;
   /**
    * Bitmask of the modifier keys currently locked down. A key's getModifier bits are OR'd in when
    * it is pressed and cleared when it is pressed again. 0 means no modifiers; setType resets it
    * to 0.
    */
   private short modifierState;
   
   //The image buffer for the keyboard, and the base image blitted to it
   private ImageLoader baseImage;
   /**
    * Offscreen copy of the keyboard image with the modifier highlights drawn in. It is null until
    * validate runs with a nonzero size, and setType drops it so the next validate builds one sized
    * for the new layout.
    */
   private Image buffer;
   
   //The right-click menu
   private PopupMenu menu;
   
   //Colors for "pressed" and highlighted keys
   private static final Color selectColor = Color.red;
   private static final Color highlightColor = Color.yellow;

//Highlights the selected key
   private void drawHighlight()
   {
      if (selectedKey == null)
         return;
      
      //Get buffer graphics
      Graphics g = buffer.getGraphics();
      if (g == null)
         return;
      
      //Highlight key in buffer
      g.setColor(highlightColor);
      Rectangle bounds = selectedKey.getBounds();
      
      // Two nested outlines form a frame two pixels thick. For a 40x30 key at (10,5), the outer
      // rectangle covers x 10..49 and y 5..35, and the inner one covers x 11..48 and y 6..34.
      g.drawRect(bounds.x, bounds.y,bounds.width - 1, bounds.height);  
      g.drawRect(bounds.x + 1, bounds.y + 1, bounds.width - 3, bounds.height - 2); 
      
      g.dispose(); //Don't need the buffer graphics anymore
      
      g = getGraphics(); //Get component graphics
      if (g == null)
         return;
      
      //Display buffer in component
      g.clipRect(bounds.x, bounds.y, bounds.width, bounds.height + 1);
      g.drawImage(buffer, 0, 0, this);
      g.dispose(); //Don't need the component graphics anymore
   }

//Turns the current modifier key on or off
   private void toggleModifier()
   {
      // Requires selectedKey to be set; handleMouseClick checks this. A modifier of 0 marks an
      // ordinary key, which fires one event carrying the current modifierState. The locked
      // modifiers stay set after that keystroke.
      short modifier = selectedKey.getModifier(); //Get bitmask of key
      
      //If this key is not a modifier
      if (modifier == 0)
      {
         //Generate standard virtual key event with current modifier state
         processVirtualKeyEvent(new VirtualKeyEvent(this, VirtualKeyEvent.VIRTUAL_KEY_GENERATED,
                        selectedKey.getID(), modifierState));
            
         return;
      }

      //If this modifier is not "pressed"
      if ((modifier & modifierState) == 0)
      {
         //Press it
         modifierState |= modifier;
         // The highlight is drawn into the buffer so it survives repaints. Releasing a modifier
         // restores that key's area from the base image.
         drawHighlight();
      }
      else
      {  
         //Unpress it
         modifierState &= ~modifier;
         redrawHighlight();
      }
   }
   
//Creates the panel
   SessionPanel(BaseApplication appServices, String keyFileName, String type)
   {
      m_appServices = appServices;
      // The panel has no child components. Its size comes from getPreferredSize, which is the size
      // of the keyboard image.
      setLayout(null);
      
      //Listen for mouse button and mouse motion events
      enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
      
      //Create the mapping of virtual keys
      keyMap = new KeyboardLayout(m_appServices, keyFileName);
      
      //Create the menu
      createMenu();
      
      // setType uses keyMap and menu, so both must exist before this call.
      setType(type); //Set initial type
   }
   
//Paints the component (from buffer)
   public void paint(Graphics g)
   {
      if (buffer != null)
         g.drawImage(buffer, 0, 0, this);      
   }
   
//Given mouse events, shows the popup menu or handles a released button
   protected void processMouseEvent(MouseEvent e)
   {
      if (e.isPopupTrigger()) //If a popup request was posted
         showMenu(e.getPoint()); //Handle it
      else if (e.getID() == e.MOUSE_RELEASED)
         handleMouseClick(e);
      
      // Passing the event on keeps any registered MouseListeners notified after the popup or key
      // handling.
      super.processMouseEvent(e); 
   }
     
//Redisplays the buffer based on keyboard image
   private void loadBaseImage()
   {
      // Drawing needs both a buffer and a usable image. On an image error the buffer is left as
      // createImage made it.
      if (buffer == null || baseImage.isError())
         return;
      
      //Get buffer graphics
      Graphics g = buffer.getGraphics();
      if (g == null)
         return;
      
      //Blit to the buffer
      baseImage.waitForData();
      g.drawImage(baseImage.getImage(), 0, 0, StyleConstants.DEF_BACKGROUND_COLOR, this);
      g.dispose(); //Don't need the buffer graphics anymore
   }
   
//Method for removing a VirtualKeyListener
   public synchronized void removeVirtualKeyListener(VirtualKeyListener l)
   {	  
      virtualKeyListener = VirtualKeyEventMulticaster.remove(virtualKeyListener, l);
   }
   
//Lays out the component
   public void validate()
   {
      super.validate();
      
      // The buffer is built at most once per keyboard type. A zero size (not yet laid out) or a
      // null createImage result defers creation to a later validate.
      if (buffer == null)
      {
         Dimension size = getSize();
         if (size.width <= 0 || size.height <= 0)
            return;
         
         buffer = createImage(size.width, size.height);
         if (buffer == null)
            return;
         
         loadBaseImage();
      }
   }
   
//Handles a menu's item's selection from the menu
   public void actionPerformed(ActionEvent e)
   {
      //If the item was checked
      short itemID = Short.parseShort(e.getActionCommand());
      // Choosing the item that is already checked does nothing, which avoids rebuilding the same
      // layout and clearing locked modifiers.
      if (menu.getCheckedState(itemID))
         return; //Ignore the selection
      
      //Otherwise, get current keyboard's dimensions and mode
      String type = keyMap.getType();
      // The type string encodes two independent choices, mode and size. For example,
      // TYPE_FULL_SMALL is full mode at small size. Items 1/2 change only the mode and items 3/4
      // change only the size; the other choice is kept.
      boolean fullMode = type.equals(KeyboardLayout.TYPE_FULL) || type.equals(KeyboardLayout.TYPE_FULL_SMALL);
      boolean fullSize = type.equals(KeyboardLayout.TYPE_FULL) || type.equals(KeyboardLayout.TYPE_PARTIAL);
      
      //Change current parameters
      switch (itemID)
      {
         case 1: //Full keyboard
            fullMode = true; 
            break;
         case 2: //Partial keyboard
            fullMode = false;
            break;
         case 3: //Normal size
            fullSize = true;
            break;
         case 4: //Small size
            fullSize = false;
            break;
      }
      
      //Create keyboard type string and set it
      if (fullMode)
         type = (fullSize ? KeyboardLayout.TYPE_FULL : KeyboardLayout.TYPE_FULL_SMALL);
      else
         type = (fullSize ? KeyboardLayout.TYPE_PARTIAL : KeyboardLayout.TYPE_PARTIAL_SMALL);
      setType(type);
      
      Container frame = getParent(); //If keyboard's the main component of a dialog box
      if (frame instanceof Dialog)
      {
         //Force dialog box to resize
         Dialog dialog = ((Dialog)frame);

         // The dialog is made resizable just for pack(), so it can take the new image size, and is
         // then fixed again.
         dialog.setResizable(true);
         dialog.pack();
         dialog.setResizable(false);
      }

   }
   
//Notifies a VirtualKeyListeners
   protected void processVirtualKeyEvent(VirtualKeyEvent e)
   {
      //Deliver event
      if (virtualKeyListener != null)
         virtualKeyListener.virtualKeyGenerated(e);
   }
   
//Paints the component
   public void update(Graphics g)
   {
      // Skips the background clear that AWT's update does before paint. The buffer covers the
      // whole panel, so clearing would only cause flicker.
      paint(g);
   }
   
//Given motion events that indicate mouse position
   protected void processMouseMotionEvent(MouseEvent e)
   {
      //Update selection
      switch(e.getID())
      {
         // Drags fall through to the move case, so the selection follows the pointer while a
         // button is held.
         case MouseEvent.MOUSE_DRAGGED:
         case MouseEvent.MOUSE_MOVED:
            updateSelection(e.getPoint());
      }
      
      super.processMouseMotionEvent(e);
   }
   
//Pops up the context menu at position p
   private void showMenu(Point p)
   {
      menu.open(this, p.x, p.y);
   }
   
//Regsiters a VirtualKeyListener
   public synchronized void addVirtualKeyListener(VirtualKeyListener l)
   {	  
      virtualKeyListener = VirtualKeyEventMulticaster.add(virtualKeyListener, l);
   }

//Sets the type of keyboard
   public synchronized boolean setType(String type)
   {
      //Set keyboard type in the mapping
      if (!keyMap.setType(type))
         return false;
      
      //Fetch keyboard image
      Image newBaseImage = m_appServices.getServerBaseImage(2050, keyMap.getImageFilename()); 
      
      //Update image object
      baseImage = new ImageLoader(newBaseImage);
      
      //Recreate buffer image
      if (buffer != null)
      {
         // The old buffer matches the old image size. It is flushed and dropped so that validate
         // creates one for the new layout.
         buffer.flush();
         buffer = null;     
      }
      
      //Reset modifyer state
      modifierState = 0;
      
      //Check appropriate items for keyboard type
      boolean fullMode = type.equals(KeyboardLayout.TYPE_FULL) || type.equals(KeyboardLayout.TYPE_FULL_SMALL);
      boolean fullSize = type.equals(KeyboardLayout.TYPE_FULL) || type.equals(KeyboardLayout.TYPE_PARTIAL);
      
      // Each pair of calls checks one item and unchecks its opposite: 1 full / 2 partial for mode,
      // and 3 normal / 4 small for size.
      menu.setCheckedState((fullMode 
               ? (short) 1
               : (short) 2), true);
      
      menu.setCheckedState((fullMode
               ? (short) 2
               : (short) 1), false);
      
      menu.setCheckedState((fullSize
               ? (short) 3
               : (short) 4), true);
      
      menu.setCheckedState((fullSize
               ? (short) 4
               : (short) 3), false);
      
      return true;
   }

//Returns the type of keyboard
   public String getType()
   {
      return keyMap.getType();
   }

//Returns the component's prefered size
   public Dimension getPreferredSize()
   {
      return getMinimumSize();
   }

//Returns the component's minimum size
   public Dimension getMinimumSize()
   {
      // The preferred size equals this too, so pack() fits the container exactly to the keyboard
      // image.
      return new Dimension(baseImage.getSize());
   }

//Repaints highlighted (selected) key
   private void repaintSelection()
   {
      // Copies the buffer back over the key area. This erases the red outline, which is drawn only
      // on screen and never enters the buffer, while keeping any modifier highlight.
      if (selectedKey == null)
         return;
      
      Graphics g = getGraphics(); //Get component graphics
      if (g == null)
         return;
      
      //Display buffer in component
      Rectangle bounds = selectedKey.getBounds();
      
      g.clipRect(bounds.x, bounds.y, bounds.width, bounds.height + 1);
      g.drawImage(buffer, 0, 0, this);
      g.dispose(); //Don't need the component graphics anymore
   }
  
//Removes the highlight from a released modifier key
   private void redrawHighlight()
   {
      if (selectedKey == null)
         return;
      
      //Get buffer graphics
      Graphics g = buffer.getGraphics();
      if (g == null)
         return;
      
      //Restore the key area in the buffer from the base image
      g.setColor(highlightColor);
      Rectangle bounds = selectedKey.getBounds();
      // The clip confines the restore to this key, so highlights of other locked modifiers in the
      // buffer are kept.
      g.clipRect(bounds.x, bounds.y, bounds.width, bounds.height + 1);
      g.drawImage(baseImage.getImage(), 0, 0, StyleConstants.DEF_BACKGROUND_COLOR, this);
      
      g.dispose();
      
      //Redisplay buffer
      g = getGraphics(); //Get component graphics
      if (g == null)
         return;
      
      g.clipRect(bounds.x, bounds.y, bounds.width, bounds.height + 1);
      g.drawImage(buffer, 0, 0, this);
      g.dispose(); //Don't need the component graphics anymore
   }

//Cleans up object
   public void finalize() throws Throwable
   {
      if (buffer != null)
         buffer.flush(); //Release memory
      
      super.finalize();
   }

//This is called when a mouse button is released
   private void handleMouseClick(MouseEvent e)
   {
      //If this was a left-click
      if ((e.getModifiers() & e.BUTTON1_MASK) != 0
               && selectedKey != null)
         toggleModifier(); //Press the key or toggle modifier status
   }

//Update the key selection
   private void updateSelection(Point newPoint)
   {
      //If there was already a key selected
      if (selectedKey != null)
      {
         //If the selection hasn't changed
         if (selectedKey.contains(newPoint))
            return;
         
         //Otherwise, erase the highlight of previously-pressed key
         repaintSelection();
      }
      
      //Save the newly selected key
      selectedKey = keyMap.getKeyAt(newPoint);
      
      //If there is a key under the pointer
      if (selectedKey != null)
         drawSelectionOutline(); //Draw a "hit" on the key
   }

//Creates the menu
   private void createMenu()
   {
      menu = new PopupMenu();
      menu.addActionListener(this);
      
      menu.addMenuItem((short) 2, m_appServices.getString(77), false, true); //Partial keyboard
      menu.addMenuItem((short) 1, m_appServices.getString(76), false, true); //Full keyboard
      
      // ID 0 has no text and no case in actionPerformed's switch.
      menu.addMenuItem((short) 0, null, false, true); //Item without text
      
      menu.addMenuItem((short) 4, m_appServices.getString(79), false, true); //Small size
      menu.addMenuItem((short) 3, m_appServices.getString(78), false, true); //Normal size
   }

//Draws a "hit" on the newly pressed key
   private void drawSelectionOutline()
   {
      // Draws directly on screen, not into the buffer. Any repaint removes the outline, and
      // repaintSelection relies on this to erase it.
      if (selectedKey == null)
         return;
      
      Graphics g = getGraphics(); //Get component graphics
      if (g == null)
         return;
      
      //Draw the selection on the newly selected key
      g.setColor(selectColor);
      Rectangle bounds = selectedKey.getBounds();      
      g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height);
      
      g.dispose(); //Don't need the component graphics anymore
   }
}
