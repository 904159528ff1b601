/*
 * Builds the client toolbar's logos and image buttons, fetching every image through the
 * application services object given to the constructor. Each button is described by an array of
 * image IDs that is read by position, using the *_IDX constants. Single-state buttons take three
 * images: normal, focus and pressed. Two-state buttons take six, with the second three becoming
 * the second state. ClientToolBar calls the create methods and uses the state index constants to
 * attach a listener to each state and to resync button states.
 */
package eltero.client;

import java.awt.Component;
import java.awt.Image;

import eltero.graphics.ImageButton;
import eltero.graphics.ImageComponent;
import eltero.graphics.StatefulActionSource;
import eltero.graphics.MultiStateImageButton;
import eltero.graphics.PressableButton;
import eltero.util.BaseApplication;

//============================================================================
/** Factory for the client's toolbar logos and buttons.
*/
public class ComponentFactory
{
 //-------------------------------------------------------------------------
 /** Application services.
 */
 protected BaseApplication m_appServices;
 //Identifiers for images, must be kept in sync with the appropriate
 //resource file(s).
 public static final int[] CONNECT_DISCONNECT_IMAGE_IDS =
 {
  2020,
  2021,
  2022,
  2023,
  2024,
  2025
 };
 /**
  * Three-entry arrays go to createTriStateButton, which reads only positions 0 to 2.
  */
 public static final int[] EDIT_IMAGE_IDS =
 {
  2017,
  2018,
  2019
 };
 public static final int[] COMMANDS_IMAGE_IDS =
 {
  2026,
  2027,
  2028
 };
 public static final int[] PRINT_IMAGE_IDS =
 {
  2035,
  2036,
  2037
 };
 /**
  * Six-entry arrays go to createStateButton: entries 0 to 2 are the first state's normal, focus
  * and pressed images, and entries 3 to 5 are the second state's.
  */
 public static final int[] HOLD_RELEASE_IMAGE_IDS =
 {
  2029,
  2030,
  2031,
  2032,
  2033,
  2034
 };
 /**
  * Here the higher IDs come first; createStateButton reads by position, not by value, so this
  * order decides which triple is built first.
  */
 public static final int[] ENCRYPTION_ON_OFF_IMAGE_IDS =
 {
  2041,
  2042,
  2043,
  2038,
  2039,
  2040
 };
 public static final int[] HELP_IMAGE_IDS =
 {
  2014,
  2015,
  2016
 };
 /**
  * Positions into the image ID arrays; the three *2 positions are read only by createStateButton.
  */
 public static final int NORMAL_IDX = 0;
 public static final int FOCUS_IDX = 1;
 public static final int PRESSED_IDX = 2;
 public static final int NORMAL2_IDX = 3;
 public static final int FOCUS2_IDX = 4;
 public static final int PRESSED2_IDX = 5;
 /**
  * Each pair of state indices reuses the values 0 and 1, so a value only has meaning for its own
  * button. ClientToolBar compares these values with getState and passes them to setState and
  * addActionListener.
  */
 public static final int CONNECT_STATE_IDX = 0;
 public static final int DISCONNECT_STATE_IDX = 1;
 public static final int HOLD_STATE_IDX = 0;
 public static final int RELEASE_STATE_IDX = 1;
 public static final int ENCRYPTION_OFF_STATE_IDX = 0;
 public static final int ENCRYPTION_ON_STATE_IDX = 1;
 /**
  * Passed as the autoSwitch flag to MultiStateImageButton. Only encryption passes false;
  * ClientToolBar gives that button one listener for both states and sets its state through
  * verifyEncryptionButtonState.
  */
 protected static final boolean AUTOSWITCH_CONNECT_DISCONNECT = true;
 protected static final boolean AUTOSWITCH_HOLD_RELEASE = true;
 protected static final boolean AUTOSWITCH_ENCRYPTION_ON_OFF = false;

 //-------------------------------------------------------------------------
 /** Create the large logo.
 */
 public Component createLogo()
 {
  // The large and small logos differ only in their second ID, 2012 against 2013; ClientToolBar
  // picks one by logo style.
  return new ImageComponent(m_appServices.getServerBaseImage(2051, 2012));
 }

