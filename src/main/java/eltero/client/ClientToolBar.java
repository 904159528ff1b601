package eltero.client;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import eltero.graphics.StatefulActionSource;
import eltero.graphics.PressableButton;
import eltero.graphics.ButtonPanel;

/** Client-specific version of the ToolBar object.
*/
class ClientToolBar extends ButtonPanel
{
 //-------------------------------------------------------------------------
 ToolBarTarget m_target;
 // The buttons that can be dynamically changed
 /** The connect/disconnect button.
 */
 private StatefulActionSource connectDisconnectButton;
 /** The edit menu button.
 */
 PressableButton editButton;
 /** The commands menu button.
 */
 PressableButton commandsButton;
 /** The print button.
 */
 private PressableButton printButton;
 /** The hold/release button.
 */
 private StatefulActionSource holdReleaseButton;
 /** The encryption on/off button.
 */
 private StatefulActionSource encryptionButton;
 /** The help menu button.
 */
 PressableButton helpButton;

 //-------------------------------------------------------------------------
 /** Override requestFocus to pass focus on to the parent.
 */
 @Override
 public void requestFocus()
 {
  // The toolbar must already be added to a container, because getParent() returns null before that
  // and this call would then throw.
  getParent().requestFocus();
 }

 //-------------------------------------------------------------------------
 /** Get the location for a menu, just below its button.
 * @param button the button for the menu to display
 * @return the location to be used for display
 */
 Point getMenuLocation(Component button)
 {
  Point p = button.getLocation();
  // getLocation returns a copy relative to the parent, so moving p does not move the button. A
  // button at (40, 0) with height 24 puts the menu at (40, 24), flush with its bottom edge.
  p.y += button.getSize().height;
  return p;
 }

 //-------------------------------------------------------------------------
 /** Constructor
 */
 ClientToolBar(final AbstractClient client, ToolBarTarget target, final int logoStyle)
 {
  super(logoStyle);

  m_target = target;
  ComponentFactory fac = client.getComponentFactory();
  
  // Styles 1 and 2 use the large logo
  if (logoStyle == 1 ||
      logoStyle == 2)
   add(fac.createLogo());
  else
   add(fac.createSmallLogo());

  // The factory returns null when an image is missing, and the first addActionListener call below
  // then throws NullPointerException.
  connectDisconnectButton = fac.createConnectDisconnectButton();
  // One listener is registered for each state index, so connectPressed is tied to
  // CONNECT_STATE_IDX and disconnectPressed to DISCONNECT_STATE_IDX.
  connectDisconnectButton.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent ev)
   {
    m_target.connectPressed();
   }
  }, ComponentFactory.CONNECT_STATE_IDX);
  connectDisconnectButton.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent ev)
   {
    m_target.disconnectPressed();
   }
  }, ComponentFactory.DISCONNECT_STATE_IDX);
  add(connectDisconnectButton.getUI());

  editButton = fac.createEditButton();
  editButton.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent ev)
   {
    // editButton is read when the button is clicked, not when the listener is created. The field
    // is already assigned by then.
    m_target.editMenuPressed(getMenuLocation(editButton.getUI()));
   }
  });
  add(editButton.getUI());

  commandsButton = fac.createCommandsButton();
  commandsButton.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent ev)
   {
    m_target.commandsMenuPressed(getMenuLocation(commandsButton.getUI()));
   }
  });
  add(commandsButton.getUI());

  printButton = fac.createPrintButton();
  printButton.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent ev)
   {
    m_target.printPressed();
   }
  });
  add(printButton.getUI());

  holdReleaseButton = fac.createHoldReleaseButton();
  holdReleaseButton.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent ev)
   {
    m_target.holdPressed();
   }
  }, ComponentFactory.HOLD_STATE_IDX);
  holdReleaseButton.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent ev)
   {
    m_target.releasePressed();
   }
  }, ComponentFactory.RELEASE_STATE_IDX);
  add(holdReleaseButton.getUI());

  encryptionButton = fac.createEncryptionOnOffButton();
  // The same listener serves both states, so the target alone decides whether encryption is being
  // turned on or off.
  ActionListener encryptionListener = new ActionListener()
  {
   public void actionPerformed(ActionEvent ev)
   {
    m_target.encryptionPressed();
   }
  };
  encryptionButton.addActionListener(encryptionListener, ComponentFactory.ENCRYPTION_ON_STATE_IDX);
  encryptionButton.addActionListener(encryptionListener, ComponentFactory.ENCRYPTION_OFF_STATE_IDX);
  add(encryptionButton.getUI());

  helpButton = fac.createHelpButton();
  helpButton.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent ev)
   {
    m_target.helpMenuPressed(getMenuLocation(helpButton.getUI()));
   }
  });
  add(helpButton.getUI());
 }

 //-------------------------------------------------------------------------
 /** Verify the state of the connect button, used when spontaneous terminations,
 * errors, etc. may occur to resync the end-user's expectations.
 * @param connected set the button to the state indicating the session is connected
 */
 public void verifyConnectButtonState(boolean connected)
 {
  // The button offers the opposite action, so a connected session shows the disconnect state. The
  // state is set only when it differs, which avoids redundant updates.
  int state = connectDisconnectButton.getState();
  if (connected)
  {
   if (state != ComponentFactory.DISCONNECT_STATE_IDX)
    connectDisconnectButton.setState(ComponentFactory.DISCONNECT_STATE_IDX);
  }
  else
  {
   if (state != ComponentFactory.CONNECT_STATE_IDX)
    connectDisconnectButton.setState(ComponentFactory.CONNECT_STATE_IDX);
  }
 }

 //-------------------------------------------------------------------------
 /** Simulate the encryption button being pressed
 */
 public void pressEncryptionButton()
 {
  // doPress stands in for a user click, so it runs the same listener as a real press.
  encryptionButton.doPress();
 }

 //-------------------------------------------------------------------------
 /** Verify the hold/release button, used when spontaneous hold/release state changes 
 * may occur to resync the end-user's expectations.
 * @param hold true if the button should indicate that the session is on hold
 */
 public void verifyHoldButtonState(boolean hold)
 {
  int state = holdReleaseButton.getState();
  if (hold)
  {
   // While on hold the button offers release, so hold == true maps to RELEASE_STATE_IDX.
   if (state != ComponentFactory.RELEASE_STATE_IDX)
    holdReleaseButton.setState(ComponentFactory.RELEASE_STATE_IDX);
  }
  else
  {
   if (state != ComponentFactory.HOLD_STATE_IDX)
    holdReleaseButton.setState(ComponentFactory.HOLD_STATE_IDX);
  }
 }
 
 //-------------------------------------------------------------------------
 /** Verify the encryption button, used when spontaneous state changes 
 * may occur to resync the end-user's expectations.
 * @param lock true if the button should indicate that encryption is on
 */
 public void verifyEncryptionButtonState(boolean lock)
 {
  int state = encryptionButton.getState();
  if (lock)
  {
   if (state != ComponentFactory.ENCRYPTION_ON_STATE_IDX)
    encryptionButton.setState(ComponentFactory.ENCRYPTION_ON_STATE_IDX);
  }
  else
  {
   if (state != ComponentFactory.ENCRYPTION_OFF_STATE_IDX)
    encryptionButton.setState(ComponentFactory.ENCRYPTION_OFF_STATE_IDX);
  }
 }

 public void pressConnectButton()
 {
  // doPress fires whichever of the connect or disconnect listeners matches the current state.
  connectDisconnectButton.doPress();
 }
}
