/*
 * Builds and lays out the client's main panel and routes traffic between the user, the emulation
 * window and the server session. The constructor reads ClientParameters once and creates the
 * toolbar, the EmulScreen (with this panel as its host), and the Edit, Help and Commands popup
 * menus. It then syncs the enabled items with refreshConnectionState and may start an auto-connect
 * thread. Menu choices return through actionPerformed as numeric ids and become EmulScreen calls
 * or messages sent over the WtpConnection. Command streams, message boxes, printer and
 * script-array messages are handled directly on the calling thread, while the other server
 * callbacks only queue task objects. freeResources nulls the window, toolbar and client that most
 * methods rely on, so it must come last.
 */
package eltero.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import eltero.client.emulation.EmulCoord;
import eltero.client.emulation.EmulationHost;
import eltero.client.emulation.EmulScreen;
import eltero.client.serverdialog.DialogManager;
import eltero.graphics.ImageLoader;
import eltero.graphics.MessageBoxDialog;
import eltero.graphics.PopupMenu;
import eltero.graphics.ShadowImages;
import eltero.util.BaseApplication;
import eltero.util.EventQueueInvoker;
import eltero.util.SystemUtil;
import eltero.util.UtilDetailException;
import eltero.wtp.AllocationMessage;
import eltero.wtp.ButtonLayoutReply;
import eltero.wtp.ButtonPaletteMessage;
import eltero.wtp.ClientMessageTarget;
import eltero.wtp.ColorMessage;
import eltero.wtp.CommandMessage;
import eltero.wtp.CommandStreamReply;
import eltero.wtp.CommandStreamTarget;
import eltero.wtp.DataBlockMessage;
import eltero.wtp.DataReply;
import eltero.wtp.DialogDataReply;
import eltero.wtp.DialogMessage;
import eltero.wtp.FileReceiveListener;
import eltero.wtp.FileTransferListener;
import eltero.wtp.FontMessage;
import eltero.wtp.KeyEventRequest;
import eltero.wtp.KeyReplyMessage;
import eltero.wtp.KeyValueMessage;
import eltero.wtp.PageSizeMessage;
import eltero.wtp.PersonalityMessage;
import eltero.wtp.PrinterMessage;
import eltero.wtp.ProgressMessage;
import eltero.wtp.ShowReply;
import eltero.wtp.StatusMessage;
import eltero.wtp.TextOutputMessage;
import eltero.wtp.UrlMessage;
import eltero.wtp.WtpConnection;
import eltero.wtp.WtpConstants;

/**
 * The main client panel: the toolbar, the emulation window container and the
 * server's button palette.  It is the host of the emulation window, the
 * target of the session's server messages and command stream, and the
 * target of the toolbar, its menus, the palette and the on-screen keyboard.
 * Server messages arrive on the session's threads; whatever touches the
 * window is posted to the event thread as one of the task classes.
 */
