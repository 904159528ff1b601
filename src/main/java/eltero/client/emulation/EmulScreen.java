/*
 * Renders a host-driven character-cell terminal as an AWT container and sends the user's keys,
 * mouse clicks, pastes and selected text back over a WtpClientSession. handleCommandStream decodes
 * each byte command, updates the EmulGrid cell model and draws into an off-screen image; a strip
 * below the visible area of that image caches rendered glyphs, and changed ranges are then copied
 * to the screen. The drawing helpers share m_curPos and the current charset, colors and
 * attributes. init must run after construction, connect starts logon, and onFinishedLogon starts
 * the session. A hold count with wait/notify pauses command processing while a selection or
 * history view is active.
 */
package eltero.client.emulation;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import netscape.security.PrivilegeManager;

import eltero.graphics.ImageCreator;
import eltero.graphics.MessageBoxDialog;
import eltero.graphics.PScrollBar;
import eltero.password.LogonTarget;
import eltero.password.LogonController;
import eltero.resources.LocalizedResources;
import eltero.util.BaseApplication;
import eltero.util.UtilDetailException;
import eltero.util.SystemUtil;
import eltero.wtp.CommandStreamTarget;
import eltero.wtp.ClientMessageTarget;
import eltero.wtp.TextBufferMessage;
import eltero.wtp.IntValueMessage;
import eltero.wtp.HoldRequest;
import eltero.wtp.ParamsRequest;
import eltero.wtp.MouseEventRequest;
import eltero.wtp.StatusRequest;
import eltero.wtp.SessionRequest;
import eltero.wtp.FlushRequest;
import eltero.wtp.CommandStreamReply;
import eltero.wtp.PageSizeMessage;
import eltero.wtp.TextOutputMessage;
import eltero.wtp.ColorMessage;
import eltero.wtp.FontMessage;
import eltero.wtp.WtpTransport;
import eltero.wtp.WtpClientSession;
import eltero.wtp.WtpConstants;

/**
 * Implements AdjustmentListener so the history scrollbar can drive scrollHistory, and
 * ClipboardOwner so copied text can be placed on the system clipboard with this component as
 * owner.
 */
