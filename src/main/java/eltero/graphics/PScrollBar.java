package eltero.graphics;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;

import eltero.util.ActionTimer;

/**
 * A lightweight Adjustable made of two arrow-button children plus a thumb that this container
 * paints itself. setValues keeps value within [minimum, maximum - visibleAmount].
 */
public class PScrollBar extends Container implements Adjustable {

  //
  // Inner classes
  //

  /**
   * PScrollBar ActionListener to implement button press events in the scrollbar.
   */
  private class ForwardButtonListener implements ActionListener {
    /**
     * Handle the ActionEvent.
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
      stepForward();
    }
  }

  /**
   * PScrollBar ActionListener to implement button press events in the scrollbar.
   */
  private class BackButtonListener implements ActionListener {
    /**
     * Handle the ActionEvent.
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
      stepBack();
    }
  }

  /**
   * Allow implementation of repeated block increment when inside forward track.
   */
  private class TrackForwardListener implements ActionListener {
    /**
     * Handle the ActionEvent.
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
      // The repeat continues only while the held point stays past the thumb, so stepping stops
      // once the thumb reaches the mouse.
      if (isInForwardTrack())
        blockForward();
    }
  }

  /**
   * Allow implementation of repeated block decrement when inside back track.
   */
  private class TrackBackListener implements ActionListener {
    /**
     * Handle the ActionEvent.
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
      if (isInBackTrack())
        blockBack();
    }
  }

  //
  // Constants
  //

  private final static int TRACK_FORWARD = 1;
  private final static int TRACK_BACK = 2;
  private final static int DRAG = 3;

  /**
   * Constant for horizontal scrollbar.
   */
  public static int HORIZONTAL = 0;

  /**
   * Constant for vertical scrollbar.
   */
  public static int VERTICAL = 1;

  //
  // Instance variables
  //

  /**
   * Current value of the scrollbar.
   */
  private int value;

  /**
   * Maximum value of the scrollbar.
   */
  private int maximum;

  /**
   * Minimum value of the scrollbar.
   */
  private int minimum;

  /**
   * Current visible amount of the scrollbar.
   */
  private int visibleAmount;

  /**
   * Orientation of the scrollbar.
   */
  private int orientation;

  /**
   * Unit increment of the scrollbar.
   */
  private int unitIncrement = 1;

  /**
   * Block increment of the scrollbar.
   */
  private int blockIncrement = 10;

  /**
   * Scrollbar state.
   */
  private int dragState = 0;

  /**
   * Forward button of the scrollbar.
   */
  private ScrollArrowButton forwardButton;

  /**
   * Back button of the scrollbar.
   */
  private ScrollArrowButton backButton;

  /**
   * Scrollbar thumb.
   */
  private BevelBox thumb;

  /**
   * Last mouse position inside scrollbar.
   */
  private Point mousePoint;

  /**
   * Next available name counter.
   */
  private static int instanceCount = 0;

  /**
   * Repeats block increments while the mouse is held in the forward track.
   */
  private TrackForwardListener forwardTrackListener;

  /**
   * Repeats block decrements while the mouse is held in the back track.
   */
  private TrackBackListener backTrackListener;

  /**
   * For repeating events.
   */
  private ActionTimer repeatTimer;

  /**
   * Adjustment listener.
   */
  private transient AdjustmentListener adjustmentListener;

  //
  // Public methods
  //

  /**
   * Get scrollbar orientation.
   * @return int orientation
   */
  public int getOrientation() {
    return orientation;
  }

  /**
   * Set a new value for the scrollbar.
   * @param value new value
   */
  public void setValue(int value) {
    setValues(value, visibleAmount, minimum, maximum);
  }

  /**
   * Get the scrollbar value.
   * @return int value
   */
  public int getValue() {
    return value;
  }

  /**
   * Set a new value for the scrollbar minimum.
   * @param minimum new value
   */
  public void setMinimum(int minimum) {
    setValues(value, visibleAmount, minimum, maximum);
  }

