/*
 * Shows a fixed-size dialog that holds a SessionPanel keyboard and passes listener registration
 * and type queries on to that panel. The constructor places the packed dialog at the screen-size
 * corner, off screen, and makes it visible. When the window-opened event arrives, the dialog is
 * repacked and moved into view. Closing the window disposes it.
 */
package eltero.client;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.WindowEvent;

import eltero.graphics.StyleConstants;
import eltero.util.BaseApplication;

class KeyboardDialog
  extends Dialog
{
  private BaseApplication m_appServices;
  private Point savedLocation;
  private SessionPanel panel;
  private Insets cachedInsets;

  /**
   * The insets from the superclass are cached on first use, and a clone is returned so callers
   * cannot change the cache. When a warning string is shown and the bottom inset is under 20, the
   * bottom is raised to 25; for example, 4 becomes 25.
   */
  public Insets getInsets()
  {
    if (cachedInsets == null)
      cachedInsets = super.getInsets();
    Insets ins = (Insets)cachedInsets.clone();
    if ((getWarningString() != null) && (ins.bottom < 20))
      ins.bottom = 25;
    return ins;
  }

  KeyboardDialog(BaseApplication service, Frame f, String sTitle, String personality,
    String type, Point loc)
  {
    super(f, sTitle + " " + service.getString(58));
    m_appServices = service;
    savedLocation = loc;
    setBackground(StyleConstants.DEF_BACKGROUND_COLOR);
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    panel = new SessionPanel(m_appServices, personality, type);
    add("Center", panel);
    pack();

    // Make the dialog non resizable. It will always be the size
    // of the keyboard.
    setResizable(false);

    // Stage the window off screen; it is moved to its display
    // location once it has been opened.
    Dimension dim = getToolkit().getScreenSize();
    setLocation(dim.width, dim.height);
    setVisible(true);
  }

  protected void processWindowEvent(WindowEvent evt)
  {
    if (evt.getID() == WindowEvent.WINDOW_CLOSING)
      dispose();

    else if (evt.getID() == WindowEvent.WINDOW_OPENED)
    {
      // We pre-opened the dialog off screen. Now move to display location.
      pack();
      if (savedLocation != null)
        setLocation(savedLocation);
      else
      {
        Dimension dim = getToolkit().getScreenSize();
        Dimension s = getSize();
        // With a 1024x768 screen and a 400x200 dialog, this places it at (312, 284).
        setLocation((dim.width - s.width) / 2,
          (dim.height - s.height) / 2);
      }
    }
    // The superclass call comes last, so registered window listeners still receive every event,
    // including the closing one after dispose.
    super.processWindowEvent(evt);
  }

  public synchronized void removeVirtualKeyListener(VirtualKeyListener l)
  {
    panel.removeVirtualKeyListener(l);
  }

  public void validate()
  {
    super.validate();
    // panel is null until the constructor assigns it, so validation before that point is guarded.
    if (panel != null)
      panel.validate();
  }

  public void update(Graphics g)
  {
    // Paints directly, without the background clear that the default update performs.
    paint(g);
  }

  public synchronized void addVirtualKeyListener(VirtualKeyListener l)
  {
    panel.addVirtualKeyListener(l);
  }

  public String getKeyboardType()
  {
    return panel.getType();
  }
}
