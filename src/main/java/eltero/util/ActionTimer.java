/*
 * Fires ActionEvents to registered listeners from a background StateThread. It fires once after an
 * initial delay, then every interval milliseconds for as long as the interval is positive. start
 * creates the thread with this timer as its Runnable and marks it RUNNING, and run polls that
 * state between sleeps. stop marks the thread STOPPED and drops the reference, so a later start
 * makes a fresh thread. Listeners are chained through AWTEventMulticaster. With AWT posting on,
 * each tick is handed to EventQueueInvoker.invokeLater rather than delivered on the timer thread.
 */
package eltero.util;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * An ActionTimer is similar in concept to javax.swing.Timer
 */
public class ActionTimer implements Runnable 
{
	private ActionListener m_alMulticast;
	private String actionCommand = "";
	/**
	 * The thread that currently owns the tick loop; it is null while stopped, and run serves no
	 * other thread.
	 */
	private StateThread stateThread;
	private int delay;
	private int interval;
	private String m_strName;
	private boolean awtPosting;
	/**
	 * Numbers the default names, so the first timer built without a name is "timer0" and the next
	 * is "timer1".
	 */
	private static int timerCount = 0;


	public synchronized void stop()
	{
		if (stateThread != null)
		{
			stateThread.setDesiredState(StateThread.STOPPED);
			// Clearing the reference lets start create a new thread. The old thread leaves its
			// loop at its next state check, which may come only after its current sleep ends.
			stateThread = null;
		}
	}

	public void setActionCommand(String command)
	{
		actionCommand = command;
		if (stateThread != null)
			stateThread.setName(threadName());
	}

	public String getActionCommand()
	{
		// This is a reference test: it reports "tick" while the field still holds the empty-string
		// literal it starts with.
		if (actionCommand == "")
			return "tick";

		return actionCommand;
	}

	public synchronized String toString()
	{
		return getClass().getName()
			+ "["
			+ getName()
			+ ",delay=" + delay
			+ ",interval=" + interval
			+ ",awtposting=" + (new Boolean(this.awtPosting).toString())
			+ ",threadstate=" + (stateThread != null ? stateThread.getDesiredStateString() : "none")
			+ "]";
	}

	public ActionTimer()
	{
		// Gives a one-shot timer that fires after 1000 ms, since the interval is 0.
		this(1000);
	}

	public ActionTimer(int delay)
	{
		this(delay, 0);
	}

	public ActionTimer(int delay, int interval)
	{
		this(delay, interval, "timer" + (timerCount++));
	}

	public ActionTimer(int delay, int interval, String name)
	{
		setDelay(delay);
		setInterval(interval);
		setName(name);
	}

	private String threadName()
	{
		return getName() + " " + actionCommand;
	}

	public synchronized void removeActionListener(ActionListener l)
	{
		m_alMulticast = AWTEventMulticaster.remove(m_alMulticast, l);
	}

	protected void processActionEvent(ActionEvent e)
	{
		if (m_alMulticast != null)
			m_alMulticast.actionPerformed(e);
	}

	public void setInterval(int millis)
	{
		interval = millis;
	}

	public int getInterval()
	{
		return interval;
	}

	public synchronized void start() 
	{
		// A second start while a thread exists does nothing. So start(delay, interval) on a
		// running timer only changes the fields the loop reads.
		if (stateThread == null)
		{
			stateThread = new StateThread(this, threadName());
			stateThread.setDesiredState(StateThread.RUNNING);
			stateThread.start();
		}
	}

	public void start(int delay)
	{
		start(delay, 0);
	}

	public synchronized void addActionListener(ActionListener l)
	{
		m_alMulticast = AWTEventMulticaster.add(m_alMulticast, l);
	}

	public void start(int delay, int interval)
	{
		setDelay(delay);
		setInterval(interval);
		start();
	}

	public void setName(String name)
	{
		m_strName = name;
		if (stateThread != null)
			stateThread.setName(threadName());
	}

	public String getName()
	{
		return m_strName;
	}

	public void run()
	{
		StateThread currentThread = stateThread;
		// Only the thread made by start runs the loop. A direct call from any other thread returns
		// at once, as does a thread orphaned by stop before it began.
		if (currentThread != java.lang.Thread.currentThread())
			return;

		try
		{
			if (!currentThread.isDesiredState(StateThread.RUNNING))
				return;

			if (delay > 0)
				java.lang.Thread.sleep(delay);
			Runnable tick = new Runnable() 
			{
				public void run()
				{
					processActionEvent(
						new java.awt.event.ActionEvent(
						ActionTimer.this,
						java.awt.event.ActionEvent.ACTION_PERFORMED,
						getActionCommand()));
				}
			};
			// Rechecked after the delay so that a stop during the sleep fires no tick.
			if (currentThread.isDesiredState(StateThread.RUNNING))
			{
				if (awtPosting)
					EventQueueInvoker.invokeLater(tick);
				else
					tick.run();
			}

			// An interval of 0 or less makes the timer one-shot.
			if (interval <= 0)
				return;

			while (currentThread.isDesiredState(StateThread.RUNNING))
			{
				java.lang.Thread.sleep(interval);
				if (currentThread.isDesiredState(StateThread.RUNNING))
				{
					if (awtPosting)
					{
						EventQueueInvoker.invokeLater(tick);
					}
					else
						processActionEvent(
							new java.awt.event.ActionEvent(
							this,
							java.awt.event.ActionEvent.ACTION_PERFORMED,
							getActionCommand()));
				}
			}
		}
		catch (InterruptedException e) { }
	}

	public void setDelay(int delay)
	{
		this.delay = delay;
	}

	public int getDelay()
	{
		return delay;
	}

	public void setAWTPosting(boolean awtPosting)
	{
		this.awtPosting = awtPosting;
	}
}