  /**
   * Get the scrollbar minimum.
   * @return int minimum
   */
  public int getMinimum() {
    return minimum;
  }

  /**
   * Set a new value for the scrollbar maximum.
   * @param maximum new value
   */
  public synchronized void setMaximum(int maximum) {
    setValues(value, visibleAmount, minimum, maximum);
  }

  /**
   * Get the scrollbar maximum.
   * @return int maximum
   */
  public int getMaximum() {
    return maximum;
  }

  /**
   * Set a new value for the scrollbar visible amount.
   * @param vis new value
   */
  public synchronized void setVisibleAmount(int vis) {
    setValues(value, vis, minimum, maximum);
  }

  /**
   * Get the scrollbar visible amount.
   * @return int visible amount
   */
  public int getVisibleAmount() {
    return visibleAmount;
  }

  /**
   * Set a new value for the scrollbar unit increment, the amount incremented
   * by pressing one of the two forward/back buttons in the scrollbar.
   * @param unit new value
   */
  public synchronized void setUnitIncrement(int unit) {
    unitIncrement = unit;
  }

  /**
   * Get scrollbar unit increment.
   * @return int unit increment
   */
  public int getUnitIncrement() {
    return unitIncrement;
  }

  /**
   * Set a new value for the scrollbar block increment, the amount incremented
   * by clicking in forward/back area in the scrollbar.
   * @param increment new value
   */
  public synchronized void setBlockIncrement(int increment) {
    blockIncrement = increment;
  }

  /**
   * Get scrollbar block increment.
   * @return int block increment
   */
  public int getBlockIncrement() {
    return blockIncrement;
  }

  /**
   * Set scrollbar values.
   * Parameters are constrained to make sure maximum > minimum, the visible amount is
   * at least 1, and the visible amount does not extend outside the bounds.
   * @param value scrollbar value
   * @param vis length of the visible thumb section
   * @param min minimum scrollbar value
   * @param max maximum scrollbar value
   */
  public void setValues(int value, int vis, int min, int max) {
    synchronized (this) {
    // The order matters: max is fixed first, then vis is capped to the range, then value is capped
    // using that vis. Example: (95, 10, 0, 100) gives value 90; (5, 0, 0, 0) gives max 1, vis 1,
    // value 0.
    if (max <= min) max  = min + 1;
    if (vis > (max - min)) vis = (max - min);
    if (vis < 1) vis = 1;
    if (value < min) value = min;
    if (value > (max - vis)) value = max - vis;
    this.value = value;
    this.visibleAmount = vis;
    this.minimum = min;
    this.maximum = max;
    }
    // thumb is still null when the constructor calls this, before the buttons exist, so no sizing
    // or painting happens then.
    if (thumb != null) {
      updateThumbSize();
      repaintNow();
    }
  }

  /**
   * Add a listener to scrollbar events.
   * @param l AdjustmentListener
   */
  public synchronized void addAdjustmentListener(AdjustmentListener l) {
    adjustmentListener = AWTEventMulticaster.add(adjustmentListener, l); 
  }

  /**
   * Remove a listener to scrollbar events.
   * @param l AdjustmentListener
   */
  public synchronized void removeAdjustmentListener(AdjustmentListener l) {
    adjustmentListener = AWTEventMulticaster.remove(adjustmentListener, l); 
  }

  /**
   * Set the orientation of the scrollbar.
   * @param o PScrollBar.HORIZONTAL or PScrollBar.VERTICAL
   */
  public void setOrientation(int o) {
    synchronized (getTreeLock()) {
      if (o == orientation) return;
      else if (o == HORIZONTAL) {
        orientation = o;
        // These arrow types must match the ones the constructor picks for the same orientation.
        backButton.setType(1);
        forwardButton.setType(2);
      }
      else if (o == VERTICAL) {
        orientation = o;
        forwardButton.setType(3);
        backButton.setType(0);
      }
      else throw new IllegalArgumentException("illegal scrollbar orientation");
      // Marks the layout stale so doLayout moves the buttons to the ends for the new orientation.
      invalidate();
    }
  }

