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
  private int currentState = -1;
  private int maxStateWidth;
  private int ascent;
  private int charWidth;

  private static int instanceCount = 0;

  public synchronized int getState()
  {
    return currentState;
  }

  public synchronized void setState(int n)
  {
    StateEntry stateentry = (StateEntry)states.elementAt(currentState);
    if(stateentry.m_alMulticast != null)
      super.removeActionListener(stateentry.m_alMulticast);
    StateEntry stateentry1 = (StateEntry)states.elementAt(n);
    setText(stateentry1.m_strText);
    if(stateentry1.m_alMulticast != null)
      super.addActionListener(stateentry1.m_alMulticast);
    currentState = n;
  }

  public RectMultiStateButton(boolean flag)
  {
    this("", flag);
  }

  public RectMultiStateButton(String s, boolean flag)
  {
    super(s);
    autoAdvance = flag;
    setName((new StringBuffer("rectmultistatemobutton")).append(instanceCount++).toString());
    states = new Vector();
    addState(s);
    currentState = 0;
  }

  public void addNotify()
  {
    super.addNotify();
    FontMetrics fontmetrics = getFontMetrics(getFont());
    int n = states.size();
    for(int i = 0; i < n; i++)
      maxStateWidth = Math.max(maxStateWidth, fontmetrics.stringWidth(((StateEntry)states.elementAt(i)).m_strText));

    ascent = fontmetrics.getAscent();
    charWidth = fontmetrics.stringWidth("T");
  }

  public synchronized void removeActionListener(ActionListener actionlistener, int n)
  {
    StateEntry stateentry = (StateEntry)states.elementAt(n);
    ActionListener actionlistener1 = stateentry.m_alMulticast;
    stateentry.m_alMulticast = AWTEventMulticaster.remove(stateentry.m_alMulticast, actionlistener);
    if(n == currentState)
    {
      super.removeActionListener(actionlistener1);
      super.addActionListener(stateentry.m_alMulticast);
    }
  }

  public synchronized void removeActionListener(ActionListener actionlistener)
  {
    removeActionListener(actionlistener, 0);
  }

  public synchronized int addState(String s)
  {
    StateEntry stateentry = new StateEntry(this, s);
    states.addElement(stateentry);
    if(isDisplayable())
    {
      FontMetrics fontmetrics = getFontMetrics(getFont());
      maxStateWidth = Math.max(maxStateWidth, fontmetrics.stringWidth(s));
    }
    return states.size() - 1;
  }

  protected void processActionEvent(ActionEvent actionevent)
  {
    super.processActionEvent(actionevent);
    if(autoAdvance)
      setState((currentState + 1) % states.size());
  }

  public synchronized void addActionListener(ActionListener actionlistener, int n)
  {
    StateEntry stateentry = (StateEntry)states.elementAt(n);
    boolean flag = n == currentState;
    ActionListener actionlistener1 = stateentry.m_alMulticast;
    stateentry.m_alMulticast = AWTEventMulticaster.add(stateentry.m_alMulticast, actionlistener);
    if(flag)
    {
      super.removeActionListener(actionlistener1);
      super.addActionListener(stateentry.m_alMulticast);
    }
  }

  public synchronized void addActionListener(ActionListener actionlistener)
  {
    addActionListener(actionlistener, 0);
  }

  public Dimension getMinimumSize()
  {
    return new Dimension(maxStateWidth + 2 * charWidth + 2, 2 * ascent + 2);
  }

  public String paramString()
  {
    StringBuffer stringbuffer = new StringBuffer(super.paramString());
    stringbuffer.append(",statecount=");
    int n = states.size();
    stringbuffer.append(n);
    for(int i = 0; i < n; i++)
    {
      stringbuffer.append(",state");
      stringbuffer.append(i);
      stringbuffer.append(".text=");
      stringbuffer.append(((StateEntry)states.elementAt(i)).m_strText);
    }

    return stringbuffer.toString();
  }
}