public class EmulScreen extends Container
    implements LogonTarget, ClipboardOwner, AdjustmentListener, ImageCreator {
  /**
   * Application services used for dialogs, localized error strings, sounds and opening documents.
   */
  private BaseApplication m_appServices;

  /* Session */
  private String m_sessionFileName;
  /**
   * Supplies session settings such as server, history page count, quiet mode and native fonts, and
   * receives notifications such as hold-button state and connect or cancel events.
   */
  private EmulationHost m_emulationHost;
  private ClientMessageTarget m_clientSTOCHandlerTarget;
  private CommandStreamTarget m_clientCommandStreamHandlerTarget;
  /**
   * Created in the constructor and set to null by freeResources; isConnected treats a null session
   * as disconnected.
   */
  private WtpClientSession m_wtp;

  /* Component */
  private Color m_bgColor;
  /**
   * Refreshed from the parent chain on each validate and used as the owner of message dialogs;
   * null until the first validate.
   */
  private Frame m_frame = null;

  /* Cursor */
  private eltero.client.emulation.Cursor m_cursorCtrl;

  /* Grid and screen position */
  private EmulGrid m_grid;
  /**
   * Position where the next command-stream character is written; drawChars and repeatDrawCell
   * advance it through advanceCursor, and redrawRegion borrows it and restores it afterwards.
   */
  private EmulCoord m_curPos;

  /**
   * Both stay zero until the first CMD_DIMENSIONS command, and drawing, layout and font sizing
   * return early while either is zero.
   */
  private short m_nRows = 0;
  private short m_nCols = 0;

  /* Current command and character states */
  private byte m_curCharset = (byte)1;
  /**
   * Colors are ARGB ints: -1 is opaque white (0xffffffff) and 0 is fully transparent black; the
   * color commands always OR in an opaque alpha byte.
   */
  private int m_curFgColor = -1, m_curBgColor = 0; // ARGB
  private byte m_curAttribute = (byte)0;
  private byte m_curCrystalAttr = (byte)0;

  /* Character font and resizing */
  private CharsetFont [] m_charsetFonts;
  /**
   * Cell size in pixels for rows with the default attribute, set by setFontSize; getPoint returns
   * null while either is zero, which makes most drawing paths skip their work.
   */
  private short m_nFontWidth, m_nFontHeight;
  /**
   * Component size from the last layout; doLayout compares against it, and CMD_DIMENSIONS zeroes
   * it so the next layout always rebuilds the image and font size.
   */
  private Dimension m_dim = new Dimension(0, 0);
  /**
   * True at startup and after each disconnect, so only the first dimension command of a session
   * clears the history; that command resets it to false.
   */
  private boolean m_bClearHistoryOnResize = true;
  /**
   * Set when scrollHistory takes a hold on leaving the live screen, so returning to the live
   * screen releases that one hold and not one taken by a selection.
   */
  private boolean m_historyHold = false;
  /**
   * Passed to the next getFontRendering call and then cleared, so only the first rendering after a
   * size change receives true.
   */
  private boolean m_bFontSizeChanged = false;

  /* Image buffering */
  private Image m_offscreenImage = null;

  /* Keyboard input */
  private boolean m_hasFocus = false;
  /**
   * Nesting count of holds; the screen counts as held while it is positive, and
   * handleCommandStream blocks until it drops back.
   */
  private int m_holdCount = 0;
  private KeyEventConverter m_keyHandler;
  /**
   * Created only after the session starts; key presses are dropped while it is null, and sends are
   * serialized by locking this object.
   */
  private ParamsRequest m_keySender;

  /* Coordinates for drawing onscreen and offscreen (image buffer) */
  private Point m_scratchPoint = null;
  /**
   * Start of the range written since the last copy to the screen; together with m_curPos it marks
   * the pending range that copyRegionToScreen flushes.
   */
  private EmulCoord m_posStreamStart;
  /**
   * Where repeatDrawCell started, so its fallback can clear the whole range it walked when no
   * glyph rendering exists.
   */
  private EmulCoord m_posDrawStart;
  /**
   * Scratch coordinates shared by copyRegionToScreen, clearOffscreenRegion and drawRegionCells,
   * which all overwrite them; values don't survive from one of these calls to the next.
   */
  private EmulCoord m_nextCopyEmulCoord;
  private EmulCoord m_copyStartCoord;
  /**
   * Scratch corners for scroll and clear commands; scroll rewrites them while blanking uncovered
   * areas and sets them back before it returns.
   */
  private EmulCoord m_scrollFrom, m_scrollTo;

  /* For blinking text */
  private BlinkTextTimer m_blinkText = null;
  /**
   * Scratch state for blink drawing; drawAttributeRun advances m_blinkPosStart's column in place
   * while it walks a run.
   */
  private EmulCoord m_blinkPosStart, m_blinkPosEnd;
  private Point m_blinkTopLeft, m_blinkBottomRight;

  /* Known coords */
  private EmulCoord m_coordOrigin;
  /**
   * Holds (m_nRows, 0), one row past the screen, used as the exclusive end when the whole screen
   * is redrawn.
   */
  private EmulCoord m_coordBelowScreen;
  /**
   * Inclusive bottom-right cell, used as the end corner when copyRectToScreen copies the whole
   * screen.
   */
  private EmulCoord m_lastScreenCoord;

  /* Screen coordinates */
  private Point m_cellTopLeft;

  /* Off-screen font rendering cache */
  private Point m_cacheCellCursor;
  /**
   * Pixel height of the glyph cache strip below the visible screen inside the off-screen image.
   */
  private int m_nFontCacheExtra = 0;
  /**
   * Maps glyph renderings to positions in the cache strip; replaced whenever the strip wraps or a
   * charset changes, so stale positions are dropped.
   */
  private PointCache m_fontCacheTable;

  /* Selection */
  private EmulSelection m_selectionCtrl;

  /* Saved cursor shape */
  private int m_nOldCursorType = -1;

  /* Printing */
  private EmulGridPrinter m_bitmapPrinter;
  /**
   * Created on demand when simultaneous printing starts; handleDisconnect drops every printer
   * object so a new session builds fresh ones.
   */
  private EmulRowPrinter m_simulPrinter;
  private boolean m_bSimulPrinting;
  /**
   * Screen row up to which simultaneous printing has emitted output; rows above it are printed
   * when the cursor moves below it.
   */
  private short m_nSimulPrintRow;
  private TextOutPrinter m_textOutPrinter;
  private LA210Printer m_LA210BitmapBackend;

  /* Access to Java API */
  private Clipboard m_clipboard;
  /**
   * Pixel outline around a run of crystal cells pressed with button 1; m_crystalRectDrawn tells
   * whether it is currently painted on screen.
   */
  private Rectangle m_crystalRect;
  private boolean m_crystalRectDrawn;
  /**
   * Optional history scrollbar supplied by setScrollbar; the command and layout paths skip
   * scrollbar updates while it is null.
   */
  private PScrollBar m_scrollbar = null;

  /* Logon */
  private LogonController m_logon;

  /* Selection locking */
  private Object m_selectionMutex;

  /* Crystal pen */
  private static ColorScheme m_crystalColors;

  /* Mouse events */
  private short m_mouseFlags = 0;
  /**
   * Set only when a press lands on a valid cell, so a release without such a press is ignored.
   */
  private boolean m_bMouseDown = false;

  /* Set while the history scrollbar is being moved. */
  private boolean m_bScrolling;

  /**
   * Enabling the event masks makes the process*Event overrides receive focus, key and mouse events
   * without any registered listener. The session object is created here, but init must still run
   * before any command stream or event arrives.
   */
  public EmulScreen(BaseApplication appServices, String sessionFileName, EmulationHost emulationHost,
            ClientMessageTarget clientSTOCHandlerTarget, CommandStreamTarget clientCommandStreamHandlerTarget) {
    m_appServices = appServices;
    m_sessionFileName = sessionFileName;
    m_emulationHost = emulationHost;
    m_clientSTOCHandlerTarget = clientSTOCHandlerTarget;
    m_clientCommandStreamHandlerTarget = clientCommandStreamHandlerTarget;
    enableEvents(AWTEvent.FOCUS_EVENT_MASK|AWTEvent.KEY_EVENT_MASK|
                 AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK);
    // Keeps Tab and Shift-Tab as key events for the host instead of letting AWT use them to move
    // focus.
    setFocusTraversalKeysEnabled(false);
    m_wtp = new WtpClientSession(m_clientSTOCHandlerTarget,
                              m_clientCommandStreamHandlerTarget);
    m_selectionMutex = new Object();
  }

  /* Allocate the drawing objects, font caches and clipboard access. */
  public boolean init() {
    // Every scratch coordinate, point and font object is allocated here, so init must run before
    // layout, events or commands reach this component.
    m_keyHandler = new KeyEventConverter();
    m_grid = new EmulGrid();
    m_cursorCtrl = new eltero.client.emulation.Cursor(this);
    m_curPos = new EmulCoord((short)0, (short)0);
    m_scratchPoint = new Point(0, 0);
    m_blinkPosStart = new EmulCoord((short)0, (short)0);
    m_blinkPosEnd = new EmulCoord((short)0, (short)0);
    m_blinkTopLeft = new Point(0, 0);
    m_blinkBottomRight = new Point(0, 0);
    // One CharsetFont per byte value, so indexing with a charset byte masked by 0xFF always finds
    // an entry.
    m_charsetFonts = new CharsetFont[256];
    for (int i = 0; i < 256; ++i) {
      m_charsetFonts[i] = new CharsetFont(this, m_wtp, (byte)i);
    }
    // m_crystalColors is static, so this resets the scheme shared by all instances.
    m_crystalColors = new ColorScheme();
    m_cellTopLeft = new Point(0, 0);
    m_posStreamStart = new EmulCoord((short)0, (short)0);
    m_posDrawStart = new EmulCoord((short)0, (short)0);
    m_scrollFrom = new EmulCoord((short)0, (short)0);
    m_scrollTo = new EmulCoord((short)0, (short)0);
    m_bgColor = new Color(0);
    m_coordOrigin = new EmulCoord((short)0, (short)0);
    m_coordBelowScreen = new EmulCoord((short)0, (short)0);
    m_lastScreenCoord = new EmulCoord((short)0, (short)0);
    m_nextCopyEmulCoord = new EmulCoord((short)0, (short)0);
    m_copyStartCoord = new EmulCoord((short)0, (short)0);
    m_cacheCellCursor = new Point(0, 0);

    // Each privilege call runs only when its class can be loaded; when it can't, Class.forName
    // throws and the empty catch skips the step, leaving just the plain clipboard lookup below.
    try {
      if (Class.forName("com.ms.security.PolicyEngine") != null) {
        PolicyEngine.assertPermission(PermissionID.UI);
      }
    } catch (Throwable e) {}
    try {
      if (Class.forName("netscape.security.PrivilegeManager") != null) {
        PrivilegeManager.enablePrivilege("UniversalSystemClipboardAccess");
      }
    } catch (Throwable e) {}
    // When the toolkit refuses clipboard access, m_clipboard stays null and canCopy,
    // pasteClipboard, isClipboardText and copyRegionAbsoluteToClipboard all do nothing useful.
    try {
      m_clipboard = getToolkit().getSystemClipboard();
    } catch (Throwable e) {
      m_clipboard = null;
    }

    m_selectionCtrl = new EmulSelection(this);
    return true;
  }

  /**
   * Releases the session, cursor and blink timer and nulls them, so isConnected reports false
   * afterwards; the off-screen image is flushed but stays referenced.
   */
  public void freeResources() {
    if (m_wtp != null) {
      m_wtp.freeResources();
      m_wtp = null;
    }
    if (m_cursorCtrl != null) {
      m_cursorCtrl.freeResources();
      m_cursorCtrl = null;
    }
    if (m_blinkText != null) {
      m_blinkText.freeResources();
      m_blinkText = null;
    }
    if (m_offscreenImage != null) {
      m_offscreenImage.flush();
    }
  }

  public void finalize()
    throws Throwable {
    freeResources();
    super.finalize();
  }

  public void copyToClipboard() {
    if (m_selectionCtrl != null) {
      m_selectionCtrl.copySelection();
    }
  }

  /**
   * Copying is possible only when init obtained the system clipboard.
   */
  public boolean canCopy() {
    if (m_clipboard == null) {
      return false;
    }
    return true;
  }

  /**
   * Only KEY_PRESSED reaches the host; typed and released events go straight to super so any
   * listeners still see them.
   */
  protected void processKeyEvent(KeyEvent e) {
    if (e.getID() == KeyEvent.KEY_PRESSED) {
      forwardKeyEvent(e);
    }

    super.processKeyEvent(e);
  }

  /**
   * Presses and releases drive host mouse requests and selection; every mouse event is still
   * passed on to super.
   */
  protected void processMouseEvent(MouseEvent e) {

    switch (e.getID()) {
    case MouseEvent.MOUSE_PRESSED:
      handleMousePress(e);
      break;
    case MouseEvent.MOUSE_RELEASED:
      handleMouseRelease(e);
      break;
    }

    super.processMouseEvent(e);
  }

  /**
   * Drags extend or start a selection; plain moves only swap the pointer shape over link cells.
   */
  protected void processMouseMotionEvent(MouseEvent e) {

    switch (e.getID()) {
    case MouseEvent.MOUSE_DRAGGED:
      handleMouseDrag(e);
      break;
    case MouseEvent.MOUSE_MOVED:
      updateLinkCursor(e);
    }

    super.processMouseMotionEvent(e);
  }

  /**
   * super runs first so registered focus listeners see the event before the cursor is shown or
   * hidden.
   */
  protected void processFocusEvent(FocusEvent e) {

    super.processFocusEvent(e);

    switch (e.getID()) {
    case FocusEvent.FOCUS_GAINED:
      handleFocusGained();
      break;
    case FocusEvent.FOCUS_LOST:
      processFocusLost();
      break;
    }
  }

  /* Send a key press to the host. */
  private void forwardKeyEvent(KeyEvent e) {
    // Keys are dropped until the session is logically connected (status 2).
    if (!isConnected()) {
      return;
    }
    // Typing closes any selection, which through selectionCloseNotify also releases the hold that
    // selection took.
    if (m_selectionCtrl.isSelection()) {
      m_selectionCtrl.closeSelection();
    }

    /* A key press releases a held screen. */
    if (isHeld()) {
      // The hold state is checked again under the lock so two threads that both saw a hold don't
      // both release it. Only one hold level is released, so a screen held by both a selection and
      // a history view stays held after one key press.
      synchronized (this) {
        if (isHeld()) {
          releaseScreen();
          m_emulationHost.updateHoldButton(isHeld());
        }
      }
    }

    // Null until startServerSession has run, so keys pressed during logon are discarded.
    if (m_keySender == null) {
      return;
    }
    // m_keyHandler and the request object are shared, so the convert, set and send steps are
    // locked as one unit; otherwise two presses could mix their codes.
    synchronized (m_keySender) {
      m_keyHandler.setEvent(e);
      m_keySender.setParams(m_keyHandler.getPCCharCode(),
                            m_keyHandler.getPCVirtualKeyCode(),
                            m_keyHandler.getPCFlags());
      m_keySender.send();
    }
    // Marks the event consumed once it has gone to the host; processKeyEvent still hands it to
    // super afterwards.
    e.consume();
  }

  /* Process command stream */
  public void handleCommandStream(CommandStreamReply m) {
    // commandIndex walks the byte array; each case reads exactly its own operand bytes, so a wrong
    // operand length would misread every later opcode.
    int commandIndex = 0;
    byte [] commandStream = m.getCommandStream();

    if (!isConnected()) {
      return;
    }

      // Waits on this object's monitor while the screen is held or the scrollbar is being dragged;
      // releaseScreen, absoluteReleaseScreen and adjustmentValueChanged call notify. An interrupt
      // is ignored and the condition is simply tested again.
      synchronized (this) {

        /* Lock update while holding the screen or scrolling the history. */
        while (isHeld() || m_bScrolling) {
          try {
            wait();
          }
          catch (InterruptedException e) {
            ;
          }
        }
      }
    // Takes the AWT tree lock before this object's monitor, the same order as when AWT validation
    // holds the tree lock and calls doLayout, which then locks this object.
    synchronized (getTreeLock()) {
      synchronized (this) {

        /* Prepare the offscreen buffer. */
        Graphics g = null;
        // With no off-screen image yet, g stays null: the grid is still updated but every drawing
        // helper skips its pixel work. The clip covers the screen columns and the glyph cache
        // strip below them.
        if (m_offscreenImage != null) {
          g = m_offscreenImage.getGraphics();
          g.clipRect(0, 0, m_nCols * m_nFontWidth, m_dim.height +
                     m_nFontCacheExtra);
        }

        /* Behave as if the next draw coordinate is the cursor position. */
        m_posStreamStart.m_nRow = m_curPos.m_nRow;
        m_posStreamStart.m_nCol = m_curPos.m_nCol;

        /* If we're in a history position and commands are being received,
           move the screen back to its current position. */
        if (m_scrollbar != null) {
          // scrollHistory(historyRows) returns true only when the view was scrolled back into
          // history, so new output snaps the view to the live screen and the scrollbar follows.
          if (scrollHistory(m_grid.getHistoryRows())) {
            m_scrollbar.setValue(m_grid.getDisplayTop());
          }
        }

        /* Process the command stream. */
        while (commandIndex < m.getLength()) {
          // Operands are read big-endian by readShort; for example the bytes 0x00 0x05 0x00 0x0A
          // after CMD_SETACTIVECOORD move the drawing position to row 5, column 10.
          switch (commandStream[commandIndex++]) {
          case WtpConstants.CMD_SETACTIVECOORD: {
            /* Draw the buffered characters before moving the drawing
               position. */
            if (m_posStreamStart.m_nRow != m_curPos.m_nRow ||
                m_posStreamStart.m_nCol != m_curPos.m_nCol) {
              // Output written since the last move is copied to the screen now, because the
              // pending range is tracked only as one contiguous stretch ending at m_curPos.
              copyRegionToScreen(m_posStreamStart, m_curPos);
            }

            short row = readShort(commandStream, commandIndex);
            commandIndex += 2;
            short col = readShort(commandStream, commandIndex);
            commandIndex += 2;
            m_curPos.setRowCol(row, col);

            /* Set the next draw coordinate to be the first character. */
            m_posStreamStart.setRowCol(row, col);
            break;
          }
          case WtpConstants.CMD_SETACTIVEBGCOLOR: {
            // Three RGB bytes follow; for red 0x12, green 0x34 and blue 0x56 the color becomes
            // 0x123456, and 0xff123456 once the alpha is filled.
            int red = commandStream[commandIndex++] & 0x000000ff;
            int green = commandStream[commandIndex++] & 0x000000ff;
            int blue = commandStream[commandIndex++] & 0x000000ff;
            m_curBgColor = (red << 16) + (green << 8) + blue;

            /* Fill the alpha field */
            m_curBgColor |= 0xff000000;
            break;
          }
          case WtpConstants.CMD_SETCURSORCOORDINATE: {
            short crtRow = readShort(commandStream, commandIndex);
            commandIndex += 2;
            short crtCol = readShort(commandStream, commandIndex);
            commandIndex += 2;
            // The cursor object is created lazily on the first cursor command, using the current
            // focus state.
            if (m_cursorCtrl != null) {
              if (!m_cursorCtrl.isCreated()) {
                createCursor(hasFocus());
              }
              m_cursorCtrl.setCoordinate(new EmulCoord(crtRow, crtCol));
            }
            // Cursor width follows the row's attribute through getCharWidth, so it matches the
            // cell width on rows with a non-default attribute.
            if (m_grid != null) {
              short rowAttr = m_grid.getRowAttr(crtRow);
              m_cursorCtrl.setSize(RowAttrUtil.getCharWidth(m_nFontWidth,
                                                              rowAttr),
                                   m_nFontHeight);
            }
            if (m_bSimulPrinting) {
              // When the cursor moves below the last printed row, the rows in between are printed;
              // screen rows become absolute grid rows by adding the screen top. Example: printed
              // row 3 and cursor to row 6 prints 3 rows from screenTop + 3. The tracked row then
              // follows the cursor even when it moves up.
              if (crtRow > m_nSimulPrintRow) {
                m_simulPrinter.printRows((short)(m_nSimulPrintRow +
                                                         m_grid.getScreenTop()),
                                                  (short)(crtRow -
                                                                 m_nSimulPrintRow));
              }
              m_nSimulPrintRow = crtRow;
            }
            break;
          }
          case WtpConstants.CMD_DELETECHARS: {
            /* Delete characters: scroll the rest of the row left. */
            short toCol = readShort(commandStream, commandIndex);
            commandIndex += 2;
            short nChars = readShort(commandStream, commandIndex);
            commandIndex += 2;
            // clearMode becomes the character byte of the blank cells shifted in at the right end.
            byte clearMode = commandStream[commandIndex++];
            m_scrollTo.setRowCol(m_curPos.m_nRow, toCol);
            // A negative column count scrolls the cells from the cursor to toCol left. scroll uses
            // m_curPos as its start corner and may rewrite it, but sets it back before returning,
            // so the drawing position is unchanged.
            scroll(g, 0, -nChars, m_curPos, m_scrollTo, false, clearMode);
            break;
          }
          case WtpConstants.CMD_SETACTIVEFGCOLOR: {
            int red = commandStream[commandIndex++] & 0x000000ff;
            int green = commandStream[commandIndex++] & 0x000000ff;
            int blue = commandStream[commandIndex++] & 0x000000ff;
            m_curFgColor = (red << 16) + (green << 8) + blue;

            /* Fill the alpha field */
            m_curFgColor |= 0xff000000;
            break;
          }
          case WtpConstants.CMD_SINGLEOVERWRITECHAR: {
            byte ch = commandStream[commandIndex++];
            drawSingleChar(g, ch);
            break;
          }
          case WtpConstants.CMD_INSERTCHARS: {
            /* Insert characters: scroll the rest of the row right. */
            short toCol = readShort(commandStream, commandIndex);
            commandIndex += 2;
            short nBytes = readShort(commandStream, commandIndex);
            commandIndex += 2;
            // The rest of the row shifts right by nBytes to open a gap at the cursor, then the
            // inserted bytes are drawn into it and m_curPos moves past them.
            m_scrollTo.setRowCol(m_curPos.m_nRow, toCol);
            scroll(g, 0, nBytes, m_curPos, m_scrollTo, false, (byte)0);
            drawChars(g, commandStream, commandIndex, nBytes);
            commandIndex += nBytes;
            break;
          }
          case WtpConstants.CMD_SETCURSORSTYLE: {
            // Three flag bytes follow, any nonzero value meaning true.
            boolean bVisible = commandStream[commandIndex++] != 0;
            boolean bBlock = commandStream[commandIndex++] != 0;
            boolean bBlinking = commandStream[commandIndex++] != 0;
            if (m_cursorCtrl != null) {
              m_cursorCtrl.setVisible(bVisible);
              m_cursorCtrl.setBlock(bBlock);
              m_cursorCtrl.setBlinking(bBlinking);
            }
            break;
          }
          case WtpConstants.CMD_DIMENSIONS: {
            // Marks the layout stale so the new rows and columns change the preferred size.
            invalidate();

            m_nRows = readShort(commandStream, commandIndex);
            commandIndex += 2;
            m_nCols = readShort(commandStream, commandIndex);
            commandIndex += 2;
            byte clearMode = commandStream[commandIndex++];

            m_coordBelowScreen.setRowCol(m_nRows, (short)0);
            m_lastScreenCoord.setRowCol((short)(m_nRows - 1),
                                        (short)(m_nCols - 1));

            if (m_grid != null) {
              // Blank template for new cells: current charset, attributes and colors, with
              // clearMode as the character byte.
              EmulCell blankdef = new EmulCell(m_curCharset, clearMode,
                                              m_curAttribute, m_curCrystalAttr,
                                              m_curFgColor, m_curBgColor);
              if (m_bClearHistoryOnResize) {
                m_grid.clearHistory();
              }
              // The grid is rebuilt for the new size and history page count; the same flag also
              // tells setDimensions whether to discard history.
              m_grid.setDimensions(m_nRows, m_nCols, m_emulationHost.getHistoryPages(),
                                   m_bClearHistoryOnResize, blankdef);
              if (m_simulPrinter != null) {
                m_simulPrinter.updateSimulPrintColumns(m_nCols);
              }

              // Later resizes in the same session keep the history.
              m_bClearHistoryOnResize = false;
            }

            // The graphics is disposed before revalidation because layout may replace the
            // off-screen image; a fresh one is taken afterwards from whatever image then exists.
            if (g != null) {
              g.dispose();
            }

            // Zeroing the remembered size makes the next doLayout treat the size as changed,
            // recomputing the font and rebuilding the image for the new grid.
            m_dim.width = 0;
            m_dim.height = 0;
            SystemUtil.validateParents(this);
            repaint();

            if (m_offscreenImage != null) {
              g = m_offscreenImage.getGraphics();
              g.clipRect(0, 0, m_nCols * m_nFontWidth, m_dim.height +
                         m_nFontCacheExtra);
            }
            break;
          }
          case WtpConstants.CMD_MAKENOISE: {
            byte beepNbr = commandStream[commandIndex++];
            // Plays the numbered bell sound unless the host is in quiet mode.
            playBell(beepNbr);
            break;
          }
          case WtpConstants.CMD_OVERWRITECHARS: {
            short nBytes = readShort(commandStream, commandIndex);
            commandIndex += 2;
            // nBytes bytes of text follow the count; drawChars writes them from m_curPos and the
            // index then skips past them.
            drawChars(g, commandStream, commandIndex, nBytes);
            commandIndex += nBytes;
            break;
          }
          case WtpConstants.CMD_REPEATOVERWRITE: {
            short count = readShort(commandStream, commandIndex);
            commandIndex += 2;
            byte ch = commandStream[commandIndex++];
            // A count and one character byte follow; the character is written count times starting
            // at m_curPos.
            repeatChar(g, count, ch);
            break;
          }
          case WtpConstants.CMD_SETACTIVECHARSET: {
            m_curCharset = commandStream[commandIndex++];
            break;
          }
          case WtpConstants.CMD_SETACTIVEATTR:
            m_curAttribute = commandStream[commandIndex++];
            /* Start the blink timer the first time a blink attribute is used. */
            if ((m_curAttribute & 0x1c) != 0 && m_blinkText == null) {
              // The blink timer starts the first time any blink attribute bit (0x1c) appears and
              // keeps running until disconnect.
              m_blinkText = new BlinkTextTimer(this);
              m_blinkText.createBlinkText();
              m_blinkText.enable();
            }
            break;
          case WtpConstants.CMD_UPDATECHARSET: {
            byte cdfFontID = commandStream[commandIndex++];

            // Only this charset's font is discarded, but the whole glyph cache strip is reset, so
            // cached glyphs of every charset are rendered again on demand.
            m_charsetFonts[cdfFontID & 0xFF].discardFont();

            // Reset the font block
            m_cacheCellCursor.x = 0;
            m_cacheCellCursor.y = m_dim.height;
            m_fontCacheTable = new PointCache(9);
            break;
          }
          case WtpConstants.CMD_SCROLL: {
            // Six shorts and a clear mode follow: row and column counts, then the inclusive top,
            // left, bottom and right of the region.
            short nRowsToScroll = readShort(commandStream, commandIndex);
            commandIndex += 2;
            short nColsToScroll = readShort(commandStream, commandIndex);
            commandIndex += 2;
            short top = readShort(commandStream, commandIndex);
            commandIndex += 2;
            short left = readShort(commandStream, commandIndex);
            commandIndex += 2;
            short bottom = readShort(commandStream, commandIndex);
            commandIndex += 2;
            short right = readShort(commandStream, commandIndex);
            commandIndex += 2;
            byte clearMode = commandStream[commandIndex++];
            m_scrollFrom.setRowCol(top, left);
            m_scrollTo.setRowCol(bottom, right);
            scroll(g, nRowsToScroll, nColsToScroll, m_scrollFrom, m_scrollTo, false, clearMode);
            if (m_bSimulPrinting && m_nSimulPrintRow >= top && m_nSimulPrintRow <= bottom &&
                left == 0 && right == m_nCols - 1 && nColsToScroll == 0 && nRowsToScroll > 0) {
              // For a full-width upward scroll over the tracked print row, the row moves up with
              // its content. Example: tracked row 10 and a scroll by 2 over rows 0 to 23 leaves it
              // at 8.
              m_nSimulPrintRow -= nRowsToScroll;
            }
            break;
          }
          case WtpConstants.CMD_SETLINEATTR: {
            short attrRow = readShort(commandStream, commandIndex);
            commandIndex += 2;
            byte rowAttr = commandStream[commandIndex++];
            // The row attribute byte is widened to short before being stored and redrawn.
            setRowAttr(attrRow, (short)rowAttr);
            break;
          }
          case WtpConstants.CMD_CLEARREGION: {
            short top = readShort(commandStream, commandIndex);
            commandIndex += 2;
            short left = readShort(commandStream, commandIndex);
            commandIndex += 2;
            short bottom = readShort(commandStream, commandIndex);
            commandIndex += 2;
            short right = readShort(commandStream, commandIndex);
            commandIndex += 2;
            byte clearMode = commandStream[commandIndex++];
            m_scrollFrom.setRowCol(top, left);
            m_scrollTo.setRowCol(bottom, right);
            // Clears both grid and image; when both corners are (0, 0), clearRect widens the
            // region to the whole screen.
            clearRect(g, m_scrollFrom, m_scrollTo, true, clearMode);
            break;
          }
          case WtpConstants.CMD_SETACTIVECRYSTALATTR:
            m_curCrystalAttr = commandStream[commandIndex++];
            break;
          default:
            // An unknown opcode has an unknown operand length, so the rest of the stream can't be
            // parsed; the opcode value is shown and processing stops.
            new MessageBoxDialog(m_appServices, m_frame, m_appServices.getErrorString(1036) +
                                   commandStream[commandIndex - 1],
                                   null, (short)17);
            return;  // Bail.
          }
        }

        /* Copy the changed region onto the screen. */
        if (m_posStreamStart.m_nRow != m_curPos.m_nRow ||
            m_posStreamStart.m_nCol != m_curPos.m_nCol) {
          // Copies the last pending range so the screen shows everything drawn into the image.
          copyRegionToScreen(m_posStreamStart, m_curPos);
        }
        if (g != null) {
          g.dispose();
        }
        // Skipped during a drag so the user's thumb position isn't overwritten; the value is the
        // display top, the visible amount the row count, and the maximum history rows plus rows.
        if (m_scrollbar != null && !m_bScrolling) {
          m_scrollbar.setValues(m_grid.getDisplayTop(),
                                m_nRows, 0, m_grid.getHistoryRows() +
                                m_nRows);
        }
      }
    }
  }

  /**
   * Returns the flag kept by the focus handlers rather than asking the toolkit for the focus
   * owner.
   */
  public boolean hasFocus() {
    return m_hasFocus;
  }

  public void requestFocus() {
    // An active logon controller gets the first chance to take focus; otherwise the screen takes
    // it.
    if (m_logon == null || !m_logon.requestFocus()) {
      super.requestFocus();
    }
  }

  /* Invoke this when a new session is requested (e.g., from a command line). */
  public synchronized void connect() {
    // The logon result arrives through onFinishedLogon, which starts the host session on success.
    m_logon = new LogonController(m_appServices,m_sessionFileName,
                               m_emulationHost.getServerName(),
                               m_emulationHost.getPort(),
                               m_emulationHost.getUseSSL(),
                               m_emulationHost.getClientTypeID(),
                               m_emulationHost.getClientBuildNumber());
    m_logon.logon(m_wtp, this, m_clientSTOCHandlerTarget,
                  m_clientCommandStreamHandlerTarget,
                  m_emulationHost.getProductType(),
                  m_emulationHost.getSessionFileName(),
                  LocalizedResources.getWTPLanguage(m_appServices.getLocale()));
  }

  public boolean isConnected() {
    // Logical status 2 means logged on; a null session counts as not connected.
    if (m_wtp != null &&
        m_wtp.getLogicalStatus() == 2) {
      return true;
    }
    else {
      return false;
    }
  }

  /* 0: not connected, 1: physically connected, 2: logically connected. */
  public int getConnectionStatus() {
    if (m_wtp != null && m_wtp.getPhysicalStatus() != 0) {
      if (m_wtp.getLogicalStatus() == 2) {
        return 2;
      }
      return 1;
    }
    return 0;
  }

  public short getSessionID() {
    return m_wtp.getSessionID();
  }

  public WtpClientSession getWTP() {
    return m_wtp;
  }

  /* Get company name */
  public String getCompanyName() {
    return m_wtp.getCompanyName();
  }

  /* Get product image URL */
  public String getProductImageURL() {
    return m_wtp.getProductImageURL();
  }

  /* Disconnect */
  public void disconnect() {
    // Nothing happens when not physically connected; any open logon dialogs are closed before the
    // session disconnects.
    if (m_wtp.getPhysicalStatus() == 0) {
      return;
    }

    if (m_logon != null) {
      m_logon.closeDialogs();
    }

    if (m_wtp != null) {
      m_wtp.disconnect();
    }
  }

  public void onStartLogon() {}

  public void onFinishedLogon(WtpTransport e) {
    // A non-null transport means logon succeeded, so the host session starts and simultaneous
    // printing restarts from row 0; null means the user cancelled.
    if (e != null) {
      startServerSession();
      m_nSimulPrintRow = 0;
    }
    else {
      m_emulationHost.emulWinConnectCancelled();
    }
    // The controller is dropped either way, which returns focus requests to the screen itself.
    m_logon = null;
    if (m_wtp.getLogicalStatus() == 2 && m_scrollbar != null) {
      m_scrollbar.setVisible(true);
    }

    if (m_selectionCtrl != null) {
      m_selectionCtrl.reset();
    }
    m_emulationHost.updateHoldButton(false);
  }

  public void handleDifferentVersionRequired() {
    m_emulationHost.handleDifferentVersionRequired();
  }

  public void doLayout() {
    Dimension nD = getSize();

    // Only a positive size that differs from the last one triggers work: a new cell size (only
    // once connected, since it needs the grid dimensions), a new off-screen image, and a full
    // redraw from the grid.
    if (nD.width > 0 && nD.height > 0) {
      if (nD.width != m_dim.width || nD.height != m_dim.height) {
        synchronized (this) {
          m_dim = new Dimension(nD);
          m_bFontSizeChanged = true;
          if (isConnected()) {
            setFontSize();
          }
          updateOffscreenImage();
          if (isConnected()) {
            redrawRegion(m_coordOrigin, m_coordBelowScreen);
          }
        }
      }
    }
  }

  public Dimension getPreferredSize(Dimension availableSpace) {
    // Cell size that fits the available space, times the grid size. Example: 800 by 600 for 80 by
    // 24 gives 10 by 25 cells, which pass both ratio limits, so 800 by 600 is returned.
    Dimension minSize = computeFontSize(availableSpace);

    return new Dimension(minSize.width * m_nCols, minSize.height * m_nRows);
  }

  public void paint(Graphics g) {
    if (m_offscreenImage != null) {
      // The image is taller than the component; the cache strip lies below the visible height and
      // so is never shown.
      g.drawImage(m_offscreenImage, 0, 0, this);
    }
    super.paint(g);
  }

  public void update(Graphics g) {
    // Goes straight to paint, since the off-screen image covers the whole component area.
    paint(g);
  }

  public void validate() {
    // The frame is looked up again each time so dialogs use the current top-level window; layout
    // runs before super.validate.
    m_frame = SystemUtil.getFrame(this);
    doLayout();
    super.validate();
  }

  public void scrollToCurrentScreen() {
    // The live screen corresponds to a display top equal to the history row count; a scrollbar
    // must have been set.
    scrollHistory(m_grid.getHistoryRows());
    m_scrollbar.setValue(m_grid.getDisplayTop());
    requestFocus();
  }

  /* Select the whole screen. */
  public void selectScreen() {
    if (m_selectionCtrl == null) {
      return;
    }
    // End column m_nCols is one past the last column; selection ends are exclusive, as in rowText,
    // so the last column is included.
    m_selectionCtrl.closeSelection();
    EmulCoord startCoord = new EmulCoord((short)0, (short)0);
    m_selectionCtrl.startSelection(startCoord);
    EmulCoord endCoord = new EmulCoord((short)(m_nRows - 1),
                         m_nCols);
    m_selectionCtrl.adjustSelection(endCoord);
  }

  /* Select the screen plus history. */
  public void selectScreenPlusHistory() {
    if (m_selectionCtrl == null) {
      return;
    }
    m_selectionCtrl.closeSelection();
    EmulCoord startCoord = new EmulCoord((short)0, (short)0);
    // Absolute rows start at the oldest history row; the end row screenTop + nRows - 1 is the
    // bottom row of the live screen.
    m_selectionCtrl.startSelectionAbsolute(startCoord);

    EmulCoord endCoord = new EmulCoord((short)(m_grid.getScreenTop() + m_nRows - 1),
                         m_nCols);
    m_selectionCtrl.adjustSelectionAbsolute(endCoord);
  }

  public boolean isSelection() {
    if (m_selectionCtrl == null) {
      return false;
    }
    return m_selectionCtrl.isSelection();
  }

  public void selectionStartNotify() {
    // A selection holds the screen so host output can't change the text being selected;
    // selectionCloseNotify releases it.
    holdScreen();
    m_emulationHost.updateHoldButton(isHeld());
  }

  public void selectionEndNotify() {}

  public void selectionCloseNotify() {
    releaseScreen();
    m_emulationHost.updateHoldButton(isHeld());
  }

  /* Invoke this to paste the clipboard contents to the emulator. */
  public void pasteClipboard() {
    // Pasting always closes the selection first, releasing its hold so the host can process the
    // pasted text.
    m_selectionCtrl.closeSelection();
    if (m_clipboard == null) {
      return;
    }
    Transferable contents = m_clipboard.getContents(this);
    if (contents != null) {
      try {
        String clipString = (String) contents.getTransferData(
                                  DataFlavor.stringFlavor);

        /* Translate \n into \r\n. */
        int CRCount = 0;
        // Counts line feeds so the buffer can be sized exactly; each LF gains a CR before it.
        // Example: "a\nb" (3 chars) becomes "a\r\nb" (4).
        for (int i = 0; i < clipString.length(); ++i) {
          if ((byte)clipString.charAt(i) == (byte)'\n') {
            CRCount++;
          }
        }

        StringBuffer translationBuf = new StringBuffer(clipString.length() + CRCount);
        for (int i = 0; i < clipString.length(); ++i) {
          if ((byte)clipString.charAt(i) == (byte)'\n') {
            translationBuf.append('\r');
            translationBuf.append('\n');
          }
          else {
            translationBuf.append(clipString.charAt(i));
          }
        }
        clipString = new String(translationBuf);
        // The host first receives the total length after translation, then the text in chunks of
        // at most 2000 chars, and a status request marks the end. Example: 4500 chars go as 2000,
        // 2000 and 500. Any failure, such as clipboard contents that aren't text, is ignored
        // silently.
        IntValueMessage lengthMsg = new IntValueMessage(m_wtp,
                                               clipString.length());
        lengthMsg.send();
        int beginChar = 0;
        while (beginChar < clipString.length()) {
          int nChars = clipString.length() - beginChar;
          final int kMaxCharsToSend = 2000;

          /* Send a big string in chunks. */
          if (nChars > kMaxCharsToSend) {
            nChars = kMaxCharsToSend;
          }

          TextBufferMessage chunkMsg = new TextBufferMessage(m_wtp,
                                                         clipString.substring(beginChar, beginChar +
                                                                              nChars));
          chunkMsg.send();
          beginChar += nChars;
        }
        StatusRequest pasteEnd = new StatusRequest(m_wtp);
        pasteEnd.send();
      }
      catch (Exception e) {}
    }
  }

  /* Returns true if clipboard has text. */
  public boolean isClipboardText() {
    // True only for clipboard text of at least one char; any failure to read it as a string counts
    // as no text.
    if (m_clipboard == null) {
      return false;
    }
    Transferable contents = m_clipboard.getContents(this);
    if (contents != null) {
      try {
        String clipString = (String) contents.getTransferData(
                                  DataFlavor.stringFlavor);
        if (clipString.length() > 0) {
          return true;
        }
        else {
          return false;
        }
      }
      catch (Exception e) {
        return false;
      }
    }
    return false;
  }

  /* Copy a range of cells from the off-screen image to the screen. */
  public void copyRegionToScreen(EmulCoord startRange,
                                 EmulCoord endRange) {
    // Copies the text-flow range from startRange up to endRange, end exclusive, in up to three
    // clipped draws: the tail of the first row, whole middle rows, and the head of the last row.
    // Does nothing without an off-screen image.
    if (m_offscreenImage == null) {
      return;
    }

    int screenCopyDistance;
    int sourceX, sourceY, width;
    int height;
    Point topLeft;

    // Works on scratch copies so the adjustment below doesn't alter the caller's end coordinate.
    m_nextCopyEmulCoord.setRowCol(endRange.m_nRow,
                                  endRange.m_nCol);
    m_copyStartCoord.setRowCol(startRange.m_nRow,
                               startRange.m_nCol);

    short endRangeRowAttr;
    short endRangeCharWidth;
    short endRangeMaxCol;
    short rangeRowAttr;
    short rangeCharWidth;
    short rangeMaxCol;

    // Row attributes set each row's cell width and column count, so the first and last rows are
    // measured separately.
    rangeRowAttr = m_grid.getRowAttr(startRange.m_nRow);
    rangeCharWidth = RowAttrUtil.getCharWidth(m_nFontWidth, rangeRowAttr);

    rangeMaxCol = RowAttrUtil.getRowCols(m_nCols,
                                                           rangeRowAttr);

    endRangeRowAttr = m_grid.getRowAttr(m_nextCopyEmulCoord.m_nRow);
    endRangeCharWidth =
        RowAttrUtil.getCharWidth(m_nFontWidth, endRangeRowAttr);
    endRangeMaxCol = RowAttrUtil.getRowCols(m_nCols,
                                                              endRangeRowAttr);

    /* Squish the end range if at the last character of the screen. */
    if (m_nextCopyEmulCoord.m_nCol >= endRangeMaxCol - 1 &&
        m_nextCopyEmulCoord.m_nRow == m_nRows - 1) {
      // advanceCursor stops on the last cell instead of passing it, so an end within one cell of
      // the end of the bottom row is treated as (m_nRows, 0), the end of the screen. Example on 24
      // by 80: (23, 79) becomes (24, 0) and the bottom row is copied whole.
      m_nextCopyEmulCoord.m_nCol = 0;
      m_nextCopyEmulCoord.m_nRow = m_nRows;
    }

    topLeft = getPoint(startRange);
    if (topLeft == null) {
      return;
    }
    Point topRight = getPoint(m_nextCopyEmulCoord);
    if (topRight == null) {
      return;
    }

    // Pixel origin of the screen, used as the left edge for the middle and last rows.
    Point topScreen = getPoint(m_coordOrigin);
    if (topScreen == null) {
      return;
    }

    if (m_grid == null) {
      return;
    }

    /* If they're the same row, it's easy. */
    if (startRange.m_nRow == m_nextCopyEmulCoord.m_nRow) {
      screenCopyDistance = m_nextCopyEmulCoord.m_nCol - startRange.m_nCol;
      sourceX = topLeft.x;
      sourceY = topLeft.y;
      width = screenCopyDistance * rangeCharWidth;
      height = m_nFontHeight;
      // Each part is copied by clipping the on-screen graphics to the target cells and drawing the
      // whole image at 0, 0; only the clipped cells change.
      Graphics offGO = getGraphics();
      if (offGO == null) {
        return;
      }
      offGO.clipRect(sourceX, sourceY, width, height);
      offGO.drawImage(m_offscreenImage, 0, 0, this);
      offGO.dispose();
      return;
    }

    /* If the first row is different than the last row,
       copy from start column to the last column. */
    if (rangeMaxCol != 0) {
      // Copies from the start column to the end of the first row, measured with that row's cell
      // width, then moves the start down one row.
      screenCopyDistance = rangeMaxCol - startRange.m_nCol;
      sourceX = topLeft.x;
      sourceY = topLeft.y;
      width = screenCopyDistance * rangeCharWidth;
      height = m_nFontHeight;
      Graphics offGO = getGraphics();
      if (offGO != null) {
        offGO.clipRect(sourceX, sourceY, width, height);
        offGO.drawImage(m_offscreenImage, 0, 0, this);
        offGO.dispose();
      }
      ++m_copyStartCoord.m_nRow;
      topLeft.y += m_nFontHeight;
    }

    /* Take all screen rows (if any) between start row and end row. */
    if (m_copyStartCoord.m_nRow < m_nextCopyEmulCoord.m_nRow) {
      // Middle rows use the full default-width screen span.
      sourceX = topScreen.x;
      sourceY = topLeft.y;
      width = m_nCols * m_nFontWidth;
      height = (m_nextCopyEmulCoord.m_nRow -
                m_copyStartCoord.m_nRow) * m_nFontHeight;
      Graphics offGO = getGraphics();
      if (offGO != null) {
        offGO.clipRect(sourceX, sourceY, width, height);
        offGO.drawImage(m_offscreenImage, 0, 0, this);
        offGO.dispose();
      }
    }

    /* If the last row has at least one character, copy it. */
    if (m_nextCopyEmulCoord.m_nCol == 0) {
      // An end at column 0 means the last row has nothing to copy.
      return;
    }
    screenCopyDistance = m_nextCopyEmulCoord.m_nCol;
    sourceX = topScreen.x;
    sourceY = topRight.y;
    width = screenCopyDistance * endRangeCharWidth;
    height = m_nFontHeight;
    Graphics offGO = getGraphics();
    if (offGO != null) {
      offGO.clipRect(sourceX, sourceY, width, height);
      offGO.drawImage(m_offscreenImage, 0, 0, this);
      offGO.dispose();
    }
  }

  /* Copy a rectangle of cells from the off-screen image to the screen. */
  public void copyRectToScreen(EmulCoord beginCoord, EmulCoord endCoord) {
    // Unlike copyRegionToScreen, both corners are inclusive and the width uses the default cell
    // width. Example: (0, 0) to (23, 79) with 10 by 25 cells copies 800 by 600 pixels.
    Point topLeft = getPoint(beginCoord);
    if (topLeft == null) {
      return;
    }
    int width = (endCoord.m_nCol - beginCoord.m_nCol + 1) * m_nFontWidth;
    int height = (endCoord.m_nRow - beginCoord.m_nRow + 1) * m_nFontHeight;
    Graphics g = getGraphics();
    if (g != null) {
      g.clipRect(topLeft.x, topLeft.y, width, height);
      g.drawImage(m_offscreenImage, 0, 0, this);
      g.dispose();
    }
  }

  public void transferSelection() {
    if (m_selectionCtrl == null) {
      return;
    }
    // Without a selection the whole visible screen is sent as text.
    if (!m_selectionCtrl.isSelection()) {
      transferString(screenText());
    }
    else {
      m_selectionCtrl.transferSelection();
    }
  }

  /* The screen text with trailing blanks removed, one line per row. */
  private String screenText() {
    StringBuffer stringBuf = new StringBuffer();
    for (int row = 0; row < m_nRows; ++row) {
      CellRow rowRef = m_grid.getRow(row);
      // endCol ends on the last non-space column, so trailing blanks are dropped; an all-blank row
      // contributes only its newline.
      int endCol = -1;
      for (int col = 0; col < m_nCols; ++col) {
        if ((char)rowRef.getCell(col).m_bOffset != ' ') {
          endCol = col;
        }
      }
      for (int col = 0; col <= endCol; ++col) {
        stringBuf.append((char)rowRef.getCell(col).m_bOffset);
      }
      stringBuf.append('\n');
    }
    return new String(stringBuf);
  }

  public void transferString(String string) {
    // An empty string sends nothing, not even the length message.
    if (string.length() == 0) {
      return;
    }
    // Same framing as a paste: length, chunks of at most 2000 chars, then a flush request instead
    // of a status request. No LF to CRLF translation happens here.
    IntValueMessage lengthMsg = new IntValueMessage(m_wtp,
                                           string.length());
    lengthMsg.send();

    int beginChar = 0;
    while (beginChar < string.length()) {
      int nChars = string.length() - beginChar;
      final int kMaxCharsToSend = 2000;
      /* Send a big string in chunks. */
      if (nChars > kMaxCharsToSend) {
        nChars = kMaxCharsToSend;
      }

      TextBufferMessage chunkMsg = new TextBufferMessage(m_wtp,
                                                     string.substring(beginChar, beginChar + nChars));
      chunkMsg.send();
      beginChar += nChars;
    }

    FlushRequest transferEnd = new FlushRequest(m_wtp);
    transferEnd.send();
  }

  /* Hold the screen. */
  public void holdScreen() {
    if (!isConnected()) {
      return;
    }
    // Holds nest: only the first one hides the cursor and asks the host to hold. Example: a
    // selection (count 1) then scrolling into history (count 2) sends just one hold request.
    ++m_holdCount;
    if (m_holdCount != 1) {
      return;
    }

    hideCursor();
    HoldRequest holdRequest = new HoldRequest(m_wtp, true);
    holdRequest.send();
  }

  public boolean isHeld() {
    if (m_holdCount <= 0) {
      return false;
    }
    else {
      return true;
    }
  }

  /* Release the screen. */
  public void releaseScreen() {
    // Any level above one only decrements; the last release restores the cursor and focus, tells
    // the host, and wakes a command stream waiting in handleCommandStream.
    if (m_holdCount - 1 != 0) {
      --m_holdCount;
      return;
    }
    --m_holdCount;
    m_historyHold = false;

    showCursor();
    this.requestFocus();
    HoldRequest holdRequest = new HoldRequest(m_wtp, false);
    holdRequest.send();

    synchronized (this) {
      notify();
    }
  }

  /* Release the screen even if it is held several times. */
  public void absoluteReleaseScreen() {
    // Returns to the live screen and closes the selection first; both may decrement the count,
    // which is then forced to zero whatever it was. The release request is sent even when nothing
    // was held.
    scrollToCurrentScreen();
    if (isSelection()) {
      m_selectionCtrl.closeSelection();
    }
    m_holdCount = 0;
    showCursor();
    this.requestFocus();
    HoldRequest holdRequest = new HoldRequest(m_wtp, false);
    holdRequest.send();

    synchronized (this) {
      notify();
    }
  }

  /* Toggle the cursor on. */
  public synchronized void showCursor() {
    if (m_cursorCtrl != null) {
      m_cursorCtrl.showCursor();
    }
  }

  /* Toggle the cursor off. */
  public synchronized void hideCursor() {
    if (m_cursorCtrl != null) {
      m_cursorCtrl.hideCursor();
    }
  }

  public synchronized void createCursor(boolean bHasFocus) {
    m_cursorCtrl.createCursor(bHasFocus);
  }

  public synchronized void destroyCursor() {
    m_cursorCtrl.destroyCursor();
  }

  /* Paint the cursor cell to the screen. */
  synchronized void drawCellCursor(EmulCoord emulCoord,
                                   boolean bColorBlock,
                                   int widthPixels, int heightPixels) {
    // Repaints the cursor cell on screen from the off-screen image: the whole cell for a block
    // cursor, or the bottom tenth for an underline.
    if (m_grid == null) {
      return;
    }
    CellRow rowRef = m_grid.getRow(emulCoord.m_nRow);
    if (rowRef == null) {
      return;
    }

    EmulCell cellRef = rowRef.getCell(emulCoord.m_nCol);
    if (cellRef == null) {
      return;
    }

    /* Fetch the rendered character from the font cache. */
    if (m_offscreenImage == null) return;
    Graphics offG = m_offscreenImage.getGraphics();
    if (offG == null) {
      return;
    }

    // Gets the cell's glyph in the cache strip, rendering it if needed; cachePoint is its top-left
    // in the off-screen image, or null when no rendering exists.
    Point cachePoint = m_charsetFonts[cellRef.m_bCharset & 0xFF].
        getFontRendering(offG, m_fontCacheTable, cellRef.m_bOffset,
                         rowRef.m_nRowAttr,
                         cellRef.m_nBgColorRGB,
                         cellRef.m_nFgColorRGB, cellRef.m_bAttribute,
                         cellRef.m_bCrystalAttr, m_crystalColors, false);
    offG.dispose();
    // The off-screen graphics was disposed above; drawing from here on goes to the on-screen
    // graphics.
    Graphics g = getGraphics();
    if (g == null) {
      return;
    }

    /* Get location in which to draw the character. */
    Point atXY = getPoint(emulCoord);

    if (cachePoint == null) {

      // Without a glyph, the cursor is painted in the cell's foreground color.
      g.setColor(new Color(cellRef.m_nFgColorRGB));
      if (bColorBlock) {
        g.fillRect(atXY.x, atXY.y, widthPixels, heightPixels);
      }
      else {
        /* Want an underbar */
        if (heightPixels <= 10) {
          // Short cells get a one-pixel line, taller ones a bar. Example: height 25 puts the bar
          // at y + 22 and makes it (25 + 9) / 10 = 3 pixels high.
          g.drawLine(atXY.x, atXY.y + heightPixels * 9 / 10,
                     atXY.x + widthPixels - 1, atXY.y + heightPixels * 9 / 10);
        }
        else {
          g.fillRect(atXY.x, atXY.y + heightPixels * 9 / 10,
                     widthPixels, (heightPixels + 9) / 10);
        }
      }
    }
    else {
      if (bColorBlock) {
        g.clipRect(atXY.x, atXY.y, widthPixels, heightPixels);
      }
      else {
        /* Want an underbar. */
        if (heightPixels <= 10) {
          // Clips to the underline band of the cell; for height 25 that is 25 / 10 = 2 pixels
          // starting at y + 22.
          g.clipRect(atXY.x, atXY.y + heightPixels * 9 / 10,
                     widthPixels, 1);
        }
        else {
          g.clipRect(atXY.x, atXY.y + heightPixels * 9 / 10,
                     widthPixels, heightPixels / 10);
        }
      }
      // Offsetting the image by the cell position minus cachePoint places the cached glyph exactly
      // on the cell, so the clipped part shows that glyph.
      g.drawImage(m_offscreenImage, atXY.x - cachePoint.x, atXY.y - cachePoint.y, this);
    }
    g.dispose();
  }

  /* Text of an absolute row between two columns, trailing blanks removed. */
  private String rowText(int row, int colStart, int colEnd) {
    // Reads an absolute row, history included; colEnd is exclusive and trailing spaces are
    // trimmed. Example: colStart 0 and colEnd 5 over "ab   " gives "ab". A missing row gives null.
    if (m_grid == null) return null;
    CellRow rowRef = m_grid.getRowAbsolute(row);

    if (rowRef == null) {
      return null;
    }
    int nLastCol = colEnd - 1;
    while (nLastCol >= colStart &&
           rowRef.getCell(nLastCol).m_bOffset == (byte)' ') {
      --nLastCol;
    }

    StringBuffer rowBuf = new StringBuffer();
    for (int i = colStart; i <= nLastCol; ++i) {
      rowBuf.append(rowRef.getCell(i).getCellChar());
    }
    return rowBuf.toString();
  }

  public String getScreenData(int row, int col, int length) {
    short nRows;
    int nCols;
    nRows = m_grid.getNumRows();
    nCols = m_grid.getNumCols();

    // Reads length chars from a screen position, continuing at column 0 of the next row. Example:
    // 80 columns, col 78, length 4 reads columns 78 and 79, then 0 and 1 of the next row. Reading
    // stops early at the bottom row; an out-of-range start gives null.
    if (row >= nRows) {
      return null;
    }
    if (col >= nCols) {
      return null;
    }
    CellRow curRow = m_grid.getRow(row);

    StringBuffer buffer = new StringBuffer(length);
    for (int i = 0; i < length; ++i) {
      int c = (col + i) % nCols;
      /* Wrap to the next row. */
      if (c == 0 && i != 0) {
        if (++row == nRows) {
          return buffer.toString();
        }
        curRow = m_grid.getRow(row);
      }
      buffer.append(curRow.getCell(c).getCellChar());
    }

    return buffer.toString();
  }

  public String copyRegionAbsoluteToString(EmulCoord startCoord,
      EmulCoord endCoord) {

    // The start is inclusive and the end column exclusive; rows are absolute and joined with LF,
    // each trimmed of trailing spaces. A row that doesn't exist is skipped but its newline still
    // appears.
    if (m_grid == null) return null;

    StringBuffer dataBuf = new StringBuffer();
    if (startCoord.m_nRow != endCoord.m_nRow) {
      int nColsInRow = m_grid.getNumCols();
      String firstRow = rowText(startCoord.m_nRow,
                                startCoord.m_nCol, nColsInRow);
      if (firstRow != null) dataBuf.append(firstRow);

      for (int row = startCoord.m_nRow + 1; row < endCoord.m_nRow; ++row) {
        dataBuf.append('\n');
        String midRow = rowText(row, 0, nColsInRow);
        if (midRow != null) dataBuf.append(midRow);
      }

      dataBuf.append('\n');

      String lastRow = rowText(endCoord.m_nRow, 0, endCoord.m_nCol);
      if(lastRow != null) dataBuf.append(lastRow);
    }
    else {
      String singleRow = rowText(startCoord.m_nRow,
                                 startCoord.m_nCol, endCoord.m_nCol);
      if (singleRow != null) dataBuf.append(singleRow);
    }

    return dataBuf.toString();
  }

  /* Copies the region to the clipboard. */
  public void copyRegionAbsoluteToClipboard(EmulCoord startCoord,
      EmulCoord endCoord) {
    // This component is passed as clipboard owner; lostOwnership does nothing.
    String text = copyRegionAbsoluteToString(startCoord, endCoord);
    StringSelection stringSel = new StringSelection(text);
    if (m_clipboard != null) {
      m_clipboard.setContents(stringSel, this);
    }
  }

  public void transferRegionAbsolute(EmulCoord startCoord,
                                     EmulCoord endCoord) {

    transferString(copyRegionAbsoluteToString(startCoord, endCoord));
  }

  /* Swap foreground and background colors of a region given in absolute rows. */
  public void invertRegionAbsolute(EmulCoord startCoord, EmulCoord endCoord) {
    // Swaps foreground and background in the grid cells themselves, so a second call over the same
    // region restores them. The end column is exclusive, as in copyRegionAbsoluteToString.
    if (m_grid == null) {
      return;
    }
    if (startCoord.m_nRow == endCoord.m_nRow) {
      CellRow rowRef = m_grid.getRowAbsolute(startCoord.m_nRow);
      for (int col = startCoord.m_nCol; col < endCoord.m_nCol; ++col) {
        EmulCell cellRef = rowRef.getCell(col);
        int bgColor = cellRef.m_nBgColorRGB;
        cellRef.m_nBgColorRGB = cellRef.m_nFgColorRGB;
        cellRef.m_nFgColorRGB = bgColor;
      }
    }
    else {
      CellRow firstRow = m_grid.getRowAbsolute(startCoord.m_nRow);
      for (int col = startCoord.m_nCol; col < m_nCols; ++col) {
        EmulCell cellRef = firstRow.getCell(col);
        int bgColor = cellRef.m_nBgColorRGB;
        cellRef.m_nBgColorRGB = cellRef.m_nFgColorRGB;
        cellRef.m_nFgColorRGB = bgColor;
      }
      for (int row = startCoord.m_nRow + 1; row < endCoord.m_nRow; ++row) {
        CellRow midRow = m_grid.getRowAbsolute(row);
        for (int col = 0; col < m_nCols; ++col) {
          EmulCell cellRef = midRow.getCell(col);
          int bgColor = cellRef.m_nBgColorRGB;
          cellRef.m_nBgColorRGB = cellRef.m_nFgColorRGB;
          cellRef.m_nFgColorRGB = bgColor;
        }
      }
      CellRow lastRow = m_grid.getRowAbsolute(endCoord.m_nRow);
      for (int col = 0; col < endCoord.m_nCol; ++col) {
        EmulCell cellRef = lastRow.getCell(col);
        int bgColor = cellRef.m_nBgColorRGB;
        cellRef.m_nBgColorRGB = cellRef.m_nFgColorRGB;
        cellRef.m_nFgColorRGB = bgColor;
      }
    }

    /* Redraw the part of the region that is on the screen. */
    EmulCoord screenStart = new EmulCoord(startCoord);
    // Absolute rows become screen rows by subtracting the display top. Example: display top 100
    // and rows 98 to 105 map to -2 to 5; the start is clamped to 0 and rows 0 to 5 are redrawn.
    screenStart.m_nRow -= m_grid.getDisplayTop();
    EmulCoord screenEnd = new EmulCoord(endCoord);
    screenEnd.m_nRow -= m_grid.getDisplayTop();
    if (screenStart.m_nRow >= m_nRows) {
      return;
    }
    if (screenEnd.m_nRow < 0) {
      return;
    }
    if (screenStart.m_nRow < 0) {
      screenStart.m_nRow = 0;
    }
    // m_nRows is allowed as an end since the redraw and copy treat the end as exclusive.
    if (screenEnd.m_nRow > m_nRows) {
      screenEnd.m_nRow = m_nRows;
    }
    redrawRegion(screenStart, screenEnd);
    copyRegionToScreen(screenStart, screenEnd);
  }

  public void startSimulPrinting()
      throws UtilDetailException {
    // The printer is created lazily and only once logically connected; starting the job sets the
    // tracked row to the cursor row, so only later output is printed.
    if (m_simulPrinter == null) {
      if (!initSimulPrinter()) {
        return;
      }
    }

    if (m_simulPrinter.startPrintJob(m_sessionFileName,
                                   SystemUtil.getFrame(this), m_nCols)) {
      m_bSimulPrinting = true;
      if (m_cursorCtrl != null) {
        m_nSimulPrintRow = m_cursorCtrl.getCurrentCoord().m_nRow;
      }
      else {
        m_nSimulPrintRow = (short)0;
      }
    }
  }

  public synchronized void endSimulPrinting() {
    if (m_bSimulPrinting) {
      m_simulPrinter.endPrintJob();
    }
    m_bSimulPrinting = false;
  }

  public void startTextOutPrinting()
      throws UtilDetailException {
    // A new text printer is created when none exists; endTextOutPrinting drops it after the job.
    if (m_textOutPrinter == null) {
      m_textOutPrinter = new TextOutPrinter(SystemUtil.getFrame(this),m_appServices);
    }
    m_textOutPrinter.startPrintJob(m_textOutPrinter.getPrintJobTitle());
  }

  public void endTextOutPrinting() {
    if (m_textOutPrinter != null) {
      m_textOutPrinter.endPrintJob();
      m_textOutPrinter = null;
    }
  }

  public void handlePrinterChars(byte[] chars) {
    // Printer bytes are ignored when no text job is active.
    if (m_textOutPrinter != null) {
      m_textOutPrinter.sendPrinterChars(chars);
    }
  }

  public synchronized void printFormFeed() {
    if (m_bSimulPrinting) {
      m_simulPrinter.printFormFeed();
    }
  }

  /* Print the selection, or the displayed screen if there is none. */
  public void print()
      throws UtilDetailException {

    // Prints the current selection if there is one; otherwise the displayed rows starting at the
    // display top.
    if (m_bitmapPrinter == null) {
      if (!initGridPrinter()) {
        return;
      }
    }

    if (m_selectionCtrl != null && m_selectionCtrl.isSelection()) {
      m_bitmapPrinter.printGrid(m_sessionFileName,
                                           SystemUtil.getFrame(this),
                                           m_selectionCtrl.getStartCoord(),
                                           m_selectionCtrl.getEndCoord(),
                                           m_nCols);
    }
    else {
      short startRow = (short)getDisplayTop();
      short endRow = (short)(startRow + m_nRows - 1);

      /* Don't include the bottom row if it has crystal attributes. */
      if ((m_grid.getRowAbsolute(endRow).
           getCell(0).m_bCrystalAttr & 0x0f) != 0) {
        --endRow;
      }
      // The end column is the last column of that row's own width.
      short endCol = (short)(m_grid.getRowAbsolute(endRow).
                             m_nColumns - 1);
      GridCoord startCoord = new GridCoord(startRow, (short)0);
      GridCoord endCoord = new GridCoord(endRow, endCol);
      m_bitmapPrinter.printGrid(m_sessionFileName,
                                           SystemUtil.getFrame(this), startCoord,
                                           endCoord, m_nCols);
    }
  }

  /* Get the grid for cut, copy and paste. */
  public EmulGrid getGrid() {
    return m_grid;
  }

  /* Get the current top row for cut, copy, and paste. */
  public int getDisplayTop() {
    if (m_grid == null) {
      return 0;
    }
    return m_grid.getDisplayTop();
  }

  /* Save the screen to the history. */
  public void saveScreenToHistory() {
    if (m_grid != null) {
      m_grid.saveScreenToHistory();
    }
  }

  /* Clear the history. */
  public void clearHistory() {
    synchronized (this) {
      // Selection parts lying in history are dropped and the view returns to the live screen
      // before history is removed, so the display top stays valid; the scrollbar range then covers
      // just the screen.
      m_selectionCtrl.clearHistorySelection((short)m_grid.getScreenTop());
      scrollHistory(m_grid.getHistoryRows());
      m_grid.clearHistory();
      m_scrollbar.setValues(m_grid.getDisplayTop(),
                            m_nRows, 0, m_grid.getHistoryRows() +
                            m_nRows);
    }
  }

  /* Called when the connection is dropped. */
  public void handleDisconnect() {

    // Printing is stopped and printer objects dropped so the next session creates them anew.
    if (m_bSimulPrinting) {
      endSimulPrinting();
    }
    m_bitmapPrinter = null;
    m_simulPrinter = null;
    m_textOutPrinter = null;
    m_LA210BitmapBackend = null;

    // All holds are forced off, which also returns the view to the live screen and closes any
    // selection.
    if (isHeld()) {
      absoluteReleaseScreen();
      m_emulationHost.updateHoldButton(isHeld());
    }

    if (m_blinkText != null) {
      m_blinkText.destroyBlinkText();
      m_blinkText = null;
    }

    destroyCursor();

    // Unless the host hides the screen, the last screen stays visible in dimmed form: cells are
    // dimmed, redrawn into the image and copied to the screen.
    if (!m_emulationHost.getHideScreenOnDisconnect()) {
      m_grid.dimScreen();

      /* Rewrite the text to offscreen region and screen. */
      redrawRegion(m_coordOrigin, m_coordBelowScreen);
      copyRectToScreen(m_coordOrigin, m_lastScreenCoord);
      m_grid.dimGrid();
    }

    /* Reset the clear history on resize. */
    m_bClearHistoryOnResize = true;
  }

  public void setScrollbar(PScrollBar s){
    m_scrollbar = s;
  }

  public synchronized void handleSetCrystalColors(ColorMessage e) {
    // Replaces the static scheme, so the new crystal colors apply to every instance on its next
    // render.
    m_crystalColors = new ColorScheme(e.getShadow(), e.getShadowDark(),
                             e.getHighlight(), e.getHighlightBright(),
                             e.getBorderline(), e.getEditShadow(),
                             e.getEditShadowDark(), e.getEditHighlight(),
                             e.getEditHighlightBright());
  }

  public void handleEndLA210Page() {
    // The LA210 handlers other than handleGetLA210Printer use the backend that call creates, so
    // that call must come first.
    m_LA210BitmapBackend.endLA210Page();
  }

  public void handleGetLA210Printer(PageSizeMessage e)
      throws UtilDetailException {
    if (m_LA210BitmapBackend == null) {
      m_LA210BitmapBackend =
          new LA210Printer(SystemUtil.getFrame(this),m_appServices);
    }
    m_LA210BitmapBackend.getLA210Printer(e);
  }

  public void handleReleaseLA210Printer() {
    m_LA210BitmapBackend.releaseLA210Printer();
  }

  public void handleSetLA210Font(FontMessage e) {
    m_LA210BitmapBackend.setLA210Font(e);
  }

  public void handlePrintLA210String(TextOutputMessage e) {
    m_LA210BitmapBackend.printLA210String(e);
  }

  /* Print the screen text to the local printer port, or to System.out. */
  public synchronized void localPrintScreen() {
    // The buffer holds the whole screen plus row terminators. Example: 24 by 80 gives (24 + 1) *
    // (80 + 2) = 2050 bytes.
    int bufferSize = (m_nRows + 1) * (m_nCols + 2);
    try {
      boolean bSuccess = true;
      OutputStream stream = null;
      try {
        // Tries the PRN: printer device; if it can't be opened, the text goes to standard output
        // after a banner, and that stream isn't closed so standard output stays usable.
        System.out.println("Persona attempting to open local printer port.");
        stream = new
                 BufferedOutputStream(new FileOutputStream("PRN:"),
                                      bufferSize);
      }
      catch (Exception e) {
        bSuccess = false;
        System.out.println("\n\n*** Beginning of Persona local print screen output. ***");
        stream = new BufferedOutputStream(System.out, bufferSize);
      }

      writeScreenText(stream);

      if (!bSuccess) {
        return;
      }
      stream.close();
    }
    catch (IOException e) {
      new MessageBoxDialog(m_appServices, m_frame,
              m_appServices.getErrorString(1034),
              null, (short)49).doMessageBox();
    }
  }

  /* Save the screen text to a file, or to System.out. */
  public synchronized void localPrintScreenToFile(String fileName) {
    int bufferSize = (m_nRows + 1) * (m_nCols + 2);
    if (fileName == null) {
      return;
    }
    try {
      boolean bSuccess = true;
      OutputStream stream = null;
      try {
        // Same fallback as localPrintScreen: if the file can't be opened, the text goes to
        // standard output, which is left open.
        System.out.println("Persona attempting to open local file: " +
                           fileName);
        stream = new
                 BufferedOutputStream(new FileOutputStream(fileName),
                                      bufferSize);
      }
      /* If can't open, use System.out. */
      catch (Exception e) {
        bSuccess = false;
        System.out.println("\n\n*** Beginning of Persona local save screen to file. ***");
        stream = new BufferedOutputStream(System.out, bufferSize);
      }

      writeScreenText(stream);

      if (!bSuccess) {
        return;
      }
      stream.close();
    }
    catch (IOException e) {
      new MessageBoxDialog(m_appServices, m_frame,
              m_appServices.getErrorString(1037),
              null, (short)49).doMessageBox();
    }
  }

  /* Write the screen rows without crystal attributes, CR LF terminated. */
  private void writeScreenText(OutputStream stream) throws IOException {

    CellRow rowRef;

    for (int row = 0; row < m_nRows; ++row) {
      rowRef = m_grid.getRow(row);
      // Rows whose first cell has crystal attribute bits set are omitted; each other row is
      // written as raw character bytes, trailing blanks included, then CR LF.
      if ((rowRef.getCell(0).m_bCrystalAttr & 0x0f) != 0) continue;
      for (int col = 0; col < m_nCols; ++col) {
        stream.write(rowRef.getCell(col).m_bOffset);
      }
      stream.write(13);
      stream.write(10);
    }
    stream.flush();
  }

  /* Copy the rows holding blinking cells to the screen. */
  synchronized void refreshBlinkCells() {
    // Copies each row holding blinking cells from the image to the screen; the blink drawing
    // itself happens in drawBlinkCells. If cell geometry isn't known yet, it stops at once.
    CellRow gridRow = null;
    for (short gridIndex = 0; gridIndex < m_nRows; ++gridIndex) {
      gridRow = m_grid.getRow(gridIndex);

      if (gridRow == null || gridRow.m_nBlinkCount < 1) {
        continue;
      }

      m_blinkPosStart.m_nRow = gridIndex;
      m_blinkPosStart.m_nCol = 0;

      if (getPoint(m_blinkPosStart, m_blinkTopLeft) == null) {
        return;
      }
      Graphics g = getGraphics();

      if (g != null) {
        g.clipRect(m_blinkTopLeft.x, m_blinkTopLeft.y,
                   gridRow.m_nColumns * m_nFontWidth, m_nFontHeight);
        g.drawImage(m_offscreenImage, 0, 0, this);
        g.dispose();
      }
    }
  }

  /* Draw one blink phase of all blinking cells into the off-screen image. */
  synchronized void drawBlinkCells(boolean bPaint) {

    EmulCell gridCell = null;
    CellRow gridRow = null;

    /* Colors and attribute of the current run. */
    int startFgColor = 0;
    int startBgColor = 0;
    byte startAttr = 0;

    // bPaint picks the blink phase: false redraws cells normally, true draws the alternate look.
    // All drawing goes to the off-screen image; refreshBlinkCells shows the result.
    Graphics g = m_offscreenImage.getGraphics();
    if (g == null) {
      return;
    }

    m_grid.getRow(0).getCell(0);

    for (short gridIndex = 0; gridIndex < m_nRows; ++gridIndex) {
      gridRow = m_grid.getRow(gridIndex);

      /* Draw only if the row has blink attributes. */
      if (gridRow == null || gridRow.m_nBlinkCount < 1) {
        continue;
      }

      m_blinkPosStart.m_nRow = gridIndex;
      m_blinkPosEnd.m_nRow = gridIndex;
      // -1 means no run is open in this row.
      m_blinkPosStart.m_nCol = -1;

      short gridColumn;
      for (gridColumn = 0; gridColumn < gridRow.m_nColumns;
           ++gridColumn) {
        gridCell = gridRow.getCell(gridColumn);
        if (gridCell == null) continue;

        // Groups consecutive blink cells into runs sharing foreground, background and blink bits,
        // drawing a run when one of these changes or a plain cell ends it. Example: columns 2 to 4
        // white blink, 5 red blink, 6 plain: run 2 to 4 is drawn at column 5, run 5 at column 6.
        if ((gridCell.m_bAttribute & 0x1c) != 0) {
          if (m_blinkPosStart.m_nCol == -1) {
            m_blinkPosStart.m_nCol = gridColumn;
            startFgColor = gridCell.m_nFgColorRGB;
            startBgColor = gridCell.m_nBgColorRGB;
            startAttr = gridCell.m_bAttribute;
          }

          /* If the foreground changed, draw the run so far. */
          else if (gridCell.m_nFgColorRGB != startFgColor) {
            m_blinkPosEnd.m_nCol = (short)(gridColumn - 1);
            drawAttributeRun(bPaint, startFgColor, startBgColor, g,
                             startAttr);
            m_blinkPosStart.m_nCol = gridColumn;
            startFgColor = gridCell.m_nFgColorRGB;
            startBgColor = gridCell.m_nBgColorRGB;
          }

          /* If the background changed, draw the run so far. */
          else if (gridCell.m_nBgColorRGB != startBgColor) {
            m_blinkPosEnd.m_nCol = (short)(gridColumn - 1);
            drawAttributeRun(bPaint, startFgColor, startBgColor, g,
                             startAttr);
            m_blinkPosStart.m_nCol = gridColumn;
            startBgColor = gridCell.m_nBgColorRGB;
            startAttr = gridCell.m_bAttribute;
          }

          /* If the blink attributes changed, draw the run so far. */
          else if ((gridCell.m_bAttribute & 0x1c) !=
                   (startAttr & 0x1c)) {
            m_blinkPosEnd.m_nCol = (short)(gridColumn - 1);
            drawAttributeRun(bPaint, startFgColor, startBgColor, g,
                             startAttr);
            m_blinkPosStart.m_nCol = gridColumn;
            startAttr = gridCell.m_bAttribute;
          }
        }

        /* If a blink run is interrupted, draw it. */
        else if (m_blinkPosStart.m_nCol != -1) {
          m_blinkPosEnd.m_nCol = (short)(gridColumn - 1);
          drawAttributeRun(bPaint, startFgColor, startBgColor, g, startAttr);
          m_blinkPosStart.m_nCol = -1;
        }
      }

      /* If the row ends in a blink run, draw it. */
      if (m_blinkPosStart.m_nCol != -1) {
        // After the loop gridColumn equals the row width, so the run ends at the last column.
        m_blinkPosEnd.m_nCol = (short)(gridColumn - 1);
        drawAttributeRun(bPaint, startFgColor, startBgColor, g, startAttr);
      }
    }

    g.dispose();
  }

  /* Helper function for drawBlinkCells. */
  private synchronized void drawAttributeRun(boolean bPaint,
      int startFgColor,
      int startBgColor,
      Graphics g,
      byte startAttr) {

    // Turns the run into a pixel box; the bottom-right corner is pushed one cell right and down so
    // it is exclusive.
    if (getPoint(m_blinkPosStart, m_blinkTopLeft) == null) {
      return;
    }
    if (getPoint(m_blinkPosEnd, m_blinkBottomRight) == null) {
      return;
    }

    if (m_grid == null) {
      return;
    }
    short rowAttr = m_grid.getRowAttr(m_blinkPosEnd.m_nRow);
    m_blinkBottomRight.x += RowAttrUtil.getCharWidth(m_nFontWidth,
        rowAttr);
    m_blinkBottomRight.y += m_nFontHeight;

    /* Redraw the cells normally. */
    if (!bPaint) {
      EmulCell gridCell;
      // blinkCell is the same object as m_blinkPosStart, so this loop advances that field's
      // column; the caller sets it again before the next run.
      for (EmulCoord blinkCell = m_blinkPosStart; blinkCell.m_nCol <= m_blinkPosEnd.m_nCol; ++blinkCell.m_nCol) {
        gridCell = m_grid.getRow(blinkCell.m_nRow).
            getCell(blinkCell.m_nCol);
        if (gridCell == null) continue;
        drawCell(g, blinkCell,
                 gridCell.m_bCharset,
                 gridCell.m_bOffset,
                 gridCell.m_bAttribute,
                 gridCell.m_bCrystalAttr,
                 gridCell.m_nFgColorRGB,
                 gridCell.m_nBgColorRGB);
      }
      return;
    }

    /* Redraw the cells with one of the colors at half intensity. */
    if ((startAttr & 0x10) != 0) {
      EmulCell gridCell;
      for (EmulCoord blinkCell = m_blinkPosStart; blinkCell.m_nCol <= m_blinkPosEnd.m_nCol; ++blinkCell.m_nCol) {
        gridCell = m_grid.getRow(blinkCell.m_nRow).
            getCell(blinkCell.m_nCol);
        if (gridCell == null) continue;

        int newFgColor;
        // Bit 2 of the attribute picks which color is dimmed: foreground when clear, background
        // when set. Masking each channel's low bit before the shift halves every channel:
        // 0xffc08040 becomes 0xff604020, and the signed shift keeps the alpha at 0xff.
        if ((gridCell.m_bAttribute & 2) == 0) {
          newFgColor = (gridCell.m_nFgColorRGB & 0xfefefefe) >> 1;
        }
        else {
          newFgColor = gridCell.m_nFgColorRGB;
        }
        int newBgColor;
        if ((gridCell.m_bAttribute & 2) != 0) {
          newBgColor = (gridCell.m_nBgColorRGB & 0xfefefefe) >> 1;
        }
        else {
          newBgColor = gridCell.m_nBgColorRGB;
        }

        drawCell(g, blinkCell,
                 gridCell.m_bCharset,
                 gridCell.m_bOffset,
                 gridCell.m_bAttribute,
                 gridCell.m_bCrystalAttr,
                 newFgColor, newBgColor);
      }
      return;
    }

    /* Fill the run with the background, XORed with the foreground for bit 8. */
    g.setColor(new Color(startBgColor));
    // With bit 8 set, filling with the background in XOR mode against the foreground swaps the two
    // colors: a background pixel becomes bg ^ bg ^ fg = fg and a foreground pixel becomes bg.
    // Without it the run is blanked to the background.
    if ((startAttr & 8) != 0) {
      g.setXORMode(new Color(startFgColor));
    }
    g.fillRect(m_blinkTopLeft.x, m_blinkTopLeft.y,
               m_blinkBottomRight.x - m_blinkTopLeft.x,
               m_blinkBottomRight.y - m_blinkTopLeft.y);
    if ((startAttr & 8) != 0) {
      g.setPaintMode();
    }
  }

  /* Copy a rectangle starting at a cell from the off-screen image to the screen. */
  synchronized void paintRect(EmulCoord topLeft,
                              int rectWidth, int rectHeight) {
    // Copies a pixel rectangle whose top-left is the given cell from the image to the screen;
    // nothing happens without an image or cell size.
    if (m_offscreenImage == null) return;

    m_scratchPoint = getPoint(topLeft, m_scratchPoint);
    if (m_scratchPoint == null) {
      return;
    }
    Graphics g = getGraphics();
    if (g == null) {
      return;
    }
    g.clipRect(m_scratchPoint.x, m_scratchPoint.y, rectWidth, rectHeight);
    g.drawImage(m_offscreenImage, 0, 0, this);
    g.dispose();
  }

  private Point getPoint(EmulCoord emuCoord) {
    // Allocates a new Point so callers can keep the result.
    return getPoint(emuCoord, new Point(0, 0));
  }

  /* Pixel position of a cell, stored in scratchPoint. */
  private Point getPoint(EmulCoord emuCoord,
                         Point scratchPoint) {
    short rowAttr;
    short charWidth;

    // Fills scratchPoint with the cell's top-left pixel and returns it; null when the cell size or
    // grid is missing. Column offsets use the row's own cell width. Example: column 5 on a row
    // with cell width 20 gives x = 100.
    if (scratchPoint == null) {
      return null;
    }

    if (m_nFontWidth == 0 || m_nFontHeight == 0) {
      return null;
    }
    if (m_grid == null) {
      return null;
    }
    rowAttr = m_grid.getRowAttr(emuCoord.m_nRow);
    charWidth = RowAttrUtil.getCharWidth(m_nFontWidth,
                                                           rowAttr);

    scratchPoint.x = emuCoord.m_nCol * charWidth;
    scratchPoint.y = emuCoord.m_nRow * m_nFontHeight;

    return scratchPoint;
  }

  /* Reserve a cell in the font cache area below the screen image. */
  Point allocateFontCacheCell(short rowAttr) {
    // Hands out cache cells left to right, one cell height per line, in the strip below the
    // screen. When the next cell wouldn't fit, the strip restarts at its top and the table is
    // replaced so old entries aren't reused. Example: screen height 600, 300 extra pixels and
    // 25-pixel cells give 12 cache lines.
    if (m_cacheCellCursor.y + m_nFontHeight > m_dim.height + m_nFontCacheExtra) {
      m_cacheCellCursor.x = 0;
      m_cacheCellCursor.y = m_dim.height;
      m_fontCacheTable = new PointCache(9);
    }
    Point cell = new Point(m_cacheCellCursor.x, m_cacheCellCursor.y);
    m_cacheCellCursor.x += RowAttrUtil.getCharWidth(m_nFontWidth, rowAttr);
    // Wraps to the next cache line once x passes m_nCols - 2 cell widths; with 80 columns of width
    // 10 that is past x = 780.
    if (m_cacheCellCursor.x > (m_nCols - 2) * m_nFontWidth) {
      m_cacheCellCursor.x = 0;
      m_cacheCellCursor.y += m_nFontHeight;
    }
    return cell;
  }

  void doErrorMessage(String textMessage) {
    // Where PrivilegeManager exists, top-level window permission is requested first; elsewhere the
    // lookup throws and is ignored.
    try {
      if (Class.forName(
              "netscape.security.PrivilegeManager") != null)
        netscape.security.
            PrivilegeManager.enablePrivilege(
                "UniversalTopLevelWindow");
    } catch (java.lang.Throwable e) {}
    MessageBoxDialog msgBox = new MessageBoxDialog(m_appServices, m_frame, textMessage,
                              null, (short)49);
    msgBox.doMessageBox();
  }

  /* Start a session. */
  private void startServerSession() {
    SessionRequest sessionRequest = new SessionRequest(m_wtp,m_emulationHost.getSessionFileName(),
                                          m_emulationHost.getSessionKey(),
                                          m_emulationHost.getUserDefinedHost());
    // A failed send shows a generic error unless the user disconnected; a request the host refuses
    // disconnects and shows the message for the host's reason.
    boolean bSuccess = sessionRequest.send();
    if (!bSuccess) {
      if (m_wtp.getUserDisconnect()) {
        return;
      }
      doErrorMessage(m_logon.getErrorMessage((short)6));
      return;
    }

    boolean bStarted = sessionRequest.getStarted();
    if (!bStarted) {
      if (m_wtp.getUserDisconnect()) {
        return;
      }
      m_wtp.disconnect();
      doErrorMessage(m_logon.getErrorMessage
                     (sessionRequest.getReason()));
      return;
    }

    /* Start the WTP command stream handler. */
    m_wtp.startServerMessageHandler();

    /* Initialize the keyboard send object. */
    m_keySender = new ParamsRequest(m_wtp);

    // Reached only on success, after the server message handler and key sender are in place; the
    // host receives the command IDs the session reported.
    m_emulationHost.emulWinConnected(sessionRequest.getCommandIDArray());
  }

  /* Play a bell sound unless the session is quiet. */
  private void playBell(byte beepNbr) {
    if (!m_emulationHost.getQuiet()) {
      // Example: bell number 2 plays "sound2.au" from the code base.
      String soundName = "sound" + beepNbr + ".au";
      m_appServices.playCodeBaseSound(4001, soundName);
    }
  }

  /* Manage focus. */
  private void handleFocusGained() {
    // Repeated gained events do nothing; the cursor isn't shown while the screen is held, since
    // the final release shows it.
    if (!m_hasFocus) {
      m_hasFocus = true;

      /* Don't bother drawing the cursor if the screen is held. */
      if (!isHeld()) {
        showCursor();
      }
    }
  }

  /* Manage focus. */
  private void processFocusLost() {
    m_hasFocus = false;
    hideCursor();
  }

  /* Set the row attribute (character size) of a row and redraw it. */
  private synchronized void setRowAttr(short row, short rowAttr) {
    // Stores the attribute, redraws the row with its new cell width and column count, and resizes
    // the cursor if it sits on this row.
    m_grid.setRowAttr(row, rowAttr);
    EmulCoord beginCoord = new EmulCoord(row, (short)0);
    EmulCoord endCoord = new EmulCoord(row, (short)(RowAttrUtil.
                                                 getRowCols(m_nCols, rowAttr) - 1));
    redrawRegion(beginCoord, endCoord);
    copyRegionToScreen(beginCoord, endCoord);

    /* Make sure that the cursor is the correct size. */
    if (m_cursorCtrl == null || m_cursorCtrl.m_emulCoord.m_nRow != row) {
      return;
    }
    m_cursorCtrl.setSize(RowAttrUtil.getCharWidth(m_nFontWidth,
                                                    rowAttr),
                         m_nFontHeight);
  }

  /* Clear a rectangular region of the screen. */
  private void clearRect(Graphics g,
                         EmulCoord beginCoord,
                         EmulCoord endCoord, boolean bClearGrid,
                         byte clearMode) {

    // Corners are inclusive. The blank cell uses the current charset, attribute and colors, with
    // clearMode as its character.
    EmulCell blankDef = new EmulCell(m_curCharset, clearMode,
        m_curAttribute,
        m_curCrystalAttr,
        m_curFgColor,
        m_curBgColor);

    // Both corners at (0, 0) stand for the whole screen; endCoord is widened in place, changing
    // the caller's object.
    if (beginCoord.isOrigin() && endCoord.isOrigin()) {
      endCoord.setRowCol((short)(m_nRows - 1),
                         (short)(m_nCols - 1));
    }
    if (bClearGrid) {
      m_grid.clearRect(beginCoord, endCoord, blankDef);
    }

    // With no graphics only the grid changes.
    if (g == null) return;

    drawRegionCells(g, beginCoord, endCoord,
                    m_curCharset, clearMode,
                    m_curAttribute, m_curCrystalAttr,
                    m_curFgColor, m_curBgColor);
    copyRectToScreen(beginCoord, endCoord);
  }

  /* Clear a rectangular region of the offscreen image. */
  public void clearOffscreenRect(Graphics g,
                                 EmulCoord beginCoord,
                                 EmulCoord endCoord) {
    // Keeps one Color object and replaces it only when the current background differs, avoiding a
    // new Color on each call.
    if (m_bgColor.getRGB() != m_curBgColor) {
      m_bgColor = new Color(m_curBgColor);
    }
    g.setColor(m_bgColor);

    Point topLeft = getPoint(beginCoord);
    if (topLeft == null) {
      return;
    }
    // Corners are inclusive and the default cell width is used. Example: (2, 0) to (3, 9) with 10
    // by 25 cells fills 100 by 50 pixels.
    int clearWidth = (endCoord.m_nCol - beginCoord.m_nCol + 1) *
                     m_nFontWidth;
    int clearHeight = (endCoord.m_nRow - beginCoord.m_nRow + 1) *
                      m_nFontHeight;

    g.fillRect(topLeft.x, topLeft.y, clearWidth, clearHeight);
  }

  /* Scroll a rectangular area of the grid and the offscreen image. */
  private void scroll(Graphics offG,
                      int nRowsToScroll, int nColsToScroll,
                      EmulCoord startCoord, EmulCoord endCoord, boolean bScrollHistory,
                      byte clearMode) {

    /* Quick out. */
    if (nRowsToScroll == 0 && nColsToScroll == 0) {
      return;
    }

    EmulCell blankDef = new EmulCell(m_curCharset, clearMode,
        m_curAttribute, m_curCrystalAttr,
        m_curFgColor, m_curBgColor);

    short startEmulRow = startCoord.m_nRow;
    short startEmulCol = startCoord.m_nCol;
    short endEmulRow = endCoord.m_nRow;
    short endEmulCol = endCoord.m_nCol;

    /* Lock grid updates. */
    synchronized (this) {

      // A scroll smaller than the region moves cells; one that reaches its full height or width
      // empties the region instead. Example: rows 5 to 9 allow a scroll of 4, leaving one row
      // moved; a scroll of 5 goes to the clear branch.
      if (Math.abs(nRowsToScroll) <= endEmulRow - startEmulRow &&
          Math.abs(nColsToScroll) <= endEmulCol - startEmulCol) {

        // Positive row counts move content up and positive column counts move it right.
        m_grid.scroll(nRowsToScroll, nColsToScroll, startCoord, endCoord,
                      bScrollHistory, blankDef);

        if (offG == null) {
          return;
        }

        /* Scroll the offscreen image. */
        int copyDx = nColsToScroll * m_nFontWidth;
        // Upward row scrolls give a negative dy and right column scrolls a positive dx; the copied
        // area is the region less the part scrolled out.
        int copyDy = -nRowsToScroll * m_nFontHeight;
        int copyWidth = (endEmulCol - startEmulCol + 1) * m_nFontWidth -
                        Math.abs(copyDx);
        int copyHeight = (endEmulRow - startEmulRow + 1) * m_nFontHeight -
                         Math.abs(copyDy);
        m_cellTopLeft = getPoint(startCoord, m_cellTopLeft);
        int copyX = m_cellTopLeft.x;
        int copyY = m_cellTopLeft.y;

        // A negative offset takes its source from further along so the copy lands at the region's
        // edge. Example: columns 10 to 79, scroll -3, width 10: dx -30, width 670, source x 130
        // copied to x 100.
        offG.copyArea(copyDx < 0 ? copyX - copyDx : copyX,
                      copyDy < 0 ? copyY - copyDy : copyY, copyWidth, copyHeight,
                      copyDx, copyDy);

        /* Clear the area uncovered by the scroll. */
        if (startEmulCol == 0 && endEmulCol == m_nCols - 1 &&
            nColsToScroll == 0 && nRowsToScroll != 0) {
          // Full-width vertical scroll: only the uncovered rows are blanked, the bottom rows for
          // upward scrolls and the top rows for downward ones. Example: rows 0 to 23 scrolled up
          // by 1 blanks row 23.
          if (nRowsToScroll > 0) {
            startCoord.setRowCol((short)(endEmulRow -
                                         nRowsToScroll + 1),
                                 startEmulCol);
            drawRegionCells(offG, startCoord, endCoord, m_curCharset, clearMode,
                            m_curAttribute, m_curCrystalAttr,
                            m_curFgColor, m_curBgColor);
          }
          else {
            endCoord.setRowCol((short)(startEmulRow -
                                       nRowsToScroll - 1),
                               endEmulCol);
            drawRegionCells(offG, startCoord, endCoord, m_curCharset, clearMode,
                            m_curAttribute, m_curCrystalAttr,
                            m_curFgColor, m_curBgColor);
          }
        }
        else if (nRowsToScroll > 0) {
          // Combined scrolls blank two strips: the uncovered rows, then the uncovered columns on
          // the remaining rows.
          if (nColsToScroll > 0) {
            startCoord.setRowCol((short)(endEmulRow -
                                         nRowsToScroll + 1),
                                 startEmulCol);
            drawRegionCells(offG, startCoord, endCoord, m_curCharset, clearMode,
                            m_curAttribute, m_curCrystalAttr,
                            m_curFgColor, m_curBgColor);

            /* Clear the left of affected region. */
            startCoord.setRowCol(startEmulRow,
                                 startEmulCol);
            endCoord.setRowCol((short)(endEmulRow -
                                       nRowsToScroll), (short)(startEmulCol + nColsToScroll - 1));
            drawRegionCells(offG, startCoord, endCoord, m_curCharset, clearMode,
                            m_curAttribute, m_curCrystalAttr,
                            m_curFgColor, m_curBgColor);
          }
          else if (nColsToScroll < 0) {
            startCoord.setRowCol((short)(endEmulRow -
                                         nRowsToScroll + 1),
                                 startEmulCol);
            drawRegionCells(offG, startCoord, endCoord, m_curCharset, clearMode,
                            m_curAttribute, m_curCrystalAttr,
                            m_curFgColor, m_curBgColor);

            /* Clear the right of affected region. */
            startCoord.setRowCol(startEmulRow,
                                 (short)(endEmulCol + nColsToScroll + 1));
            endCoord.setRowCol((short)(endEmulRow -
                                       nRowsToScroll), endEmulCol);
            drawRegionCells(offG, startCoord, endCoord, m_curCharset, clearMode,
                            m_curAttribute, m_curCrystalAttr,
                            m_curFgColor, m_curBgColor);
          }
          else {
            startCoord.setRowCol((short)(endEmulRow -
                                         nRowsToScroll + 1),
                                 startEmulCol);
            drawRegionCells(offG, startCoord, endCoord, m_curCharset, clearMode,
                            m_curAttribute, m_curCrystalAttr,
                            m_curFgColor, m_curBgColor);
          }
        }
        else if (nRowsToScroll < 0) {
          if (nColsToScroll > 0) {
            endCoord.setRowCol((short)(startEmulRow -
                                       nRowsToScroll - 1),
                               endEmulCol);
            drawRegionCells(offG, startCoord, endCoord, m_curCharset, clearMode,
                            m_curAttribute, m_curCrystalAttr,
                            m_curFgColor, m_curBgColor);

            /* Clear the left of affected region. */
            startCoord.setRowCol((short)(startEmulRow -
                                         nRowsToScroll), startEmulCol);
            endCoord.setRowCol(endEmulRow, (short)(startEmulCol + nColsToScroll - 1));
            drawRegionCells(offG, startCoord, endCoord, m_curCharset, clearMode,
                            m_curAttribute, m_curCrystalAttr,
                            m_curFgColor, m_curBgColor);
          }
          else if (nColsToScroll < 0) {
            endCoord.setRowCol((short)(startEmulRow -
                                       nRowsToScroll - 1),
                               endEmulCol);
            drawRegionCells(offG, startCoord, endCoord, m_curCharset, clearMode,
                            m_curAttribute, m_curCrystalAttr,
                            m_curFgColor, m_curBgColor);

            /* Clear the right of affected region. */
            startCoord.setRowCol((short)(startEmulRow -
                                         nRowsToScroll),
                                 (short)(endEmulCol + nColsToScroll + 1));
            endCoord.setRowCol(endEmulRow, endEmulCol);
            drawRegionCells(offG, startCoord, endCoord, m_curCharset, clearMode,
                            m_curAttribute, m_curCrystalAttr,
                            m_curFgColor, m_curBgColor);
          }
          else {
            endCoord.setRowCol((short)(startEmulRow -
                                       nRowsToScroll - 1),
                               endEmulCol);
            drawRegionCells(offG, startCoord, endCoord, m_curCharset, clearMode,
                            m_curAttribute, m_curCrystalAttr,
                            m_curFgColor, m_curBgColor);
          }
        }
        else if (nColsToScroll > 0) {
          // Horizontal-only scrolls blank the uncovered columns: the left ones after a right
          // shift, the right ones after a left shift, as when characters are deleted.
          endCoord.setRowCol(endEmulRow,
                             (short)(startEmulCol + nColsToScroll - 1));
          drawRegionCells(offG, startCoord, endCoord,
                          m_curCharset, clearMode, m_curAttribute,
                          m_curCrystalAttr, m_curFgColor, m_curBgColor);
        }
        else if (nColsToScroll < 0) {
          startCoord.setRowCol(startEmulRow,
                               (short)(endEmulCol + nColsToScroll + 1));
          drawRegionCells(offG, startCoord, endCoord,
                          m_curCharset, clearMode,
                          m_curAttribute, m_curCrystalAttr,
                          m_curFgColor, m_curBgColor);
        }
      }
      else {
        /* The scroll moves everything out of the region: clear it. Full-width
           upward scrolls with history move the rows into the history first. */
        boolean bClearGrid = true;
        // The grid scroll here is by the whole region height, and bClearGrid false makes clearRect
        // below clear only the image, leaving the grid as that scroll left it.
        if (m_emulationHost.getHistoryPages() != 0 && startEmulCol == 0 &&
            endEmulCol == m_nCols - 1 && nRowsToScroll > 0 && nColsToScroll == 0) {
          m_grid.scroll(endEmulRow - startEmulRow + 1, nColsToScroll, startCoord, endCoord, bScrollHistory, blankDef);
          bClearGrid = false;
        }
        clearRect(offG, startCoord, endCoord, bClearGrid, clearMode);
      }

      // The caller's corner objects, rewritten while blanking, are set back before the whole
      // region is copied to the screen.
      startCoord.setRowCol(startEmulRow, startEmulCol);
      endCoord.setRowCol(endEmulRow, endEmulCol);
      if (offG == null) {
        return;
      }
      copyRectToScreen(startCoord, endCoord);
    }
  }

  /* Fill a rectangular region of cells with one character. */
  private synchronized void drawRegionCells(Graphics g, EmulCoord startCoord, EmulCoord endCoord,
      byte nCharset,
      byte nOffset,
      byte charAttr,
      byte crystalAttr,
      int nFgColorRGB,
      int nBgColorRGB) {

    /* Prepare the character base. */
    Point base = m_charsetFonts[nCharset & 0xFF].
        getFontRendering(g, m_fontCacheTable, nOffset,
                         (short)0, nFgColorRGB, nBgColorRGB,
                         charAttr, crystalAttr,
                         m_crystalColors, m_bFontSizeChanged);
    // Fills every cell of the rectangle by copying one rendered glyph within the off-screen image,
    // using the default cell width and row attribute 0.
    m_bFontSizeChanged = false;

    // No rendering means the rectangle is filled with the current background instead.
    if (base == null) {
      clearOffscreenRect(g, startCoord, endCoord);
      return;
    }

    short startRow, startCol;
    short endRow, endCol;
    // Corners are normalized by swapping, which changes the caller's coordinates.
    if (startCoord.m_nRow > endCoord.m_nRow) {
      startRow = startCoord.m_nRow;
      startCoord.m_nRow = endCoord.m_nRow;
      endCoord.m_nRow = startRow;
    }
    if (startCoord.m_nCol > endCoord.m_nCol) {
      startCol = startCoord.m_nCol;
      startCoord.m_nCol = endCoord.m_nCol;
      endCoord.m_nCol = startCol;
    }

    startRow = startCoord.m_nRow;
    startCol = startCoord.m_nCol;
    endRow = endCoord.m_nRow;
    endCol = endCoord.m_nCol;

    for (short gridRow = startRow; gridRow <= endRow; ++gridRow) {
      m_nextCopyEmulCoord.m_nRow = gridRow;

      for (short gridCol= startCol; gridCol <= endCol; ++gridCol) {
        m_nextCopyEmulCoord.m_nCol = gridCol;

        // m_nextCopyEmulCoord and m_cellTopLeft are overwritten for each cell.
        getPoint(m_nextCopyEmulCoord, m_cellTopLeft);

        g.copyArea(base.x, base.y, m_nFontWidth, m_nFontHeight,
                   m_cellTopLeft.x - base.x, m_cellTopLeft.y - base.y);
      }
    }
  }

  /* Redraw a range of cells from the grid into the offscreen image. */
  private synchronized void redrawRegion(EmulCoord startCoord, EmulCoord endCoord) {
    // Redraws the text-flow range from startCoord to endCoord, end exclusive, from the grid into
    // the off-screen image; runs of identical cells are drawn with one glyph lookup.
    if (m_nRows == 0 || m_nCols == 0) {
      return;
    }

    if (m_dim.width <= 0 || m_dim.height <= 0) {
      return;
    }
    if (m_grid == null) return;
    if (m_offscreenImage == null) return;

    Graphics g = m_offscreenImage.getGraphics();

    // m_curPos is the drawing position of repeatDrawCell, so it is borrowed here and restored at
    // the end.
    EmulCoord savedPos = new EmulCoord(m_curPos.m_nRow, m_curPos.m_nCol);
    EmulCoord emulCoord = new EmulCoord(startCoord.m_nRow,
                                    startCoord.m_nCol);
    short rowAttr = m_grid.getRow(emulCoord.m_nRow).getRowAttr();

    /* If the start cell is past the end of its row, move it down a line. */
    if (emulCoord.m_nCol >=
        RowAttrUtil.getRowCols(m_nCols, rowAttr)) {
      // A start beyond the row's column count, as on a row with fewer columns, moves to the next
      // row.
      ++emulCoord.m_nRow;
      emulCoord.m_nCol = 0;
    }

    /* Save background color. */
    int bgColor = m_curBgColor;

    // repeatCount is the length of the run that starts at m_curPos; repeatCell holds the run's
    // template cell.
    int repeatCount = 0;
    short prevEmulRow = (short)-1;
    CellRow gridRow = null;
    EmulCell repeatCell = null;
    short myRowCols = 0;
    short myRowAttr = 0;
    short repeatRowAttr = 0;

    /* Compare the row to the end to account for partial rows. */
    while (emulCoord.m_nRow < endCoord.m_nRow ||
           (emulCoord.m_nRow == endCoord.m_nRow &&
            emulCoord.m_nCol < endCoord.m_nCol)) {
      // Row data is fetched only when the row changes.
      if (emulCoord.m_nRow != prevEmulRow) {
        gridRow = m_grid.getRow(emulCoord.m_nRow);
        myRowAttr = gridRow.getRowAttr();
        myRowCols = RowAttrUtil.getRowCols(m_nCols,
                                                    myRowAttr);
      }
      EmulCell gridCell = gridRow.getCell(emulCoord.m_nCol);

      /* Start a new run at this cell. */
      if (repeatCount == 0) {
        repeatCell = gridCell;
        repeatRowAttr = myRowAttr;
        m_curPos.setRowCol(emulCoord.m_nRow,
                           emulCoord.m_nCol);
      }

      /* If the cell matches the run, extend it. */
      if (repeatCell.m_bOffset == gridCell.m_bOffset &&
          repeatCell.m_bAttribute == gridCell.m_bAttribute &&
          repeatCell.m_nFgColorRGB == gridCell.m_nFgColorRGB &&
          repeatCell.m_nBgColorRGB == gridCell.m_nBgColorRGB &&
          repeatCell.m_bCharset == gridCell.m_bCharset &&
          repeatCell.m_bCrystalAttr == gridCell.m_bCrystalAttr &&
          emulCoord.m_nCol < myRowCols &&
          repeatRowAttr == myRowAttr) {
        // A cell extends the run only if every visible property matches, it lies within its row's
        // columns, and its row attribute equals the run's. A run may continue into the next row
        // when both rows share an attribute.
        ++repeatCount;
      }
      else {
        /* Draw the run so far. */
        if (repeatCount == 1) {

          // A single cell is drawn directly; drawCell doesn't move m_curPos, so the new run's
          // position is set by hand.
          drawCell(g, m_curPos,
                   repeatCell.m_bCharset,
                   repeatCell.m_bOffset,
                   repeatCell.m_bAttribute,
                   repeatCell.m_bCrystalAttr,
                   repeatCell.m_nFgColorRGB,
                   repeatCell.m_nBgColorRGB);

          m_curPos.setRowCol(emulCoord.m_nRow,
                             emulCoord.m_nCol);
        }
        else if (repeatCount > 1) {
          /* Needed by repeatDrawCell. */
          m_curBgColor = repeatCell.m_nBgColorRGB;
          // m_curBgColor is set first because repeatDrawCell's no-rendering fallback clears with
          // it; repeatDrawCell also advances m_curPos past the run.
          repeatDrawCell(g, repeatCell.m_bCharset,
                         repeatCell.m_bOffset, repeatCount,
                         repeatCell.m_bAttribute, repeatCell.m_bCrystalAttr,
                         repeatCell.m_nFgColorRGB, repeatCell.m_nBgColorRGB);
        }

        /* Past the end of a short row: skip to the end of the line. */
        if (emulCoord.m_nCol >= myRowCols) {
          // A cell past a short row's end jumps to the last column, so the advance below moves to
          // the next row. Example: a row with 40 of 80 columns goes from column 40 to 79, then to
          // column 0 of the next row.
          emulCoord.m_nCol = (short)(m_nCols - 1);
          repeatCount = 0;
        }
        else {
          repeatCell = gridCell;
          repeatCount = 1;
        }
      }
      prevEmulRow = emulCoord.m_nRow;
      short prevEmulCol = emulCoord.m_nCol;
      repeatRowAttr = myRowAttr;

      /* Bump the emulator coordinate to the next character. */
      advanceCursor(emulCoord);

      /* Stop at the last cell of the screen. */
      if (prevEmulCol == emulCoord.m_nCol) {
        // advanceCursor doesn't move past the last cell, so an unchanged column means the end of
        // the screen was reached.
        break;
      }
    }

    /* Draw any last repeats. */
    if (repeatCount == 1) {

      drawCell(g, m_curPos,
               repeatCell.m_bCharset,
               repeatCell.m_bOffset,
               repeatCell.m_bAttribute,
               repeatCell.m_bCrystalAttr,
               repeatCell.m_nFgColorRGB,
               repeatCell.m_nBgColorRGB);
    }
    else if (repeatCount > 1) {
      /* Needed by repeatDrawCell. */
      m_curBgColor = repeatCell.m_nBgColorRGB;
      repeatDrawCell(g, repeatCell.m_bCharset,
                     repeatCell.m_bOffset, repeatCount,
                     repeatCell.m_bAttribute, repeatCell.m_bCrystalAttr,
                     repeatCell.m_nFgColorRGB, repeatCell.m_nBgColorRGB);
    }

    g.dispose();

    /* Restore background color and drawing position. */
    m_curBgColor = bgColor;
    // Restores the saved drawing position and background so command processing continues where it
    // left off.
    m_curPos.setRowCol(savedPos.m_nRow, savedPos.m_nCol);
  }

  /* Paint a single cell. */
  private synchronized void drawCell(Graphics g,
                                     EmulCoord emuCoord, byte nCharset, byte nOffset,
                                     byte charAttr, byte crystalAttr,
                                     int nFgColorRGB, int nBgColorRGB) {

    if (m_grid == null) return;
    // Uses the row's own cell width, so cells on rows with a wider attribute are drawn wider.
    short rowAttrValue = m_grid.getRowAttr(emuCoord.m_nRow);

    short charWidth = RowAttrUtil.getCharWidth(m_nFontWidth,
                                                    rowAttrValue);

    getPoint(emuCoord, m_cellTopLeft);

    // Renders or finds the glyph in the cache strip; copyArea then moves it within the same image
    // onto the cell.
    Point base = m_charsetFonts[nCharset & 0xFF].
        getFontRendering(g, m_fontCacheTable, nOffset, rowAttrValue,
                         nFgColorRGB, nBgColorRGB,
                         charAttr, crystalAttr,
                         m_crystalColors, m_bFontSizeChanged);
    m_bFontSizeChanged = false;

    /* No rendering available: fill the cell with the background. */
    if (base == null) {

      // Without a rendering, the cell is filled with its own background color.
      if (m_bgColor.getRGB() != nBgColorRGB) {
        m_bgColor = new Color(nBgColorRGB);
      }
      g.setColor(m_bgColor);
      g.fillRect(m_cellTopLeft.x, m_cellTopLeft.y,
                 charWidth, m_nFontHeight);
    }
    else {
      g.copyArea(base.x, base.y, charWidth, m_nFontHeight,
                 m_cellTopLeft.x - base.x, m_cellTopLeft.y - base.y);
    }
  }

  /* Paint a series of repeated cells at the drawing position. */
  private synchronized void repeatDrawCell(Graphics g,
      byte nCharset,
      byte nOffset,
      int repeatCount,
      byte charAttr,
      byte crystalAttr,
      int nFgColorRGB,
      int nBgColorRGB) {

    if (m_grid == null) return;

    // All repeats use the row attribute and cell width of the starting row.
    short rowAttrValue = m_grid.getRowAttr(m_curPos.m_nRow);
    short charWidth = RowAttrUtil.getCharWidth(m_nFontWidth,
                                                    rowAttrValue);

    Point base = m_charsetFonts[nCharset & 0xFF].
        getFontRendering(g, m_fontCacheTable, nOffset, rowAttrValue,
                         nFgColorRGB, nBgColorRGB,
                         charAttr, crystalAttr,
                         m_crystalColors, m_bFontSizeChanged);
    m_bFontSizeChanged = false;

    m_posDrawStart.m_nRow = m_curPos.m_nRow;
    m_posDrawStart.m_nCol = m_curPos.m_nCol;

    // Each repeat copies the same cached glyph to m_curPos and advances it, wrapping rows and
    // stopping at the last cell.
    for (int i = 0; i < repeatCount; ++i) {
      if (base != null) {
        getPoint(m_curPos, m_cellTopLeft);

        g.copyArea(base.x, base.y, charWidth, m_nFontHeight,
                   m_cellTopLeft.x - base.x, m_cellTopLeft.y - base.y);
      }

      /* Bump the cursor to the next character. */
      advanceCursor(m_curPos);
    }

    /* No rendering available: clear the cells instead. */
    if (base == null) {
      // With no rendering, the range walked is cleared with the current background instead.
      clearOffscreenRegion(g, m_posDrawStart, m_curPos);
    }
  }

  private void drawSingleChar(Graphics g, byte ch) {
    byte [] text = new byte[1];
    text[0] = ch;
    drawChars(g, text, 0, 1);
  }

  /* Write characters to the grid and the offscreen image. */
  private synchronized void drawChars(Graphics g, byte [] text,
                                      int offset, int nBytes) {

    // Nothing happens before the first dimension command.
    if (m_nRows == 0 || m_nCols == 0) {
      return;
    }

    if (text == null) {
      return;
    }
    // The grid is updated even without graphics, so the cell model stays correct and later redraws
    // can rebuild the image from it.
    m_grid.overwriteCells(m_curPos, m_curCharset, text, offset,
                          nBytes, m_curAttribute, m_curCrystalAttr,
                          m_curFgColor, m_curBgColor);

    if (g == null) {
      return;
    }

    // Each byte is drawn at m_curPos, which advances, leaving it after the last char as the end of
    // the pending range.
    for (int i = 0; i < nBytes; ++i) {
      drawCell(g, m_curPos, m_curCharset,
               text[offset + i], m_curAttribute, m_curCrystalAttr,
               m_curFgColor, m_curBgColor);
      /* Bump the cursor to the next character. */
      advanceCursor(m_curPos);
    }
  }

  /* Write a repeated character to the grid and the offscreen image. */
  private synchronized void repeatChar(Graphics g, short nBytes,
                                       byte nChar) {

    if (m_nRows == 0 || m_nCols == 0) {
      return;
    }

    // Like drawChars, but the whole run is drawn with a single glyph lookup.
    m_grid.repeatOverwriteCells(m_curPos, m_curCharset,
                                nChar, nBytes, m_curAttribute, m_curCrystalAttr,
                                m_curFgColor, m_curBgColor);

    if (g == null) return;

    repeatDrawCell(g, m_curCharset, nChar,
                   nBytes, m_curAttribute, m_curCrystalAttr,
                   m_curFgColor, m_curBgColor);
  }

  /* Clear a range of cells in the offscreen image. */
  public void clearOffscreenRegion(Graphics g, EmulCoord startCoord,
                                   EmulCoord endCoord) {
    // Fills the text-flow range with the current background, using the same three-part split and
    // end-of-screen adjustment as copyRegionToScreen.
    m_nextCopyEmulCoord.setRowCol(endCoord.m_nRow,
                                  endCoord.m_nCol);

    short startRowAttr;
    short startCharWidth;
    short startMaxCol;
    short endRangeRowAttr;
    short endRangeCharWidth;
    short endRangeMaxCol;

    startRowAttr = m_grid.getRowAttr(startCoord.m_nRow);
    startCharWidth = RowAttrUtil.getCharWidth(m_nFontWidth,
                                                    startRowAttr);

    startMaxCol = RowAttrUtil.getRowCols(m_nCols, startRowAttr);
    endRangeRowAttr = m_grid.getRowAttr(
                          m_nextCopyEmulCoord.m_nRow);
    endRangeCharWidth = RowAttrUtil.getCharWidth(m_nFontWidth,
                                                      endRangeRowAttr);
    endRangeMaxCol = RowAttrUtil.getRowCols(m_nCols,
                                                              endRangeRowAttr);
    if (m_nextCopyEmulCoord.m_nCol >= endRangeMaxCol - 1 &&
        m_nextCopyEmulCoord.m_nRow == m_nRows - 1) {
      m_nextCopyEmulCoord.m_nCol = 0;
      m_nextCopyEmulCoord.m_nRow = m_nRows;
    }

    if (m_bgColor.getRGB() != m_curBgColor) {
      m_bgColor = new Color(m_curBgColor);
    }
    g.setColor(m_bgColor);

    Point topLeft;
    int screenCopyDistance;
    int sourceX, sourceY, width;
    int height;

    topLeft = getPoint(startCoord);
    if (topLeft == null) {
      return;
    }
    Point topRight = getPoint(m_nextCopyEmulCoord);
    if (topRight == null) {
      return;
    }
    Point topScreen = getPoint(m_coordOrigin);
    if (topScreen == null) {
      return;
    }

    if (m_grid == null) {
      return;
    }

    /* If they're the same row, it's easy. */
    if (startCoord.m_nRow == m_nextCopyEmulCoord.m_nRow) {
      screenCopyDistance = m_nextCopyEmulCoord.m_nCol -
                           startCoord.m_nCol;
      sourceX = topLeft.x;
      sourceY = topLeft.y;
      width = screenCopyDistance * startCharWidth;
      height = m_nFontHeight;
      g.fillRect(sourceX, sourceY, width, height);
    }
    else {
      // If the first row is different than the last row,
      // clear from start column to the last column.
      screenCopyDistance = startMaxCol -
                           startCoord.m_nCol;
      sourceX = topLeft.x;
      sourceY = topLeft.y;
      width = screenCopyDistance * startCharWidth;
      height = m_nFontHeight;
      g.fillRect(sourceX, sourceY, width, height);

      // Take all screen rows (if any) between start row
      // and end row.
      if (startCoord.m_nRow + 1 <
          m_nextCopyEmulCoord.m_nRow) {
        // Middle rows start one row below the first; their count is the end row minus the start
        // row minus one.
        sourceX = topScreen.x;
        sourceY = topLeft.y + m_nFontHeight;
        width = m_nCols * m_nFontWidth;
        height = (m_nextCopyEmulCoord.m_nRow -
                  startCoord.m_nRow - 1) * m_nFontHeight;
        g.fillRect(sourceX, sourceY, width, height);
      }

      // If the last row has at least one column, clear it.
      if (m_nextCopyEmulCoord.m_nCol != 0) {
        screenCopyDistance = m_nextCopyEmulCoord.m_nCol;
        sourceX = topScreen.x;
        sourceY = topRight.y;
        width = screenCopyDistance * endRangeCharWidth;
        height = m_nFontHeight;
        g.fillRect(sourceX, sourceY, width, height);
      }
    }
  }

  /* Move the displayed part of the history so that it starts at a given row. */
  public boolean scrollHistory(int nLinesToScroll) {
    // The argument is the target display top, not a distance; nLines is its difference from the
    // current top. Positive moves toward the live screen and shifts the image up; negative shifts
    // it down. Returns false when nothing changes.
    int nHistoryTop = m_grid.getDisplayTop();

    short nLines = (short)(nLinesToScroll - nHistoryTop);
    if (nLines == 0) {
      return false;
    }
    Graphics g = m_offscreenImage.getGraphics();
    if (g == null) {
      return false;
    }

    int copyDy, copyWidth, copyHeight;
    if (nLines > 0) {
      m_grid.setDisplayTop(nLinesToScroll);

      /* Scroll the offscreen image. */
      if (nLines >= m_nRows) {
        // A shift of a full screen or more redraws everything from the grid.
        redrawRegion(m_coordOrigin, m_coordBelowScreen);
        copyRectToScreen(m_coordOrigin, m_lastScreenCoord);
      }
      else {
        // Example: 24 rows, top 100 to 103: the lower 21 rows move up 3 and rows 21 to 23 are
        // redrawn from the grid.
        copyDy = -nLines * m_nFontHeight;
        copyWidth = m_nCols * m_nFontWidth;
        copyHeight = (m_nRows - nLines) * m_nFontHeight;

        m_cellTopLeft = getPoint(m_coordOrigin, m_cellTopLeft);
        g.copyArea(m_cellTopLeft.x, m_cellTopLeft.y - copyDy, copyWidth, copyHeight, 0, copyDy);
        redrawRegion(new EmulCoord((short)(m_nRows - nLines), (short)0),
                     m_coordBelowScreen);
        copyRectToScreen(m_coordOrigin, m_lastScreenCoord);
      }

      /* Back at the current screen: release the history hold. */
      if (nLinesToScroll == m_grid.getHistoryRows() && m_historyHold) {
        // Reaching the live screen releases the hold taken when it was left.
        m_historyHold = false;
        releaseScreen();
        m_emulationHost.updateHoldButton(isHeld());
      }
    }

    else if (nLines < 0) {
      m_grid.setDisplayTop(nLinesToScroll);

      /* Scroll the offscreen image. */
      if (-nLines >= m_nRows) {
        redrawRegion(m_coordOrigin, m_coordBelowScreen);
        copyRectToScreen(m_coordOrigin, m_lastScreenCoord);
      }
      else {
        copyDy = -nLines * m_nFontHeight;
        copyWidth = m_nCols * m_nFontWidth;
        copyHeight = (m_nRows + nLines) * m_nFontHeight;

        m_cellTopLeft = getPoint(m_coordOrigin, m_cellTopLeft);
        // Example: top 100 to 98: the upper 22 rows move down 2 and rows 0 and 1 are redrawn,
        // since the end (2, 0) is exclusive.
        g.copyArea(m_cellTopLeft.x, m_cellTopLeft.y, copyWidth, copyHeight, 0, copyDy);

        EmulCoord endCoord = new EmulCoord((short)-nLines,
                                       (short)0);
        redrawRegion(m_coordOrigin, endCoord);
        copyRectToScreen(m_coordOrigin, m_lastScreenCoord);
      }

      /* Leaving the current screen: hold it. */
      if (nHistoryTop == m_grid.getHistoryRows()) {
        // Only the step that leaves the live screen takes a hold, so scrolling further back
        // doesn't nest holds.
        m_historyHold = true;
        holdScreen();
        m_emulationHost.updateHoldButton(isHeld());
      }
    }

    g.dispose();
    return true;
  }

  /* Create the grid printer object. */
  private boolean initGridPrinter() {
    // Needs a logged-on session; without one, print returns without printing.
    if (m_wtp.getLogicalStatus() != 2) {
      return false;
    }
    m_bitmapPrinter = new EmulGridPrinter(m_grid, getFontTable());
    return true;
  }

  /* Create the simultaneous printer object. */
  private boolean initSimulPrinter() {
    if (m_wtp.getLogicalStatus() != 2) {
      return false;
    }

    CellPainter fontTable = getFontTable();
    m_simulPrinter = new EmulRowPrinter(m_grid, fontTable);
    return true;
  }

  /* Font table for printing: emulator fonts, or native fonts if configured. */
  private CellPainter getFontTable()  {
    CellPainter fontRenderingTable;

    // Emulator fonts are used unless the host asks for native fonts.
    if (!m_emulationHost.getUseNativeFonts()) {
      fontRenderingTable = new DefaultFontPainter(
                                                  256, 9, 256, m_wtp, this);
    }
    else {
      fontRenderingTable = new TextCellPainter(CellPainter.DEFAULT_FONT_WIDTH,
          CellPainter.DEFAULT_FONT_HEIGHT);
    }
    return fontRenderingTable;
  }

  /* Return the current coordinate. */
  public ViewCoord getCursorCoord() {
    return m_cursorCtrl.getCurrentCoord();
  }

  /* Return the row of an arbitrary point; may be outside the screen. */
  private short rowAtY(int y) {
    if (m_grid == null || m_nFontHeight == 0) {
      return -1;
    }
    // Integer division truncates toward zero, so a negative y is moved down one row. Example: y =
    // -5 with 25-pixel rows gives 0, then -1.
    short trialRow = (short)(y / m_nFontHeight);
    if (y < 0) --trialRow;
    return trialRow;
  }

  /* Return the row of an arbitrary point, or -1 if not on the grid. */
  private short validRowAtY(int y) {
    if (m_grid == null || m_nFontHeight == 0) {
      return -1;
    }
    // Returns a row only within the grid; otherwise -1.
    if (y < 0) return -1;
    short trialRow = (short)(y / m_nFontHeight);
    if (trialRow >= m_grid.getNumRows()) {
      return -1;
    }
    else return trialRow;
  }

  /* Given a row, return the column of an arbitrary point. */
  private short columnAtX(CellRow row, int x) {

    short rowAttr = row.getRowAttr();
    short charWidth = RowAttrUtil.getCharWidth(m_nFontWidth,
                                                    rowAttr);
    // A zero cell width, as before font sizing, gives -1.
    if (charWidth < 1) {
      return -1;
    }
    if (x < 0) return -1;
    return (short)(x / charWidth);
  }

  /* Convert an arbitrary point to an emulator coordinate. */
  private EmulCoord cellAtPoint(int x, int y) {
    if (m_grid == null) {
      return null;
    }
    // The row is not clamped, so drags above or below the screen report rows outside it for
    // auto-scrolling; only the width lookup uses a clamped row. The column is held between -1 and
    // m_nCols.
    short row = rowAtY(y);
    int trialRow;
    if (row < 0) trialRow = 0;
    else if (row >= m_nRows) trialRow = m_nRows - 1;
    else trialRow = row;
    CellRow rowAtTrialRow = m_grid.getRow(trialRow);
    if (rowAtTrialRow == null) return null;
    short column = columnAtX(rowAtTrialRow, x);
    if (column < 0) column = -1;
    if (column > m_nCols) column = m_nCols;
    return new EmulCoord(row, column);
  }


  /* Convert a point to an emulator coordinate, or null if not on a cell. */
  private EmulCoord validCellAt(int x, int y) {
    if (m_grid == null) {
      return null;
    }
    short row = validRowAtY(y);
    if (row < 0) return null;
    CellRow rowAtRow = m_grid.getRow(row);
    if (rowAtRow == null) {
      return null;
    }
    // Returns null for any point outside the grid or beyond its row's columns.
    short column = validColumnAtX(rowAtRow, x);
    if (column < 0) return null;
    return new EmulCoord(row, column);
  }

  /* Given a row, return the column of an arbitrary point, or -1. */
  private short validColumnAtX(CellRow row, int x) {

    short rowAttr = row.getRowAttr();
    short charWidth = RowAttrUtil.getCharWidth(m_nFontWidth,
                                                    rowAttr);
    if (charWidth < 1) {
      return -1;
    }
    if (x < 0) return -1;
    short column = (short)(x / charWidth);
    if (column >= row.m_nColumns) {
      return -1;
    }
    else return column;
  }

  /* Recreate the off-screen buffer for the current size. */
  private synchronized void updateOffscreenImage() {
    if (m_dim == null) {
      return;
    }
    if (m_dim.width <= 0 || m_dim.height <= 0) {
      return;
    }

    /* Flush the previous image and create a new one. */
    if (m_offscreenImage != null) {
      m_offscreenImage.flush();
    }

    /* Extra space below the screen holds the font cache. */
    m_nFontCacheExtra = Math.max(m_dim.height / 2, 200);
    // The image height adds a cache strip of half the screen height, at least 200 pixels. Example:
    // height 600 gives 300 extra; height 300 gives 200.
    m_offscreenImage = createImage(m_dim.width,
                                   m_dim.height + m_nFontCacheExtra);
    // createImage returns null while the component isn't displayable; then nothing else is reset.
    if (m_offscreenImage == null) return;

    /* Reset the font table block pointers. */
    m_cacheCellCursor.x = 0;
    // The glyph cache restarts empty in the new image.
    m_cacheCellCursor.y = m_dim.height;
    m_fontCacheTable = new PointCache(9);

    Graphics g = m_offscreenImage.getGraphics();
    if (g == null) {
      return;
    }

    /* If connected, update the scrollbar. */
    if (isConnected() && m_scrollbar != null) {
      // getPoint returns null until the cell size is known, so the scrollbar is set only once
      // sizing is done.
      if (getPoint(m_coordOrigin) == null) {
        return;
      }
      if (getPoint(new EmulCoord(m_nRows, m_nCols)) == null) {
        return;
      }
      m_scrollbar.setUnitIncrement(1);
      m_scrollbar.setBlockIncrement(m_nRows - 1);
      m_scrollbar.setValues(m_grid.getDisplayTop(),
                            m_nRows, 0, m_grid.getHistoryRows() +
                            m_nRows);

    }
    g.dispose();
  }

  /* Set the cell and font size to fit the window. */
  private synchronized void setFontSize() {
    // All 256 charset fonts and the cursor get the same default cell size.
    Dimension fontDim = computeFontSize(getSize());
    m_nFontWidth = (short)fontDim.width;
    m_nFontHeight = (short)fontDim.height;

    for (int i = 0; i < 256; ++i) {
      m_charsetFonts[i].setFontSize(m_nFontWidth, m_nFontHeight);
    }

    if (m_cursorCtrl != null) {
      m_cursorCtrl.setSize(m_nFontWidth, m_nFontHeight);
    }
  }

  /* Compute font size metrics. */
  private Dimension
      computeFontSize(Dimension containerSize) {
    Dimension minFontDim = new Dimension();

    if (containerSize.height > 0 && containerSize.width > 0 &&
        m_nRows > 0 && m_nCols > 0) {
      // Starts from an even split per cell, clamped below to one pixel; with no size or no grid
      // dimensions the result stays 0 by 0.
      minFontDim.width = containerSize.width / m_nCols;
      minFontDim.height = containerSize.height / m_nRows;

      /* Can't make the font smaller than one pixel. */
      if (minFontDim.width <= 0) minFontDim.width = 1;
      if (minFontDim.height <= 0) minFontDim.height = 1;

      /* The width is at most two thirds of the height. */
      if (minFontDim.height * 2 / 3 < minFontDim.width) {
        // Width is capped at two thirds of the height. Example: 1000 by 300 for 80 by 24 gives 12
        // by 12; the cap makes it 8 by 12, and 12 / 8 = 1 is within the height limit, so 8 by 12.
        minFontDim.width = (short)(minFontDim.height * 2 / 3);
        if (minFontDim.width == 0) minFontDim.width = 1;
      }

      /* The height is at most kWtoLRatio times the width. */
      int kWtoLRatio = 5;
      // Screens of up to 100 columns allow a height of at most 3 times the width; wider screens up
      // to 5 times.
      if (m_nCols <= 100) {
        kWtoLRatio = 3;
      }
      if (minFontDim.height / minFontDim.width > kWtoLRatio) {
        minFontDim.height = (short)(minFontDim.width * kWtoLRatio);
      }

      if (minFontDim.width <= 0) minFontDim.width = 1;
      if (minFontDim.height <= 0) minFontDim.height = 1;
    }
    return minFontDim;
  }

  /* Move to the next cell, stopping at the last cell of the screen. */
  private void advanceCursor(EmulCoord curPos) {
    // Wraps to column 0 of the next row and clamps at the last cell. Example: on 24 by 80, (23,
    // 79) stays (23, 79), which callers read as the end of the screen.
    ++curPos.m_nCol;
    if (curPos.m_nCol >= m_nCols) {
      ++curPos.m_nRow;
      curPos.m_nCol = 0;
      if (curPos.m_nRow >= m_nRows) {
        curPos.m_nRow = (short)(m_nRows - 1);
        curPos.m_nCol = (short)(m_nCols - 1);
      }
    }
  }

  /* Read a big-endian short from the command stream. */
  private short readShort(byte [] buffer, int index) {
    // Bytes 0x01 0x2C give 300; 0xFF 0xFF give -1, since the result is cast to short.
    return (short)(((buffer[index] & 0xff) << 8) + (buffer[index + 1] & 0xff));
  }

  /* Scrollbar moved: scroll the history. */
  public void adjustmentValueChanged(AdjustmentEvent ae) {
    // Set before locking, so a command stream finishing meanwhile skips its scrollbar update and
    // doesn't fight the drag. After scrolling, the flag is cleared and a waiting command stream is
    // woken.
    m_bScrolling = true;
    synchronized (this) {
      scrollHistory(ae.getValue());
      m_bScrolling = false;
      notify();
    }
  }

  /* Show a hand cursor over link cells. */
  private void updateLinkCursor(MouseEvent e) {
    int x = e.getX();
    int y = e.getY();
    int newCursorType;
    // Attribute bits above 0x3f mark link cells; over one the pointer becomes a hand and the
    // previous type is saved, and that type is restored when the pointer leaves.
    Cursor oldCursor = getCursor();
    if (oldCursor == null) {
      newCursorType = Cursor.DEFAULT_CURSOR;
    }
    else {
      newCursorType = oldCursor.getType();
    }

    EmulCoord coord = validCellAt(x, y);
    if (coord != null &&
        (m_grid.getRow(coord.m_nRow).getCell(coord.m_nCol).m_bAttribute & ~0x3f) != 0) {
      if (newCursorType != Cursor.HAND_CURSOR) {
        m_nOldCursorType = newCursorType;
        setCursor(new Cursor(Cursor.HAND_CURSOR));
      }
      return;
    }
    if (m_nOldCursorType != -1) {
      setCursor(new Cursor(m_nOldCursorType));
      m_nOldCursorType = -1;
    }
  }

  /* Handle mouse press. */
  private void handleMousePress(MouseEvent e) {

    // A press closes the selection, which releases its hold, and then refreshes the hold button.
    if (isSelection()) {
      m_selectionCtrl.closeSelection();
    }

    m_emulationHost.updateHoldButton(isHeld());

    boolean bValidateTransaction = false;
    int x = e.getX();
    int y = e.getY();
    EmulCoord coord = validCellAt(x, y);
    if (coord != null) {
      m_bMouseDown = true;
      // Flags are 2 for button 2, 4 for button 3, and 1 otherwise; button 2 and 3 presses go to
      // the host only when the screen isn't held.
      if ((e.getModifiers() & MouseEvent.BUTTON2_MASK) != 0) {
        m_mouseFlags = 2;
        if (!isHeld()) bValidateTransaction = true;
      }
      else if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
        m_mouseFlags = 4;
        if (!isHeld()) bValidateTransaction = true;
      }
      else {
        m_mouseFlags = 1;

        CellRow rowRef = m_grid.getRow(coord.m_nRow);
        EmulCell cellRef = rowRef.getCell(coord.m_nCol);

        /* Crystal cell: outline the whole run of crystal cells. */
        if ((cellRef.m_bCrystalAttr & 2) != 0 &&
            !isHeld()) {

          // For a crystal cell, the run of adjacent crystal cells on both sides is found and
          // outlined, and the press is then sent to the host.
          short firstCol = coord.m_nCol;
          while (firstCol > 0 && (rowRef.getCell(firstCol - 1).
                                  m_bCrystalAttr & 2) != 0)
            --firstCol;
          m_crystalRect = new Rectangle(getPoint(
                                                new EmulCoord(coord.m_nRow, firstCol)));
          short lastCol = coord.m_nCol;
          while (lastCol < rowRef.m_nColumns - 1 &&
                 (rowRef.getCell(lastCol + 1).
                  m_bCrystalAttr & 2) != 0)
            ++lastCol;
          // The outline width uses the default cell width.
          m_crystalRect.width = (lastCol - firstCol + 1) *
                                m_nFontWidth;
          m_crystalRect.height = m_nFontHeight;
          drawCrystalRect();
          bValidateTransaction = true;
        }

        /* Send the coordinate to the server if the cell isn't a link. */
        else if (!isHeld() &&
                 (cellRef.m_bAttribute & ~0x3f) == 0) {
          // Plain button 1 presses go to the host unless the screen is held or the cell is a link;
          // links are handled on release.
          bValidateTransaction = true;
        }
      }

      /* If appropriate, send the information to the host. */
      if (bValidateTransaction) {
        // The pixel position of (m_nRows, m_nCols), the grid's bottom-right corner, is sent with
        // the click. Example: 80 by 24 with 10 by 25 cells gives (800, 600).
        Point attentionPoint = getPoint(new EmulCoord(m_nRows,
                                               m_nCols));
        if (attentionPoint != null) {
          MouseEventRequest mouseRequest = new MouseEventRequest(m_wtp, coord.m_nRow,
                                                                 coord.m_nCol, m_nRows, m_nCols, (short)x, (short)y,
                                                                 (short)attentionPoint.x, (short)attentionPoint.y,
                                                                 m_mouseFlags, (short)e.getClickCount());
          mouseRequest.send();
        }
      }
    }
  }

  /* Handle mouse release. */
  private void handleMouseRelease(MouseEvent e) {

    if (!m_bMouseDown) {
      return;
    }
    m_bMouseDown = false;

    /* Grab the cell under the mouse. */
    int x = e.getX();
    int y = e.getY();
    CellRow rowRef;
    EmulCell cellRef;
    EmulCoord coord = validCellAt(x, y);

    // Any drag selection is finished before the click itself is handled.
    if (m_selectionCtrl.isSelecting()) {
      m_selectionCtrl.stopMouseRepeat();
      m_selectionCtrl.endSelection();
    }
    if (coord != null) {
      rowRef = m_grid.getRow(coord.m_nRow);
      cellRef = rowRef.getCell(coord.m_nCol);

      int type;
      Cursor oldCursor = getCursor();
      if (oldCursor == null) {
        type = Cursor.DEFAULT_CURSOR;
      }
      else {
        type = oldCursor.getType();
      }

      /* If a link was clicked, open it. */
      if (type == Cursor.HAND_CURSOR && (cellRef.m_bAttribute & ~0x3f) != 0) {
        // A link opens only if the hand cursor is showing, that is, the last pointer move was over
        // a link cell.
        openLink(rowRef, cellRef);
      }

      /* Send the coordinate to the server. */
      else if (!isHeld()) {
        Point attentionPoint = getPoint(new EmulCoord(m_nRows,
                                               m_nCols));
        if (attentionPoint != null) {
          /* Erase and dispose of the crystal rectangle. */
          if (m_crystalRect != null) {
            eraseCrystalRect();
            m_crystalRect = null;
          }

          // Releases are sent with a click count of 0 and the flags recorded at the press; any
          // crystal outline is removed first.
          MouseEventRequest mouseRequest = new MouseEventRequest(m_wtp, coord.m_nRow,
                                                                 coord.m_nCol, m_nRows, m_nCols, (short)x, (short)y,
                                                                 (short)attentionPoint.x, (short)attentionPoint.y,
                                                                 m_mouseFlags, (short)0);
          mouseRequest.send();
        }
      }
    }

    m_mouseFlags = 0;
  }

  /* Handle mouse drag. */
  private void handleMouseDrag(MouseEvent e) {

    // Only if button 1 is down.
    if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == 0 &&
        e.getModifiers() != 0) {
      // Drags whose modifiers exclude button 1 are ignored; events reporting no modifiers at all
      // still count.
      return;
    }

    // Selection updates are serialized with any other code that locks m_selectionMutex.
    synchronized (m_selectionMutex) {
      int x = e.getX();
      int y = e.getY();
      EmulCoord coord = cellAtPoint(x, y);

      if (coord == null) {
        return;
      }
      if (coord.m_nCol < 0) {
        coord.m_nCol = 0;
      }
      if (coord.m_nCol >= m_nCols) {
        coord.m_nCol = m_nCols;
      }

      if (m_selectionCtrl.isSelecting()) {
        int nTop = m_grid.getDisplayTop();

        // Continue selection, scrolling the history when outside the screen.
        if (coord.m_nRow < 0) {
          m_selectionCtrl.startMouseRepeat(e);
          // Dragging above the screen scrolls history back by the distance, not past 0. Example:
          // top 100 and row -3 give 97.
          int nNewTop = nTop + coord.m_nRow;
          if (nNewTop < 0) {
            nNewTop = 0;
          }
          scrollHistory(nNewTop);
          coord.m_nRow = 0;
        }
        else if (coord.m_nRow >= m_nRows) {
          m_selectionCtrl.startMouseRepeat(e);
          // Dragging below the screen scrolls forward, not past the live screen. Example: 24 rows,
          // top 100 and row 25 give 102. The selection point is then pinned to the bottom row.
          int nNewTop = nTop + (coord.m_nRow - m_nRows) + 1;
          if (nNewTop > m_grid.getHistoryRows()) {
            nNewTop = m_grid.getHistoryRows();
          }
          scrollHistory(nNewTop);
          coord.m_nRow = (short)(m_nRows - 1);
        }
        else {
          m_selectionCtrl.stopMouseRepeat();
        }
        m_selectionCtrl.adjustSelection(coord);
      }

      // Start a new selection.
      else {
        // The first drag event starts the selection at the pointer cell, which holds the screen
        // through selectionStartNotify.
        m_selectionCtrl.startSelection(coord);

        // Show the crystal outline only while inside it.
        if (m_crystalRect != null) {
          // While a crystal press is dragged, the outline is shown only while the pointer is
          // inside it.
          if (x >= m_crystalRect.x && x < m_crystalRect.x +
              m_crystalRect.width && y >= m_crystalRect.y &&
              y < m_crystalRect.y + m_crystalRect.height) {
            if (!m_crystalRectDrawn) {
              drawCrystalRect();
            }
          }
          else if (m_crystalRectDrawn) {
            eraseCrystalRect();
          }
        }
      }
    }
  }

  /* Draw the crystal outline. */
  private void drawCrystalRect() {
    // Drawn directly on the screen, not into the off-screen image, so eraseCrystalRect can restore
    // the cells by copying the image back.
    Graphics g = getGraphics();
    if (g != null) {
      g.clipRect(m_crystalRect.x, m_crystalRect.y,
                 m_crystalRect.width, m_crystalRect.height);
      // The shadow color draws the full border first, then the highlight color redraws the right
      // and bottom edges.
      g.setColor(m_crystalColors.m_colorShadow);
      g.drawRect(m_crystalRect.x, m_crystalRect.y,
                 m_crystalRect.width - 1, m_crystalRect.height - 1);
      g.setColor(m_crystalColors.m_colorHighlight);
      g.drawLine(m_crystalRect.x + m_crystalRect.width - 1,
                 m_crystalRect.y, m_crystalRect.x + m_crystalRect.width - 1,
                 m_crystalRect.y + m_crystalRect.height - 1);
      g.drawLine(m_crystalRect.x,
                 m_crystalRect.y + m_crystalRect.height - 1, m_crystalRect.x +
                 m_crystalRect.width - 1,
                 m_crystalRect.y + m_crystalRect.height - 1);
      g.dispose();
    }
    m_crystalRectDrawn = true;
  }

  /* Undraw the crystal outline. */
  private void eraseCrystalRect() {
    Graphics g = getGraphics();
    if (g != null) {
      g.clipRect(m_crystalRect.x, m_crystalRect.y,
                 m_crystalRect.width, m_crystalRect.height);
      g.drawImage(m_offscreenImage, 0, 0, this);
      g.dispose();
    }
    m_crystalRectDrawn = false;
  }

  /* Open the link containing startCell: a URL, or otherwise a mail address. */
  private void openLink(CellRow row, EmulCell startCell) {
    // Scans the row from column 0, collecting link cell bytes. A non-link cell resets the buffer
    // unless the run contains startCell, matched by identity, in which case that run is opened.
    int curCol = 0;
    EmulCell curCell = row.getCell(curCol);
    boolean bInLink = false;
    int curLoc = 0;
    byte [] linkBuf = new byte[row.m_nColumns];
    // The loop lasts while getCell yields cells; bInLink keeps it going one more pass when the row
    // ends inside the link, so a link ending at the last column still opens.
    while (curCell != null || bInLink) {
      if (curCell != null && (curCell.m_bAttribute & ~0x3f) != 0) {
        if (curCell == startCell) {
          bInLink = true;
        }
        linkBuf[curLoc++] = curCell.m_bOffset;
      }
      else if (bInLink) {

        String linkStr = new String(linkBuf, 0, curLoc);
        try {
          // Attribute bit 0x40 opens the text as a URL in a new window; otherwise it is treated as
          // a mail address with a mailto: prefix. A malformed result shows an error that includes
          // the text.
          if ((startCell.m_bAttribute & 0x40) != 0) {
            m_appServices.showDocument(new URL(linkStr), "_blank");
          }
          else {
            m_appServices.showDocument(new
                                           URL("mailto:" + linkStr));
          }
        }
        catch (MalformedURLException mfue) {
          MessageBoxDialog msgBox = new MessageBoxDialog(m_appServices, m_frame,
                                    m_appServices.getErrorString(1035) + linkStr + ".",
                                    null, (short)49);
          msgBox.doMessageBox();
        }
        curCol = m_nCols;
        bInLink = false;
      }
      else {
        curLoc = 0;
      }
      curCell = row.getCell(++curCol);
    }
  }

  /* ClipboardOwner interface. */
  public void lostOwnership(Clipboard clipboard,
                            Transferable contents) {
    return;
  }
}