  //
  // Constructors
  //

  /**
   * Default vertical PScrollBar.
   */
  public PScrollBar() {
    this(VERTICAL, 0, 10, 0, 100);
  }

  /**
   * Explicitly set orientation, default 0, 10, 0, 100.
   * @param orientation PScrollBar.HORIZONTAL or VERTICAL
   */
  public PScrollBar(int orientation) {
    this(orientation, 0, 10, 0, 100);
  }

  /**
   * Create a PScrollBar with given initialization values.
   * @param o PScrollBar.HORIZONTAL or VERTICAL
   * @param value initial value
   * @param vis visible amount
   * @param min scrollbar minimum
   * @param max scrollbar maximum
   */
  public PScrollBar(int o, int value, int vis, int min, int max) {
    setName("pscrollbar" + instanceCount++);
    if (o != HORIZONTAL && o != VERTICAL)
      throw new IllegalArgumentException("illegal scrollbar orientation");
    orientation = o;
    setValues(value, vis, min, max);
    // Mouse events reach processMouseEvent and processMouseMotionEvent even when no listener is
    // registered.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | 
       AWTEvent.MOUSE_MOTION_EVENT_MASK);
    forwardTrackListener = new TrackForwardListener();
    backTrackListener = new TrackBackListener();
    repeatTimer = new ActionTimer(250, 75, "Scrollbar block auto repeat timer");
    // No layout manager is used; doLayout places the buttons by hand.
    setLayout(null);
    forwardButton = new ScrollArrowButton(o == HORIZONTAL ? 2 : 3);
    forwardButton.addActionListener(new ForwardButtonListener());
    add(forwardButton);
    backButton = new ScrollArrowButton(o == HORIZONTAL ? 1 : 0);
    backButton.addActionListener(new BackButtonListener());
    add(backButton);
    // the thumb is painted by this scrollbar and not added as a child
    thumb = new BevelBox();
  }

  public void addNotify() {
    super.addNotify();
  }

  public void removeNotify() {
    super.removeNotify();
  }

  //
  // Private methods
  //

  /**
   * Perform local event processing on PScrollBar.
   * Delegate the rest to super.
   * @param e AWTEvent
   */
  protected void processEvent(AWTEvent e) {
    // Adjustment events are passed straight to processEvent by this class, so listeners run on the
    // calling thread, not through the event queue.
    if (e instanceof AdjustmentEvent) processAdjustmentEvent((AdjustmentEvent)e);
    else super.processEvent(e);
  }

  /**
   * Process AdjustmentEvent.
   * This invokes the AdjustmentListeners.
   * @param e AdjustmentEvent
   */
  protected void processAdjustmentEvent(AdjustmentEvent e) {
    if (adjustmentListener != null) adjustmentListener.adjustmentValueChanged(e);
  }

  /**
   * Process mouse motion events.
   * @param e MouseEvent
   */
  protected void processMouseMotionEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_DRAGGED)
      handleDrag(e.getPoint());
    super.processMouseMotionEvent(e);
  }

  /**
   * Process mouse events.
   * @param e MouseEvent
   */
  protected void processMouseEvent(MouseEvent e) {
    switch (e.getID()) {
    case MouseEvent.MOUSE_PRESSED:
      handlePress(e.getPoint());
      break;
    case MouseEvent.MOUSE_RELEASED:
      // A release ends any track repeat or thumb drag that the press started.
      stopRepeat();
      break;
    default:
      break;
    }
    super.processMouseEvent(e);
  }

  /**
   * Paint method override.
   * @param g Graphics context
   */
  public void paint(Graphics g) {
    g.setColor(SystemColor.scrollbar);
    Dimension d = getSize();
    g.fillRect(0, 0, d.width, d.height);
    // super.paint draws the button children. The thumb is drawn last, through a graphics
    // translated and clipped to its bounds.
    super.paint(g);
    Rectangle r = thumb.getBounds();
    Graphics g2 = g.create(r.x, r.y, r.width, r.height);
    thumb.paint(g2);
    g2.dispose();
  }

