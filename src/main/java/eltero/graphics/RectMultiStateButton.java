/*
 * Turns a rectangular button into one with a list of states, each with its own label text and its
 * own action listeners, kept as StateEntry objects in states. Only the current state's chained
 * listener is registered with the parent button. setState and the add and remove methods therefore
 * swap that registration whenever the current state's chain changes. When built with cycling true,
 * each action event first reaches the current state's listeners and then moves the button to the
 * next state, wrapping to the first. The minimum size leaves room for the widest label, measured
 * with the component font.
 */
package eltero.graphics;

import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class RectMultiStateButton extends RectButton implements StatefulActionSource
{
  private boolean autoAdvance;
  private Vector states = null;
  /**
   * Index into states. The constructor sets it to 0 once the first state has been added.
   */
  private int currentState = -1;
  /**
   * Widest label among all states, in pixels. It stays 0 until the component is displayable,
   * because only then are font metrics measured.
   */
  private int maxStateWidth;
  private int ascent;
  private int charWidth;

  private static int instanceCount = 0;

  public synchronized int getState()
  {
    return currentState;
  }

  /**
   * n must be a valid index into states. The old state's chain is unregistered before the new one
   * is registered, so only one state's listeners receive events at a time.
   */
  public synchronized void setState(int n)
  {
    StateEntry oldEntry = (StateEntry)states.elementAt(currentState);
    if(oldEntry.m_alMulticast != null)
      super.removeActionListener(oldEntry.m_alMulticast);
    StateEntry newEntry = (StateEntry)states.elementAt(n);
    setText(newEntry.m_strText);
    if(newEntry.m_alMulticast != null)
      super.addActionListener(newEntry.m_alMulticast);
    currentState = n;
  }

  public RectMultiStateButton(boolean cycling)
  {
    this("", cycling);
  }

  public RectMultiStateButton(String text, boolean cycling)
  {
    super(text);
    autoAdvance = cycling;
    setName("rectmultistatemobutton" + instanceCount++);
    states = new Vector();
    addState(text);
    currentState = 0;
  }

  public void addNotify()
  {
    // Measures every label once a peer exists. Labels added after this point are measured in
    // addState instead.
    super.addNotify();
    FontMetrics fontmetrics = getFontMetrics(getFont());
    int n = states.size();
    for(int i = 0; i < n; i++)
      maxStateWidth = Math.max(maxStateWidth, fontmetrics.stringWidth(((StateEntry)states.elementAt(i)).m_strText));

    ascent = fontmetrics.getAscent();
    charWidth = fontmetrics.stringWidth("T");
  }

  /**
   * When n is the current state, the shortened chain replaces the registered one at once.
   * Otherwise it takes effect when setState next selects n.
   */
  public synchronized void removeActionListener(ActionListener actionlistener, int n)
  {
    StateEntry entry = (StateEntry)states.elementAt(n);
    ActionListener oldMulticast = entry.m_alMulticast;
    entry.m_alMulticast = AWTEventMulticaster.remove(entry.m_alMulticast, actionlistener);
    if(n == currentState)
    {
      super.removeActionListener(oldMulticast);
      super.addActionListener(entry.m_alMulticast);
    }
  }

  public synchronized void removeActionListener(ActionListener actionlistener)
  {
    // The one-argument form always targets state 0, not the current state.
    removeActionListener(actionlistener, 0);
  }

  public synchronized int addState(String text)
  {
    StateEntry entry = new StateEntry(this, text);
    states.addElement(entry);
    if(isDisplayable())
    {
      FontMetrics fontmetrics = getFontMetrics(getFont());
      maxStateWidth = Math.max(maxStateWidth, fontmetrics.stringWidth(text));
    }
    return states.size() - 1;
  }

  protected void processActionEvent(ActionEvent actionevent)
  {
    // Listeners see the event before the state advances. With three states, state 2 moves to (2 +
    // 1) % 3 = 0.
    super.processActionEvent(actionevent);
    if(autoAdvance)
      setState((currentState + 1) % states.size());
  }

  public synchronized void addActionListener(ActionListener actionlistener, int n)
  {
    StateEntry entry = (StateEntry)states.elementAt(n);
    // Only the current state's chain is registered with the parent, so only then does the
    // registration need refreshing.
    boolean refreshMulticast = n == currentState;
    ActionListener oldMulticast = entry.m_alMulticast;
    entry.m_alMulticast = AWTEventMulticaster.add(entry.m_alMulticast, actionlistener);
    if(refreshMulticast)
    {
      super.removeActionListener(oldMulticast);
      super.addActionListener(entry.m_alMulticast);
    }
  }

  public synchronized void addActionListener(ActionListener actionlistener)
  {
    addActionListener(actionlistener, 0);
  }

  public Dimension getMinimumSize()
  {
    // All three metrics are 0 before addNotify, which gives 2 by 2. With a widest label of 60, a
    // "T" width of 7 and an ascent of 12, the result is 76 by 26.
    return new Dimension(maxStateWidth + 2 * charWidth + 2, 2 * ascent + 2);
  }

  public String paramString()
  {
    StringBuffer sb = new StringBuffer(super.paramString());
    sb.append(",statecount=");
    int n = states.size();
    sb.append(n);
    for(int i = 0; i < n; i++)
    {
      sb.append(",state");
      sb.append(i);
      sb.append(".text=");
      sb.append(((StateEntry)states.elementAt(i)).m_strText);
    }

    return sb.toString();
  }
}