class MainPanel extends Panel
   implements EmulationHost, ClientMessageTarget, CommandStreamTarget,
              ToolBarTarget, ButtonTarget, VirtualKeyListener, ActionListener
{
   /** Edit menu items. */
   static final short CMD_COPY = 130, CMD_PASTE = 131, CMD_SELECT_SCREEN = 132,
                      CMD_SELECT_ALL = 133, CMD_TRANSFER = 134;
   /** Help menu items. */
   static final short CMD_HELP = 140, CMD_PRINT_HELP = 141, CMD_ABOUT = 142;
   /** Commands menu items; the server's client commands (WtpConstants.CLIENT_*, 1..255) follow them. */
   static final short CMD_PALETTE = 257, CMD_PRINT_TO_FILE = 258,
                      CMD_OPTIONS = 259, CMD_OPEN_SESSION = 260;
   /** Strings for the server's commands: 200 + command id. */
   static final int STR_SERVER_COMMAND_BASE = 200;
   /** How long the About box stays up, in milliseconds. */
   static final int ABOUT_TIMEOUT = 5000;
   /** String: the session is encrypted / not encrypted. */
   static final int STR_ENCRYPTED = 143, STR_NOT_ENCRYPTED = 144;

   /** The client. */
   AbstractClient m_client;
   /**
    * Supplies the localized strings and the help documents; fetched once from the client in the
    * constructor. Strings are looked up by the same numbers as the menu command ids.
    */
   BaseApplication m_appServices;
   /**
    * Read in the constructor for the toolbar, palette, border and history settings, and later
    * passed through unchanged by the EmulationHost getters and the help commands.
    */
   private ClientParameters m_params;
   /** The emulation window. */
   EmulScreen m_emulationWindow;
   /** The container of the emulation window. */
   EmulationWindowContainer m_emulationContainer;
   /** The toolbar (always created; only shown unless HideToolbar). */
   ClientToolBar m_toolBar;
   /** The server's button palette, if one was sent. */
   ButtonGrid m_buttonPalette;
   /** The Commands menu. */
   PopupMenu commandsMenu;
   /**
    * Built once in the constructor. refreshConnectionState switches the Edit items with the
    * connection state, while the Help items are never disabled here. The id 0 entries with no
    * label are the dividers, the same entry the Commands menu uses for a server separator.
    */
   private PopupMenu editMenu, helpMenu;
   /** The on-screen keyboard, and its type and place when it was last closed. */
   KeyboardDialog m_keyboardDialog;
   String m_keyboardType = KeyboardLayout.TYPE_FULL;
   Point m_keyboardLocation;
   /** The server dialogs. */
   DialogManager m_dialogManager;
   /** A connect is under way (set by the user or auto-connect). */
   boolean m_connecting;
   /** Gives the focus back to the emulation window after a palette click. */
   FocusClickListener m_focusClickListener;
   /** Where the palette goes (1 top, 2 bottom, 3 left, 4 right). */
   int m_buttonPalettePosition;

   /**
    * Copied from the parameters once. doLayout takes 2 as bottom, 3 as left, 4 as right and any
    * other value as top.
    */
   private int toolbarPosition;
   /**
    * Decides only whether the toolbar is added as a child. doLayout sizes it only when it is a
    * child, so a hidden toolbar takes no space yet still receives calls such as
    * pressConnectButton.
    */
   private boolean showToolbar;
   /**
    * Null until setBackgroundImageLoader succeeds; paint then stretches it over the whole panel
    * before the children paint.
    */
   private Image backgroundImage;
   /**
    * The last command list the server sent. It is never null, since setServerCommands turns null
    * into an empty array, so the constructor's buildCommandsMenu shows only the client's own
    * items.
    */
   private short[] serverCommands = new short[0];

   MainPanel(AbstractClient client)
   {
      m_client = client;
      m_appServices = client.getAppServices();
      ClientParameters params = m_params = client.getClientParameters();
      // No layout manager: doLayout places every child by hand.
      setLayout(null);
      setBackground(params.getBackgroundColor());

      toolbarPosition = params.getToolbarPosition();
      showToolbar = !params.getHideToolbar();
      m_buttonPalettePosition = params.getButtonPalettePosition();
      m_focusClickListener = new FocusClickListener(this);

      // The toolbar is created even when hidden, because connect, hold and menu handling all call
      // it.
      m_toolBar = new ClientToolBar(client, this, toolbarPosition);
      if (showToolbar)
         add(m_toolBar);

      // The panel is passed three times; it implements EmulationHost, ClientMessageTarget and
      // CommandStreamTarget, whose callbacks appear further down.
      m_emulationWindow = new EmulScreen(m_appServices, params.getSessionFileName(), this, this, this);
      m_emulationWindow.init();
      m_emulationWindow.addMouseListener(m_focusClickListener);
      ShadowImages.init(m_appServices);
      // The border shows unless HideBorder is set, and the second flag is true only when more than
      // zero history pages are configured.
      m_emulationContainer = new EmulationWindowContainer(m_emulationWindow, !params.getHideBorder(), params.getHistoryPages() > 0);
      add(m_emulationContainer);

      editMenu = new PopupMenu();
      editMenu.addMenuItem(CMD_COPY, m_appServices.getString(CMD_COPY), false, true);
      editMenu.addMenuItem(CMD_PASTE, m_appServices.getString(CMD_PASTE), false, true);
      editMenu.addMenuItem((short) 0, null, false, true);
      editMenu.addMenuItem(CMD_SELECT_SCREEN, m_appServices.getString(CMD_SELECT_SCREEN), false, true);
      editMenu.addMenuItem(CMD_SELECT_ALL, m_appServices.getString(CMD_SELECT_ALL), false, true);
      editMenu.addMenuItem(CMD_TRANSFER, m_appServices.getString(CMD_TRANSFER), false, true);
      editMenu.addActionListener(this);

      helpMenu = new PopupMenu();
      helpMenu.addMenuItem(CMD_HELP, m_appServices.getString(CMD_HELP), false, true);
      helpMenu.addMenuItem(CMD_PRINT_HELP, m_appServices.getString(CMD_PRINT_HELP), false, true);
      helpMenu.addMenuItem((short) 0, null, false, true);
      helpMenu.addMenuItem(CMD_ABOUT, m_appServices.getString(CMD_ABOUT), false, true);
      helpMenu.addActionListener(this);

      commandsMenu = new PopupMenu();
      commandsMenu.addActionListener(this);
      // serverCommands is still empty here, and no palette exists yet, so the palette item gets
      // both of its flags false.
      buildCommandsMenu(serverCommands);

      // A PersoftClient supplies its own window size; any other client gets 640 by 480, which
      // getPreferredSize then reports back.
      Dimension size = client instanceof PersoftClient ?
         ((PersoftClient) client).getWindowSize() : new Dimension(640, 480);
      setSize(size);

      // Runs before any connect, so the Edit items and Print to file start disabled.
      refreshConnectionState();
      // The auto-connect is started from a separate thread instead of pressing the button inside
      // the constructor.
      if (params.getAutoConnect())
         new DelayedAutoConnectThread(this).start();
   }

   //-------------------------------------------------------------------------
   // Layout and painting

   public void doLayout()
   {
      // Space is carved off in a fixed order: the toolbar first, then the palette from what
      // remains, and the emulation container gets the rest.
      Dimension size = getSize();
      Insets in = getInsets();
      int x = in.left, y = in.top;
      int w = size.width - in.left - in.right, h = size.height - in.top - in.bottom;

      // getParent() == this tests whether the component is currently added; a hidden toolbar or
      // removed palette takes no space.
      if (m_toolBar != null && m_toolBar.getParent() == this)
      {
         Dimension d = m_toolBar.getPreferredSize();
         // Example: a 640x480 panel with no insets and a 30 pixel toolbar at position 2 puts the
         // toolbar at y=450, 640 wide, and leaves h=450 for the rest.
         switch (toolbarPosition)
         {
            case 2:
               m_toolBar.setBounds(x, y + h - d.height, w, d.height);
               h -= d.height;
               break;
            case 3:
               m_toolBar.setBounds(x, y, d.width, h);
               x += d.width;
               w -= d.width;
               break;
            case 4:
               m_toolBar.setBounds(x + w - d.width, y, d.width, h);
               w -= d.width;
               break;
            default:
               m_toolBar.setBounds(x, y, w, d.height);
               y += d.height;
               h -= d.height;
               break;
         }
      }
      if (m_buttonPalette != null && m_buttonPalette.getParent() == this)
      {
         // The palette's preferred size is asked for within the space the toolbar left, and the
         // chosen side is then clamped to that space.
         Dimension d = m_buttonPalette.getPreferredSize(new Dimension(w, h));
         // For the palette, any value other than 1, 2 or 4, including 3, means left, whereas the
         // toolbar falls back to the top.
         switch (m_buttonPalettePosition)
         {
            case 1:
               d.height = Math.min(d.height, h);
               m_buttonPalette.setBounds(x, y, w, d.height);
               y += d.height;
               h -= d.height;
               break;
            case 2:
               d.height = Math.min(d.height, h);
               m_buttonPalette.setBounds(x, y + h - d.height, w, d.height);
               h -= d.height;
               break;
            case 4:
               d.width = Math.min(d.width, w);
               m_buttonPalette.setBounds(x + w - d.width, y, d.width, h);
               w -= d.width;
               break;
            default:
               d.width = Math.min(d.width, w);
               m_buttonPalette.setBounds(x, y, d.width, h);
               x += d.width;
               w -= d.width;
               break;
         }
      }
      // Clamping keeps the container's size non-negative; with no palette, a 120 pixel toolbar on
      // top of a 100 pixel panel leaves h=-20, which is set as 0.
      m_emulationContainer.setBounds(x, y, Math.max(w, 0), Math.max(h, 0));
   }

   /**
    * Reports the size the panel already has, so a parent keeps the size set in the constructor
    * instead of one derived from the children.
    */
   public Dimension getPreferredSize()
   {
      return getSize();
   }

   public void paint(Graphics g)
   {
      if (backgroundImage != null)
      {
         Dimension size = getSize();
         g.drawImage(backgroundImage, 0, 0, size.width, size.height, this);
      }
      super.paint(g);
   }

   /**
    * Goes straight to paint, skipping AWT's default clear to the background colour, so the
    * background image is drawn without the plain colour under it first.
    */
   public void update(Graphics g)
   {
      paint(g);
   }

   /**
    * Blocks the calling thread until the image data has arrived; on an error backgroundImage is
    * left as it was.
    */
   void setBackgroundImageLoader(ImageLoader loader)
   {
      loader.waitForData();
      if (!loader.isError())
      {
         backgroundImage = loader.getImage();
         repaint();
      }
   }

   /**
    * Focus asked of the panel is handed to the emulation window, and nothing happens once
    * freeResources has nulled it.
    */
   public void requestFocus()
   {
      if (m_emulationWindow != null)
         m_emulationWindow.requestFocus();
   }

   void handleFocusGained()
   {
      requestFocus();
   }

   //-------------------------------------------------------------------------
   // What the client asks of its main panel

   int getConnectionStatus()
   {
      // 0 means not connected and is also the answer after freeResources; autoConnect and
      // connectPressed act only on 0.
      return m_emulationWindow == null ? 0 : m_emulationWindow.getConnectionStatus();
   }

   boolean isConnected()
   {
      return m_emulationWindow != null && m_emulationWindow.isConnected();
   }

   WtpConnection getServerWTP()
   {
      // No null check here; every call within this class comes after isConnected has returned
      // true.
      return m_emulationWindow.getWTP();
   }

   EmulCoord getCursorCoord()
   {
      return m_emulationWindow.getCursorCoord();
   }

   String getScreenData(int row, int col, int length)
   {
      return m_emulationWindow.getScreenData(row, col, length);
   }

   void pressConnectButton()
   {
      m_toolBar.pressConnectButton();
   }

   void autoConnect()
   {
      // Presses the toolbar's connect button only while the status is 0 and the window still
      // exists.
      if (m_emulationWindow != null && getConnectionStatus() == 0)
         pressConnectButton();
   }

   void freeResources()
   {
      // Menus and the dialog reference go first. The window is then disconnected before its
      // resources are freed.
      closeMenus();
      discardDialogManager();
      if (m_keyboardDialog != null)
      {
         m_keyboardDialog.dispose();
         m_keyboardDialog = null;
      }
      if (m_buttonPalette != null)
         m_buttonPalette.freeResources();
      if (m_emulationWindow != null)
      {
         m_emulationWindow.disconnect();
         m_emulationWindow.freeResources();
      }
      // These nulls make later calls such as handleCommandStream and autoConnect return early
      // instead of touching a freed session.
      m_emulationWindow = null;
      m_toolBar = null;
      m_client = null;
   }

   //-------------------------------------------------------------------------
   // Task helpers (run on the event thread)

   /** Keep the server's command list. */
   void setServerCommands(short[] commandIDs)
   {
      // A null list becomes an empty array; a non-null array is kept as given, not copied.
      serverCommands = commandIDs == null ? new short[0] : commandIDs;
   }

   /** Rebuild the Commands menu: the client's own items, then the server's commands. */
   void buildCommandsMenu(short[] commandIDs)
   {
      // The palette item's two flags are whether the palette is currently shown and whether the
      // server has sent one at all.
      boolean paletteShown = m_buttonPalette != null && m_buttonPalette.getParent() == this;
      commandsMenu.clear();
      commandsMenu.addMenuItem(CMD_PALETTE, m_appServices.getString(CMD_PALETTE), paletteShown, m_buttonPalette != null);
      commandsMenu.addMenuItem(CMD_PRINT_TO_FILE, m_appServices.getString(CMD_PRINT_TO_FILE), false, true);
      commandsMenu.addMenuItem(CMD_OPTIONS, m_appServices.getString(CMD_OPTIONS), false, true);
      // Open session is offered only by a PersoftClient that supports switching sessions.
      if (m_client instanceof PersoftClient && ((PersoftClient) m_client).supportsSessionSwitch())
         commandsMenu.addMenuItem(CMD_OPEN_SESSION, m_appServices.getString(CMD_OPEN_SESSION), false, true);
      // One divider separates the client's items from the server's; an empty or null list adds no
      // divider.
      if (commandIDs != null && commandIDs.length > 0)
      {
         commandsMenu.addMenuItem((short) 0, null, false, true);
         for (int i = 0; i < commandIDs.length; i++)
         {
            // CLIENT_SEPARATOR in the server's list becomes a divider, not a command.
            if (commandIDs[i] == WtpConstants.CLIENT_SEPARATOR)
            {
               commandsMenu.addMenuItem((short) 0, null, false, true);
               continue;
            }
            // Labels come from string 200 + id, e.g. command 5 uses string 205; when that string
            // is missing the bare number "5" is shown.
            String label = m_appServices.getString(STR_SERVER_COMMAND_BASE + commandIDs[i]);
            if (label == null)
               label = String.valueOf(commandIDs[i]);
            commandsMenu.addMenuItem(commandIDs[i], label, false, true);
         }
      }
   }

   /** Bring the toolbar, menus and screen in line with the connection state. */
   void refreshConnectionState()
   {
      boolean connected = isConnected();
      if (m_toolBar != null)
         m_toolBar.verifyConnectButtonState(connected || m_connecting);
      // The container is only ever shown here, never hidden.
      if (connected && m_emulationContainer != null)
         m_emulationContainer.setVisible(true);
      // Every Edit item follows the connection state; editMenuPressed may then also disable Copy
      // when nothing can be copied.
      short[] items = { CMD_COPY, CMD_PASTE, CMD_SELECT_SCREEN, CMD_SELECT_ALL, CMD_TRANSFER };
      for (int i = 0; i < items.length; i++)
      {
         if (connected)
            editMenu.enable(items[i]);
         else
            editMenu.disable(items[i]);
      }
      if (connected)
         commandsMenu.enable(CMD_PRINT_TO_FILE);
      else
         commandsMenu.disable(CMD_PRINT_TO_FILE);
   }

   /** Close the menus. */
   void closeMenus()
   {
      editMenu.close();
      helpMenu.close();
      commandsMenu.close();
   }

   /** Forget the server dialogs' manager; this does not close the dialogs. */
   void discardDialogManager()
   {
      // Only the reference is dropped; later dialog tasks see null.
      m_dialogManager = null;
   }

   /** Refresh the hold/release button. */
   void refreshHoldButton()
   {
      if (m_toolBar != null && m_emulationWindow != null)
         m_toolBar.verifyHoldButtonState(m_emulationWindow.isHeld());
   }

   /** Print the selection or the screen (on the PrintThread). */
   void printScreen()
   {
      try
      {
         m_emulationWindow.print();
      }
      catch (UtilDetailException e)
      {
         // A print failure is shown as an error box from the printing thread, and the print is
         // abandoned.
         showError(e.getMessage());
      }
   }

   private void showError(String text)
   {
      new MessageBoxDialog(m_appServices, this, text, m_appServices.getString(3), (short) 49).doMessageBox();
   }

   //-------------------------------------------------------------------------
   // ToolBarTarget

   public void connectPressed()
   {
      // Ignores the press unless the status is 0.
      if (getConnectionStatus() != 0)
         return;
      // Set before connect, so a disconnect press during logon can tell a pending attempt from an
      // idle state.
      m_connecting = true;
      if (m_emulationContainer != null)
         m_emulationContainer.setVisible(true);
      m_emulationWindow.connect();
   }

   public void disconnectPressed()
   {
      // Status 0 with m_connecting set is a logon in progress. Besides disconnecting, the same
      // DisconnectTask that handleDisconnect and emulWinConnectCancelled post is queued.
      if (getConnectionStatus() == 0 && m_connecting)
      {
         /* logon still under way: give it up */
         m_emulationWindow.disconnect();
         EventQueueInvoker.invokeLater(new DisconnectTask(this));
         return;
      }
      m_emulationWindow.disconnect();
   }

   public void holdPressed()
   {
      m_emulationWindow.holdScreen();
      // Hold and release both hand focus back to the screen after the toolbar click.
      requestFocus();
   }

   public void releasePressed()
   {
      m_emulationWindow.releaseScreen();
      requestFocus();
   }

   public void printPressed()
   {
      // Printing runs on a PrintThread of its own, off the event thread.
      new PrintThread(this).start();
   }

   public void encryptionPressed()
   {
      // Reports not encrypted whenever disconnected, without asking the connection.
      boolean encrypted = isConnected() && m_emulationWindow.getWTP().isEncrypted();
      new MessageBoxDialog(m_appServices, this,
         m_appServices.getString(encrypted ? STR_ENCRYPTED : STR_NOT_ENCRYPTED),
         m_appServices.getString(21), (short) 65).doMessageBox();
   }

   public void editMenuPressed(Point p)
   {
      // Re-applies the connection state first, so Copy is re-enabled before canCopy decides
      // whether to disable it again.
      refreshConnectionState();
      if (!m_emulationWindow.canCopy())
         editMenu.disable(CMD_COPY);
      openMenu(editMenu, p);
   }

   public void commandsMenuPressed(Point p)
   {
      openMenu(commandsMenu, p);
   }

   public void helpMenuPressed(Point p)
   {
      openMenu(helpMenu, p);
   }

   private void openMenu(PopupMenu menu, Point p)
   {
      // Any open menu is closed first so only one shows.
      closeMenus();
      // p is relative to the toolbar and is shifted by the toolbar's location into panel
      // coordinates.
      Point origin = m_toolBar.getLocation();
      menu.open(this, origin.x + p.x, origin.y + p.y);
   }

   /** A menu item was chosen. */
   public void actionPerformed(ActionEvent event)
   {
      // The action command is parsed as the item's id, e.g. "130" selects Copy.
      short id = Short.parseShort(event.getActionCommand());
      switch (id)
      {
         case CMD_COPY:
            m_emulationWindow.copyToClipboard();
            break;
         case CMD_PASTE:
            m_emulationWindow.pasteClipboard();
            break;
         case CMD_SELECT_SCREEN:
            m_emulationWindow.selectScreen();
            break;
         case CMD_SELECT_ALL:
            m_emulationWindow.selectScreenPlusHistory();
            break;
         case CMD_TRANSFER:
            m_emulationWindow.transferSelection();
            break;
         case CMD_HELP:
            m_appServices.showHelpDocument(m_params.getHelpFileName());
            break;
         case CMD_PRINT_HELP:
            m_appServices.showHelpDocument(m_params.getPrintHelpFileName());
            break;
         case CMD_ABOUT:
            new AboutDialog(m_appServices, SystemUtil.getFrame(this)).showFor(ABOUT_TIMEOUT);
            break;
         case CMD_PALETTE:
            // The palette is toggled by adding or removing it as a child. The check mark and
            // doLayout both follow getParent, and validate lays the panel out again.
            if (m_buttonPalette != null)
            {
               if (m_buttonPalette.getParent() == this)
                  remove(m_buttonPalette);
               else
                  add(m_buttonPalette);
               commandsMenu.setCheckedState(CMD_PALETTE, m_buttonPalette.getParent() == this);
               validate();
               repaint();
            }
            break;
         case CMD_PRINT_TO_FILE:
            printToFile();
            break;
         case CMD_OPTIONS:
            m_client.openOptionsDialog();
            break;
         case CMD_OPEN_SESSION:
            m_client.openSessionSelector();
            // Returns without requestFocus, unlike every other choice.
            return;
         default:
            // Any other id from 1 to CLIENT_SERVER_ID_MAX is a server command, sent as one byte
            // only while connected. Ids outside that range, or any id while disconnected, are
            // dropped.
            if (id > 0 && id <= WtpConstants.CLIENT_SERVER_ID_MAX && isConnected())
               new CommandMessage(getServerWTP(), (byte) id).send();
            break;
      }
      // Focus goes back to the screen after the menu closes.
      requestFocus();
   }

   private void printToFile()
   {
      FileDialog fd = new FileDialog(SystemUtil.getFrame(this), m_appServices.getString(CMD_PRINT_TO_FILE), FileDialog.SAVE);
      // The save dialog stays open until the user closes it. A cancelled dialog gives a null file
      // and nothing is printed.
      fd.setVisible(true);
      if (fd.getFile() != null)
         m_emulationWindow.localPrintScreenToFile(fd.getDirectory() + fd.getFile());
   }

   //-------------------------------------------------------------------------
   // ButtonTarget and the on-screen keyboard

   public void buttonPressed(String strButtonName, int nIndex)
   {
      // A palette click becomes a ButtonPaletteMessage with the button's index and name. While
      // disconnected the click is dropped, but focus still returns to the screen.
      if (isConnected())
         new ButtonPaletteMessage(getServerWTP(), (short) nIndex, strButtonName).send();
      requestFocus();
   }

   public void virtualKeyGenerated(VirtualKeyEvent event)
   {
      // Keys from the on-screen keyboard are sent with their modifiers; while disconnected they
      // are dropped, not queued.
      if (isConnected())
         new KeyEventRequest(getServerWTP(), event.getVirtualKeyCode(), event.getModifiers()).send();
   }

   //-------------------------------------------------------------------------
   // EmulationHost

   public String getServerName() { return m_params.getServerName(); }
   /**
    * These getters hand the parameters and the ClientInfo values to the emulation window
    * unchanged.
    */
   public int getProductType() { return ClientInfo.getProductType(); }
   public short getClientBuildNumber() { return ClientInfo.getClientBuildNumber(); }
   public String getClientTypeID() { return ClientInfo.getClientTypeID(); }
   public String getUserDefinedHost() { return m_params.getUserDefinedHost(); }
   public int getPort() { return m_params.getPort(); }
   public boolean getUseSSL() { return m_params.getUseSSL(); }
   public int getSessionKey() { return m_params.getSessionKey(); }
   public boolean getHideScreenOnDisconnect() { return m_params.getHideScreenOnDisconnect(); }
   public int getHistoryPages() { return m_params.getHistoryPages(); }
   public boolean getUseNativeFonts() { return m_params.getUseNativeFonts(); }
   public boolean getQuiet() { return m_params.getQuiet(); }
   public boolean getHideBorder() { return m_params.getHideBorder(); }
   public String getSessionFileName() { return m_params.getSessionFileName(); }

   public void emulWinConnected(short[] commandIDs)
   {
      // The command list travels with the ConnectTask, to be used on the event thread.
      EventQueueInvoker.invokeLater(new ConnectTask(this, commandIDs));
   }

   public void emulWinConnectCancelled()
   {
      EventQueueInvoker.invokeLater(new DisconnectTask(this));
   }

   public void updateHoldButton(boolean held)
   {
      EventQueueInvoker.invokeLater(new RefreshStateTask(this));
   }

   public void handleDifferentVersionRequired()
   {
      // Runs on the caller's thread, with the panel's frame as owner for anything the client
      // shows.
      m_client.handleDifferentVersionRequired(SystemUtil.getFrame(this));
   }

   //-------------------------------------------------------------------------
   // ConnectionListener

   public void handleDisconnect()
   {
      EventQueueInvoker.invokeLater(new DisconnectTask(this));
   }

   public boolean handleUpgradeVersion()
   {
      // Returns the client's answer to the caller, again with the panel's frame as owner.
      return m_client.handleUpgradeVersion(SystemUtil.getFrame(this));
   }

   //-------------------------------------------------------------------------
   // CommandStreamTarget

   public void handleCommandStream(CommandStreamReply stream)
   {
      // The fields are copied to locals once, so a concurrent freeResources cannot null them
      // between the check and the calls.
      AbstractClient client = m_client;
      EmulScreen screen = m_emulationWindow;
      if (client == null || screen == null)
         return;      /* the session was closed meanwhile */
      // The screen update is bracketed: markNewDataArrived before it, newDataReceived after it.
      client.markNewDataArrived();
      screen.handleCommandStream(stream);
      client.newDataReceived();
   }

   //-------------------------------------------------------------------------
   // ClientMessageTarget

   public void handleDialogBox(DataReply dialogBoxData)
   {
      // Dialog, palette, display, colour, URL and keyboard messages only build a task here; the
      // message object travels with it to the event thread.
      EventQueueInvoker.invokeLater(new ShowDialogBoxTask(this, dialogBoxData));
   }

   public void handleDialogBoxUpdate(DialogDataReply update)
   {
      EventQueueInvoker.invokeLater(new UpdateDialogBoxTask(this, update));
   }

   public void handleButtonPalette(ButtonLayoutReply palette)
   {
      EventQueueInvoker.invokeLater(new ShowButtonPaletteTask(this, palette));
   }

   public void handleUnloadButtonPalette()
   {
      EventQueueInvoker.invokeLater(new HideButtonPaletteTask(this));
   }

   public void handleDisplayMode(ShowReply show)
   {
      EventQueueInvoker.invokeLater(new SetAppVisibleTask(this, show));
   }

   public void handleSetCrystalColors(ColorMessage colors)
   {
      EventQueueInvoker.invokeLater(new SetCrystalColorsTask(this, colors));
   }

   public void handleShowURL(UrlMessage url)
   {
      EventQueueInvoker.invokeLater(new ShowDocumentTask(this, url));
   }

   public void handlePopupKeyboard(PersonalityMessage personality)
   {
      EventQueueInvoker.invokeLater(new OpenEmulationWindowTask(this, personality));
   }

   public void handleSetClientCommands(short[] commandIDs)
   {
      // The list is handed to an ApplyDataTask; setServerCommands and buildCommandsMenu are the
      // helpers that turn such a list into menu items.
      EventQueueInvoker.invokeLater(new ApplyDataTask(this, commandIDs));
   }

   public void handleMessageBox(DialogMessage message)
   {
      // Unlike the other dialogs, this box is shown on the calling thread, which waits for the
      // user's choice and sends it straight back as the response.
      m_client.markNewDataArrived();
      short answer = new MessageBoxDialog(m_appServices, this, message.getMessage(),
         message.getTitle(), message.getType()).doMessageBox();
      message.sendResponse(answer);
   }

   public void handleQueryScriptAssocArray(KeyReplyMessage query)
   {
      // The query is answered at once with the client's value for the key.
      query.sendReplyValue(m_client.getClientValue(query.getKey()));
   }

   public void handleUpdateScriptAssocArray(KeyValueMessage update)
   {
      m_client.setClientValue(update.getKey(), update.getValue());
   }

   public FileReceiveListener getServerFileHandler()
   {
      return m_client.getServerFileHandler();
   }

   public FileTransferListener getPDFFileHandler()
   {
      return m_client.getPDFFileHandler();
   }

   public void handlePDFPrintStatus(StatusMessage status)
   {
      m_client.handlePDFPrintStatus(status.getStatus());
   }

   public void handlePDFPrintStatusProgress(ProgressMessage progress)
   {
      m_client.handlePDFPrintStatusProgress(progress.getProgress());
   }

   public void handleGetLA210Printer(PageSizeMessage printer)
   {
      try
      {
         // A failure to get the printer is shown in an error box, and the exception goes no
         // further.
         m_emulationWindow.handleGetLA210Printer(printer);
      }
      catch (UtilDetailException e)
      {
         showError(e.getMessage());
      }
   }

   public void handleReleaseLA210Printer()
   {
      m_emulationWindow.handleReleaseLA210Printer();
   }

   public void handleSetLA210Font(FontMessage font)
   {
      m_emulationWindow.handleSetLA210Font(font);
   }

   public void handlePrintLA210String(TextOutputMessage text)
   {
      m_emulationWindow.handlePrintLA210String(text);
   }

   public void handleEndLA210Page()
   {
      m_emulationWindow.handleEndLA210Page();
   }

   /** WtpConstants.PM_SIMUL starts simultaneous printing, PM_PASSTHRU and PM_TEXTOUT printing of the printer characters, PM_NORMAL ends both. */
   public void handlePrintMode(AllocationMessage mode)
   {
      // Starts true and turns false only if starting or ending a print mode throws; the response
      // is sent in both cases.
      boolean allocated = true;
      try
      {
         switch (mode.getMode())
         {
            case WtpConstants.PM_SIMUL:
               m_emulationWindow.startSimulPrinting();
               break;
            case WtpConstants.PM_PASSTHRU:
            case WtpConstants.PM_TEXTOUT:
               m_emulationWindow.startTextOutPrinting();
               break;
            // Any mode not listed, not only PM_NORMAL, ends both kinds of printing.
            default:
               m_emulationWindow.endSimulPrinting();
               m_emulationWindow.endTextOutPrinting();
               break;
         }
      }
      catch (UtilDetailException e)
      {
         allocated = false;
      }
      mode.sendResponse(allocated);
   }

   public void handlePrinterChars(DataBlockMessage chars)
   {
      // The raw bytes are handed to the window unchanged.
      m_emulationWindow.handlePrinterChars(chars.getData());
   }

   public void handlePrinterConnected(PrinterMessage printer)
   {
      /* the server's printer state needs nothing shown here */
   }

   public void handleSaveScreenToHistory()
   {
      m_emulationWindow.saveScreenToHistory();
   }

   public void handlePrintFormFeed()
   {
      m_emulationWindow.printFormFeed();
   }
}