  /**
   * Override update to paint without clearing the background first.
   * @param g graphics context
   */
  public void update(Graphics g) {
    // paint already fills the whole area, so clearing first would only add flicker.
    paint(g);
  }

  /**
   * Do the layout, relocating and resizing the buttons and thumb.
   */
  public void doLayout() {
    Dimension me = getSize();
    Dimension tb = forwardButton.getPreferredSize();
    Dimension ba = backButton.getPreferredSize();
    if (orientation == HORIZONTAL) {
      backButton.setBounds(0, 0, ba.width, me.height);
      forwardButton.setBounds(me.width - tb.width, 0, tb.width, me.height);
    } else {
      backButton.setBounds(0, 0, me.width, ba.height);
      forwardButton.setBounds(0, me.height - tb.height, me.width, tb.height);
    }
    // This must run after the buttons get their new bounds, because the thumb size is computed
    // from their sizes.
    updateThumbSize();
    backButton.validate();
    forwardButton.validate();
    super.doLayout();
  }

  /**
   * Stop repeat action.
   */
  private void stopRepeat() {
    // Each press adds the track listener once, so exactly one removal per press keeps the timer
    // from collecting duplicates. dragState tells which listener to remove.
    mousePoint = null;
    if (dragState == TRACK_FORWARD) {
      repeatTimer.stop();
      repeatTimer.removeActionListener(forwardTrackListener);
    }
    else if (dragState == TRACK_BACK) {
      repeatTimer.stop();
      repeatTimer.removeActionListener(backTrackListener);
    }
    dragState = 0;
  }

  /**
   * Update the size of the thumb based on the ratio of visible amount to minimum/maximum.
   */
  private void updateThumbSize() {
    Dimension me = getSize();
    Dimension tb = forwardButton.getSize();
    Dimension ba = backButton.getSize();
    Dimension th = thumb.getMinimumSize();
    if (orientation == HORIZONTAL)
      thumb.setSize(Math.max(th.width, visibleAmount * (me.width - ba.width - tb.width) / (maximum - minimum)), me.height);
    else
      thumb.setSize(me.width, Math.max(th.height, visibleAmount * (me.height - ba.height - tb.height) / (maximum - minimum)));
    updateThumbLocation();
  }

  /**
   * Update the thumb movement based on current value.
   */
  private void updateThumbLocation() {
    if (thumb == null) return;
    Dimension me = getSize();
    Dimension tb = forwardButton.getSize();
    Dimension ba = backButton.getSize();
    Dimension th = thumb.getSize();
    if (orientation == HORIZONTAL) {
      // value - minimum is mapped onto the free track, meaning the track minus the thumb. Example:
      // value 45, range 0..100, vis 10, track 200, thumb 20 gives 45 * 180 / 90 = 90, so x =
      // ba.width + 90. The max(..., 1) prevents division by zero when vis covers the whole range.
      thumb.setLocation(ba.width + (value - minimum) * (me.width - ba.width - tb.width - th.width) /
         Math.max(maximum - minimum - visibleAmount, 1), 0);
    } else {
      thumb.setLocation(0, ba.height + (value - minimum) * (me.height - ba.height - tb.height - th.height) /
         Math.max(maximum - minimum - visibleAmount, 1));
    }
  }

  /**
   * Start or continue a scrollbar auto-forward timer.
   */
  private void startForwardRepeat() {
    // dragState must be set before the listener is added so stopRepeat removes the right one. The
    // first block step happens at once, and the timer repeats it afterwards.
    dragState = TRACK_FORWARD;
    blockForward();
    repeatTimer.addActionListener(forwardTrackListener);
    repeatTimer.start();
  }

  /**
   * Start or continue a scrollbar auto-back timer.
   */
  private void startBackRepeat() {
    dragState = TRACK_BACK;
    blockBack();
    repeatTimer.addActionListener(backTrackListener);
    repeatTimer.start();
  }

