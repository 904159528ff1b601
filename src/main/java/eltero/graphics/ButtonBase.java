/*
 * Implements a focusable AWT button that turns mouse, key and focus events into ActionEvents for
 * registered listeners, and leaves its look to subclasses through paintNormalImage and
 * paintPressedImage. The mouse and key handlers update shared pressed, focused and pointer-inside
 * flags, repaint, and decide whether to fire. Every action this class builds passes through
 * processEvent, which drops all events while the component is disabled and hands ActionEvents to
 * the listener chain. Without auto-repeat, a mouse click fires on release inside the bounds. Once
 * setAutoRepeat has created a timer, a click fires on press, repeats on each tick through
 * ButtonBaseRepeatListener, and stops on release.
 */
package eltero.graphics;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import eltero.util.ActionTimer;

public class ButtonBase
    extends Component
    implements PressableButton
{
    /**
     * Head of the AWTEventMulticaster chain; null while no listener is registered, which
     * processActionEvent checks before dispatching.
     */
    private ActionListener m_alMulticast;
    /**
     * Shared by all instances to build default names such as buttonbase0 and buttonbase1; each
     * constructor call takes the next value.
     */
    private static int instanceCount = 0;

    /**
     * Empty means no command was set: getActionCommand then reports "press", and the timer name
     * has no prefix.
     */
    private String actionCommand = "";
    private boolean defaultFlag = false;
    private boolean focusDefaultFlag = false;
    /**
     * True from a mouse press, or a space or enter key press, until the matching release; paint
     * and both release handlers read it.
     */
    private boolean buttonPressed = false;
    private boolean focused = false;
    /**
     * Set only by enter and exit events, so pressing the mouse does not set it.
     */
    private boolean mouseContained = false;
    /**
     * Null while auto-repeat is off; when it is set, mouse clicks fire on press and repeat instead
     * of firing on release.
     */
    protected ActionTimer m_timerAutoRepeat;

    /**
     * paintNormalImage
     *
     * @param g Graphics
     * @param size Dimension
     */
    protected void paintNormalImage(Graphics g,
                                    Dimension size)
    {
    }

    /**
     * processEvent
     *
     * @param e AWTEvent
     */
    protected void processEvent(AWTEvent e)
    {
        // A disabled button ignores every event, including the ActionEvents it builds for itself
        // and the timer repeats, so nothing reaches listeners or the superclass handlers.
        if (!isEnabled())
            return;

        if (e instanceof ActionEvent)
        {
            // ActionEvents go straight to the listener chain and never reach super.processEvent.
            processActionEvent((ActionEvent)e);
            return;
        }

        super.processEvent(e);
    }

    /**
     * isMouseContained
     *
     * @return boolean
     */
    public boolean isMouseContained()
    {
        return mouseContained;
    }

    /**
     * setActionCommand
     *
     * @param actionCommand String
     */
    public void setActionCommand(String actionCommand)
    {
        this.actionCommand = actionCommand;

        // Keep timer name in sync if auto repeat enabled
        if (m_timerAutoRepeat != null)
            m_timerAutoRepeat.setName(autoRepeatTimerName());
    }

    /**
     * getActionCommand
     *
     * @return String
     */
    public String getActionCommand()
    {
        // For example, with no command set, listeners receive "press" as the event's command.
        if ("".equals(actionCommand))
            return "press";

        return actionCommand;
    }

    /**
     * processMouseExited
     */
    protected void processMouseExited()
    {
        mouseContained = false;
        // Repaint only while pressed, because paint picks the pressed image only when the button
        // is both pressed and the pointer is inside.
        if (buttonPressed)
            repaint();
    }

    /**
     * processFocusEvent
     *
     * @param fe FocusEvent
     */
    protected void processFocusEvent(FocusEvent fe)
    {
        // The focused flag is updated before super runs, so focus listeners already see the new
        // hasFocus value.
        switch (fe.getID())
        {
            case FocusEvent.FOCUS_GAINED:
                processFocusGained();
                break;

            case FocusEvent.FOCUS_LOST:
                processFocusLost();
                break;
        }

        super.processFocusEvent(fe);
    }

    /**
     * fireAction
     */
    void fireAction()
    {
        // Uses the current command at each call; the repeat listener calls it, and routing it
        // through processEvent lets a disabled button drop repeats.
        processEvent(new ActionEvent(this,
                                     ActionEvent.ACTION_PERFORMED,
                                     getActionCommand()));
    }

    /**
     * doPress
     */
    public void doPress()
    {
        // fire an ActionEvent using the actionCommand value
        processEvent(new ActionEvent(this,
                                     ActionEvent.ACTION_PERFORMED,
                                     getActionCommand()));
    }

    /**
     * paintPressedImage
     *
     * @param g Graphics
     * @param size Dimension
     */
    protected void paintPressedImage(Graphics g, Dimension size)
    {
    }

    /**
     * processActionEvent
     *
     * @param e ActionEvent
     */
    protected void processActionEvent(ActionEvent e)
    {
        // Pass along the event to multicast listeners
        if (m_alMulticast != null)
            m_alMulticast.actionPerformed(e);
    }

    /**
     * processKeyEvent
     *
     * @param e KeyEvent
     */
    protected void processKeyEvent(KeyEvent e)
    {
        // Only a space release sets this flag; the key event goes to super first, so key listeners
        // run before action listeners.
        boolean fire = false;
        switch (e.getID())
        {
            case KeyEvent.KEY_PRESSED:
                pressKey(e.getKeyCode());
                break;

            case KeyEvent.KEY_RELEASED:
                fire = releaseKey(e.getKeyCode());
                break;
        }

        super.processKeyEvent(e);

        if (fire)
            processEvent(new ActionEvent(this,
                                         ActionEvent.ACTION_PERFORMED,
                                         getActionCommand()));
    }

    /**
     * setFocusDefault
     *
     * @param focusDefaultFlag boolean
     */
    public void setFocusDefault(boolean focusDefaultFlag)
    {
        this.focusDefaultFlag = focusDefaultFlag;
        // Repaint so the new flag can be shown; paint in this class does not read it.
        repaint();
    }

    /**
     * setDefault
     *
     * @param defaultFlag boolean
     */
    public void setDefault(boolean defaultFlag)
    {
        this.defaultFlag = defaultFlag;
        repaint();
    }

    /**
     * autoRepeatTimerName
     *
     * @return String
     */
    private String autoRepeatTimerName()
    {
        // For example, "" gives "auto repeat timer" and "next" gives "next auto repeat timer". It
        // reads the raw field, so the "press" default never appears in the name.
        return ("".equals(actionCommand)
                ? ""
                : actionCommand + " ") + "auto repeat timer";
    }

    /**
     * pressKey
     *
     * @param keyCode int
     */
    private void pressKey(int keyCode)
    {
        // A held key sends repeated KEY_PRESSED events; the !buttonPressed test repaints only on
        // the first one.
        if (( (keyCode == KeyEvent.VK_SPACE)
             || (keyCode == KeyEvent.VK_ENTER))
           && !buttonPressed)
        {
            buttonPressed = true;
            repaint();
        }
    }

    /**
     * getUI
     *
     * @return Component
     */
    public Component getUI()
    {
        return this;
    }

    /**
     * releaseButton
     *
     * @param p Point
     * @return boolean
     */
    private boolean releaseButton(Point p)
    {
        // The button is cleared and repainted before the fire decision, so it pops up whether or
        // not an action follows.
        buttonPressed = false;
        repaint();

        // Auto repeat already fired; otherwise fire only if released inside bounds
        if (m_timerAutoRepeat != null)
        {
            // With auto-repeat the press already fired, so the release only stops the timer and
            // never adds another action.
            m_timerAutoRepeat.stop();
            return false;
        }
        else
        {
            // The point is in component coordinates; releasing outside the bounds cancels the
            // click.
            if (!contains(p))
                return false;
        }
        return true;
    }

    /**
     * paramString
     *
     * @return String
     */
    public String paramString()
    {
        return super.paramString()
            + ( ( (focusDefaultFlag) ? ",focusdefault" : ""));
    }

    /**
     * isFocusTraversable
     *
     * @return boolean
     */
    public boolean isFocusTraversable()
    {
        return true;
    }

    /**
     * hasFocus
     *
     * @return boolean
     */
    public boolean hasFocus()
    {
        // Reports the flag kept by this class's focus handlers rather than querying the focus
        // owner.
        return focused;
    }

    /**
     * processFocusLost
     */
    private void processFocusLost()
    {
        focused = false;
        repaint();
    }

    /**
     * setAutoRepeat
     *
     * @param initialDelay int
     * @param repeatDelay int
     */
    public void setAutoRepeat(int initialDelay,
                              int repeatDelay)
    {
        // The first call creates the timer and attaches a single repeat listener; later calls only
        // retune the delays on the same timer, so no listener is added twice.
        if (m_timerAutoRepeat == null)
        {
            m_timerAutoRepeat = new ActionTimer(initialDelay,
                                             repeatDelay,
                                             autoRepeatTimerName());
            m_timerAutoRepeat.addActionListener(new
                ButtonBaseRepeatListener(this));
        }
        else
        {
            m_timerAutoRepeat.setDelay(initialDelay);
            m_timerAutoRepeat.setInterval(repeatDelay);
        }
    }

    /**
     * disableAutoRepeat
     */
    public void disableAutoRepeat()
    {
        // Stopping first ends any repeat in progress; after the reference is dropped, clicks go
        // back to firing on release inside the bounds.
        if (m_timerAutoRepeat != null)
            m_timerAutoRepeat.stop();
        m_timerAutoRepeat = null;
    }

    /**
     * releaseKey
     *
     * @param keyCode int
     * @return boolean
     */
    private boolean releaseKey(int keyCode)
    {
        // Only a release of space or enter that follows a tracked press counts; a release without
        // a press does nothing.
        if ( ( (keyCode == KeyEvent.VK_SPACE)
              || (keyCode == KeyEvent.VK_ENTER))
            && buttonPressed)
        {
            buttonPressed = false;
            repaint();
            // Enter only lets the button up: the server dialogs' buttons act on its press
            return keyCode == KeyEvent.VK_SPACE;
        }
        return false;
    }

    /**
     * processMouseEntered
     */
    protected void processMouseEntered()
    {
        mouseContained = true;
        if (buttonPressed)
            repaint();
    }

    /**
     * ButtonBase
     */
    public ButtonBase()
    {
        // Assign unique default name
        setName("buttonbase" + instanceCount++);
        setBackground(SystemColor.control);
        // Enabling these masks makes the process*Event overrides run even when no listeners are
        // added.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK
                     | AWTEvent.FOCUS_EVENT_MASK
                     | AWTEvent.KEY_EVENT_MASK);
    }

    /**
     * processMouseEvent
     *
     * @param e MouseEvent
     */
    protected void processMouseEvent(MouseEvent e)
    {
        // Example with no timer: MOUSE_PRESSED sets the pressed flag but fire stays false;
        // MOUSE_RELEASED inside the bounds returns true, so one action fires.
        boolean fire = false;

        switch (e.getID())
        {
            case MouseEvent.MOUSE_PRESSED:
                fire = pressButton();
                break;

            case MouseEvent.MOUSE_RELEASED:
                fire = releaseButton(e.getPoint());
                break;

            case MouseEvent.MOUSE_ENTERED:
                processMouseEntered();
                break;

            case MouseEvent.MOUSE_EXITED:
                processMouseExited();
                break;
        }

        // Mouse listeners see the event before any action is fired.
        super.processMouseEvent(e);
        if (fire)
        {
            processEvent(new ActionEvent(this,
                                         ActionEvent.ACTION_PERFORMED,
                                         getActionCommand()));
            // The first action fires at the press itself; the timer is started only afterwards to
            // produce the repeats.
            if (m_timerAutoRepeat != null)
                m_timerAutoRepeat.start();
        }
    }

    /**
     * processFocusGained
     */
    private void processFocusGained()
    {
        focused = true;
        repaint();
    }

    /**
     * paint
     *
     * @param g Graphics
     */
    public void paint(Graphics g)
    {
        // Dragging out while pressed shows the normal image; entering again shows the pressed
        // image.
        Dimension size = getSize();

        // Mouse button pressed inside the button?
        if (isButtonPressed() && isMouseContained())
            paintPressedImage(g, size);
        else
            paintNormalImage(g, size);
    }

    /**
     * removeActionListener
     *
     * @param a ActionListener
     */
    public synchronized void removeActionListener(ActionListener a)
    {
        // Synchronized with addActionListener so concurrent changes to the chain do not lose
        // listeners.
        m_alMulticast = AWTEventMulticaster.remove(m_alMulticast, a);
    }

    /**
     * isButtonPressed
     *
     * @return boolean
     */
    public boolean isButtonPressed()
    {
        return buttonPressed;
    }

    /**
     * pressButton
     *
     * @return boolean
     */
    private boolean pressButton()
    {
        buttonPressed = true;

        // If focused, simply repaint the button; otherwise grab the focus
        if (focused)
            repaint();
        else
            requestFocus();
        // Fire on press only with auto-repeat; otherwise the release decides.
        if (m_timerAutoRepeat != null)
        {
            return true;
        }
        return false;
    }

    /**
     * addActionListener
     *
     * @param a ActionListener
     */
    public synchronized void addActionListener(ActionListener a)
    {
        m_alMulticast = AWTEventMulticaster.add(m_alMulticast, a);
    }

    /**
     * isFocusDefault
     *
     * @return boolean
     */
    public boolean isFocusDefault()
    {
        return focusDefaultFlag;
    }

    /**
     * isDefault
     *
     * @return boolean
     */
    public boolean isDefault()
    {
        return defaultFlag;
    }
}