 //-------------------------------------------------------------------------
 /** Create the hold/release button.
 */
 public StatefulActionSource createHoldReleaseButton()
 {
  return createStateButton(HOLD_RELEASE_IMAGE_IDS, AUTOSWITCH_HOLD_RELEASE);
 }

 //-------------------------------------------------------------------------
 /** Create the encryption on/off button.
 */
 public StatefulActionSource createEncryptionOnOffButton()
 {
  return createStateButton(ENCRYPTION_ON_OFF_IMAGE_IDS, AUTOSWITCH_ENCRYPTION_ON_OFF);
 }

 //-------------------------------------------------------------------------
 /** Constructor
 * @param services application services for image retrieval
 */
 public ComponentFactory(BaseApplication services)
 {
  // Every create method dereferences this field, so a null services object makes any of them throw
  // NullPointerException.
  m_appServices = services;
 }

 //-------------------------------------------------------------------------
 /** Create the small logo.
 */
 public Component createSmallLogo()
 {
  return new ImageComponent(m_appServices.getServerBaseImage(2051, 2013));
 }

 //-------------------------------------------------------------------------
 /** Create the Commands button.
 */
 public PressableButton createCommandsButton()
 {
  return createTriStateButton(COMMANDS_IMAGE_IDS);
 }

 //-------------------------------------------------------------------------
 /** Create the Print button.
 */
 public PressableButton createPrintButton()
 {
  return createTriStateButton(PRINT_IMAGE_IDS);
 }

 //-------------------------------------------------------------------------
 /** Create a button with normal, focus and pressed images.
 * @return the button, or null if any image is missing
 */
 private ImageButton createTriStateButton(int[] imageIDs)
 {
  Image normalImage = m_appServices.getServerBaseImage(2049, imageIDs[NORMAL_IDX]);
  Image focusImage = m_appServices.getServerBaseImage(2049, imageIDs[FOCUS_IDX]);
  Image pressedImage = m_appServices.getServerBaseImage(2049, imageIDs[PRESSED_IDX]);
  if (normalImage != null && pressedImage != null && focusImage != null)
   return new ImageButton(normalImage, focusImage, pressedImage);
  return null;
 }

 //-------------------------------------------------------------------------
 /** Create a two-state button, each state with normal, focus and pressed images.
 * @return the button, or null if any first-state image is missing
 */
 private StatefulActionSource createStateButton(int[] imageIDs, boolean autoSwitch)
 {
  Image normalImage = m_appServices.getServerBaseImage(2049, imageIDs[NORMAL_IDX]);
  Image focusImage = m_appServices.getServerBaseImage(2049, imageIDs[FOCUS_IDX]);
  Image pressedImage = m_appServices.getServerBaseImage(2049, imageIDs[PRESSED_IDX]);
  if (normalImage != null && pressedImage != null && focusImage != null)
  {
   // The first triple is passed to the constructor together with the autoSwitch flag. The second
   // triple is added afterwards.
   MultiStateImageButton number = new MultiStateImageButton(normalImage, focusImage, pressedImage, autoSwitch);
   // The same locals are reused for the second triple, read from positions 3 to 5.
   normalImage = m_appServices.getServerBaseImage(2049, imageIDs[NORMAL2_IDX]);
   focusImage = m_appServices.getServerBaseImage(2049, imageIDs[FOCUS2_IDX]);
   pressedImage = m_appServices.getServerBaseImage(2049, imageIDs[PRESSED2_IDX]);
   number.addState(normalImage, focusImage, pressedImage, true);
   return number;
  }
  return null;
 }

 //-------------------------------------------------------------------------
 /** Create the Connect/Disconnect button.
 */
 public StatefulActionSource createConnectDisconnectButton()
 {
  return createStateButton(CONNECT_DISCONNECT_IMAGE_IDS, AUTOSWITCH_CONNECT_DISCONNECT);
 }

 //-------------------------------------------------------------------------
 /** Create the Help menu button.
 */
 public PressableButton createHelpButton()
 {
  return createTriStateButton(HELP_IMAGE_IDS);
 }

 //-------------------------------------------------------------------------
 /** Create the Edit menu button.
 */
 public PressableButton createEditButton()
 {
  return createTriStateButton(EDIT_IMAGE_IDS);
 }
}