  /**
   * Start a scrollbar thumb drag.
   */
  private synchronized void startDrag() {
    dragState = DRAG;
    // Stores where inside the thumb it was grabbed, so dragging keeps that point under the mouse.
    Point p = new Point(mousePoint);
    Point o = thumb.getLocation();
    p.translate(-o.x, -o.y);
    thumb.setMousePressedLocation(p);
  }

  /**
   * Get String representation of PScrollBar.
   */
  protected String paramString() {
    return super.paramString() + 
       ",val=" + value + 
       ",vis=" + visibleAmount + 
       ",min=" + minimum + 
       ",max=" + maximum + 
       (orientation == VERTICAL ? ",vert" : ",horz");
  }

  /**
   * Handle pressing in the scrollbar.
   * Starts a forward or back repeat in the track, or a thumb drag.
   */
  private void handlePress(Point p) {
    // The track tests read mousePoint, so it must be set first.
    mousePoint = p;
    if (isInForwardTrack())
      startForwardRepeat();
    else if (isInBackTrack())
      startBackRepeat();
    else if (thumb.contains(p))
      startDrag();
  }

  /**
   * Handle mouse drag events in the scrollbar, moving the thumb while dragging.
   */
  private void handleDrag(Point p) {
    mousePoint = p;
    if (dragState == DRAG) dragThumb();
  }

  /**
   * Drag the thumb to the current mouse position
   */
  private synchronized void dragThumb() {
    Point me = forwardButton.getLocation();
    Dimension ba = backButton.getSize();
    Rectangle r = thumb.getBounds();
    Point tp = thumb.getMousePressedLocation();
    int newx;
    int newy;
    int oldVal = value;
    if (orientation == HORIZONTAL) {
      newx = -1;
      // displace is how far the grab point now lies from the mouse. The thumb moves only if it
      // isn't already at that end, and it is clamped between the back button's far edge and the
      // forward button's location.
      int displace = mousePoint.x - r.x - tp.x;
      if (displace < 0 && r.x > ba.width)
        newx = Math.max(ba.width, r.x + displace);
      else if (displace > 0 && r.x + r.width < me.x)
        newx = Math.min(me.x - r.width, r.x + displace);
      if (newx != -1 && newx != r.x) {
        thumb.setLocation(newx, r.y);
        repaintNow();
        // This is the inverse of updateThumbLocation. value is assigned directly, bypassing
        // setValues, because the thumb has already been placed.
        value = minimum + ((newx - ba.width) * (maximum - minimum - visibleAmount))
           / Math.max(1, me.x - ba.width - r.width);
      }
    }
    else {
      newy = -1;
      int displace = mousePoint.y - r.y - tp.y;
      if (displace < 0 && r.y > ba.height)
        newy = Math.max(ba.height, r.y + displace);
      else if (displace > 0 && r.y + r.height < me.y)
        newy = Math.min(me.y - r.height, r.y + displace);
      if (newy != -1 && newy != r.y) {
        thumb.setLocation(r.x, newy);
        repaintNow();
        value = minimum + ((newy - ba.height) * (maximum - minimum - visibleAmount))
           / Math.max(1, me.y - ba.height - r.height);
      }
    }
    // Listeners are told only when the integer value actually changed.
    if (value != oldVal)
      processEvent(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
         AdjustmentEvent.TRACK, value));
  }

  /**
   * Repaint the scrollbar immediately.
   */
  private void repaintNow() {
    // getGraphics returns null when the component isn't displayable, and painting is then skipped.
    Graphics g = getGraphics();
    if (g != null) {
      paint(g);
      g.dispose();
    }
  }

  public Dimension getPreferredSize() {
    Dimension tb = forwardButton.getPreferredSize();
    Dimension ba = backButton.getPreferredSize();
    Dimension th = thumb.getPreferredSize();
    if (orientation == HORIZONTAL) {
      // The preferred length leaves room for three thumbs between the buttons; the minimum leaves
      // room for one.
      return new Dimension(tb.width + ba.width + 3 * th.width,
         Math.max(tb.height, Math.max(ba.height, th.height)));
    }
    return new Dimension(Math.max(tb.width, Math.max(th.width, ba.width)),
       tb.height + ba.height + 3 * th.height);
  }

