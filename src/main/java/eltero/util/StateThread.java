/*
 * A Thread that carries a desired-state code for its run code to poll. Setting the state neither
 * interrupts nor stops the thread, so stopping is cooperative. The state starts as STOPPED and is
 * volatile, so a change made from another thread is seen by the polling loop.
 */
package eltero.util;

public class StateThread extends java.lang.Thread 
{
	private volatile int state = STOPPED;


	public String toString()
	{
		StringBuffer sb = new StringBuffer(super.toString());
		// Thread.toString ends with ']', which is replaced by ',' so the state lands inside the
		// brackets, ending as ",m_nDesiredState=RUNNING]".
		sb.setCharAt(sb.length()-1,',');
		sb.append("m_nDesiredState=");
		sb.append( getDesiredStateString() );
		sb.append(']');
		return sb.toString();
	}
	

	public StateThread()
	{
		super();
	}
	public StateThread(Runnable target)
	{
		super(target);
	}
	public StateThread(ThreadGroup group, Runnable target)
	{
		super(group,target);
	}
	public StateThread(String name)
	{
		super(name);
	}
	public StateThread(ThreadGroup group, String name)
	{
		super(group,name);
	}
	public StateThread(Runnable target, String name)
	{
		super(target,name);
	}
	public StateThread(ThreadGroup group, Runnable target, String name)
	{
		super(group,target,name);
	}


	public static final int STARTED			= 1;
	public static final String STARTED_STRING	= "STARTED";
	public static final int RUNNING			= 2;
	public static final String RUNNING_STRING	= "RUNNING";
	public static final int STOPPED			= 3;
	public static final String STOPPED_STRING	= "STOPPED";
	public static final int PAUSED			= 4;
	public static final String PAUSED_STRING	= "PAUSED";
	public static final int RESUMED			= 5;
	public static final String RESUMED_STRING	= "RESUMED";

	public void setDesiredState(int desiredState)
	{
		state = desiredState;
	}

	public int getDesiredState()
	{
		return state;
	}

	public boolean isDesiredState(int desiredState)
	{
		if (state != desiredState)
			return false;
		return true;
	}

	public String getDesiredStateString()
	{
		switch (state)
		{
			case STARTED:
				return STARTED_STRING;
			case RUNNING:
				return RUNNING_STRING;
			case STOPPED:
				return STOPPED_STRING;
			case PAUSED:
				return PAUSED_STRING;
			case RESUMED:
				return RESUMED_STRING;
			default:
				// Any other code is shown as its number, so 7 becomes "7".
				return Integer.toString(state);
		}
	}

}