  public Dimension getMinimumSize() {
    Dimension tb = forwardButton.getMinimumSize();
    Dimension ba = backButton.getMinimumSize();
    Dimension th = thumb.getMinimumSize();
    if (orientation == HORIZONTAL) {
      return new Dimension(tb.width + ba.width + th.width,
         Math.max(tb.height, Math.max(ba.height, th.height)));
    }
    return new Dimension(Math.max(tb.width, Math.max(th.width, ba.width)),
       tb.height + ba.height + th.height);
  }

  //
  // Friendly methods
  //

  /**
   * Step the scrollbar by one unit towards maximum.
   */
  synchronized void stepForward() {
    // setValue clamps any overshoot. Example: value 88, unit 5, max - vis 90 gives 90. The event
    // carries the clamped value.
    if (value < maximum - visibleAmount) {
      setValue(value + unitIncrement);
      processEvent(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
         AdjustmentEvent.UNIT_INCREMENT, value));
    }
  }

  /**
   * Step the scrollbar by one unit towards minimum.
   */
  synchronized void stepBack() {
    if (value > minimum) {
      setValue(value - unitIncrement);
      processEvent(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
         AdjustmentEvent.UNIT_DECREMENT, value));
    }
  }

  /**
   * Determine whether point is in forward track.
   * @return boolean true if in forward track
   */
  boolean isInForwardTrack() {
    Rectangle r = thumb.getBounds();
    if (contains(mousePoint) && ((orientation == HORIZONTAL &&
      mousePoint.x > r.x + r.width) || (orientation == VERTICAL &&
      mousePoint.y > r.y + r.height)))
      return true;
    return false;
  }

  /**
   * Determine whether point is in back track.
   * @return boolean true if in back track
   */
  boolean isInBackTrack() {
    if (contains(mousePoint) && ((orientation == HORIZONTAL &&
      mousePoint.x < thumb.getLocation().x) || (orientation == VERTICAL &&
      mousePoint.y < thumb.getLocation().y)))
      return true;
    return false;
  }

  /**
   * Step the scrollbar forward by the block increment.
   */
  void blockForward() {
    if (value < maximum - visibleAmount) {
      // This must run before setValue, because it measures the track from the thumb's current
      // bounds.
      clearForwardTrack();
      setValue(value + blockIncrement);
      processEvent(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
         AdjustmentEvent.BLOCK_INCREMENT, value));
      repaintNow();
    }
  }

  /**
   * Fill the forward track between the thumb and the forward button with black.
   */
  private void clearForwardTrack() {
    Rectangle r = thumb.getBounds();
    Point fb = forwardButton.getLocation();
    Graphics g = getGraphics();
    if (g == null) return;
    g.setColor(Color.black);
    if (orientation == HORIZONTAL)
      g.fillRect(r.x + r.width, 0, fb.x - r.x - r.width, r.height);
    else
      g.fillRect(0, r.y + r.height, r.width, fb.y - r.y - r.height);
    g.dispose();
  }

  /**
   * Step the scrollbar back by the block increment.
   */
  void blockBack() {
    if (value > minimum) {
      clearBackTrack();
      setValue(value - blockIncrement);
      processEvent(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
         AdjustmentEvent.BLOCK_DECREMENT, value));
      repaintNow();
    }
  }

  /**
   * Fill the back track between the back button and the thumb with black.
   */
  private void clearBackTrack() {
    Rectangle ba = backButton.getBounds();
    Point t = thumb.getLocation();
    Graphics g = getGraphics();
    if (g == null) return;
    g.setColor(Color.black);
    if (orientation == HORIZONTAL)
      g.fillRect(ba.x + ba.width, 0, t.x - ba.x - ba.width, ba.height);
    else
      g.fillRect(0, ba.y + ba.height, ba.width, t.y - ba.y - ba.height);
    g.dispose();
  }

}
