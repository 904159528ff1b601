/*
 * Draws a cursor cell on the EmulScreen and blinks it from a background thread. createCursor must
 * be called first; until a thread exists, showCursor and hideCursor do nothing. Each setter runs
 * hide, change, show, so the old image is erased using the old position and size before the new
 * one is drawn. cursorShown records whether the cursor is logically shown. blinkTick, run under
 * the screen's tree lock and then the screen's monitor, draws or erases within that state
 * according to blinkPhase.
 */
package eltero.client.emulation;

/* Emulation: the blinking cursor. */

class Cursor implements Runnable
{
	private boolean m_fVisible;
	/**
	 * Shape flag passed to screen.drawCellCursor; true by default.
	 */
	private boolean block = true;
	private boolean blinking = true;
	/**
	 * Both sizes start at 0, so nothing is drawn until setSize gives each a value of at least 1.
	 */
	private short m_nWidth = 0, m_nHeight = 0;
// following are represented in EVC coordinate
	protected EmulCoord m_emulCoord;
	private EmulScreen screen;
	/**
	 * Stays true while the cursor should be visible; the erase done by blinking leaves it
	 * unchanged.
	 */
	private boolean cursorShown = false;
	private boolean running = false;
	private Thread thread = null;
	/**
	 * Counts ticks from 0 to 9: the cursor is drawn at phase 0 and erased at phase 5.
	 */
	private int blinkPhase;

	public void freeResources()
	{
// Stop cursor thread
		if ( thread != null )
		{
			// The thread stops at its next check, up to 100 ms later; the thread field stays set,
			// so isCreated still returns true.
			running = false;
		}
	}

	public synchronized void setBlock(boolean block)
	{
		hideCursor();
		this.block = block;
		showCursor();
	}

	public synchronized void setBlinking(boolean blinking)
	{
		hideCursor();
		this.blinking = blinking;
		showCursor();
	}

// ****************************************************************************
	public Cursor (EmulScreen screen)
	// ************************************************************************
	{
		m_fVisible = true;
		this.screen = screen;
		m_emulCoord = new EmulCoord((short)0, (short)0);
	}

// ****************************************************************************
	public boolean isCreated()
	// ************************************************************************
	{
		return (thread == null) ? false : true;
	}

// ****************************************************************************
	synchronized public void createCursor(boolean visible)
	// ************************************************************************
	{
		if ( thread != null )
			destroyCursor();
		cursorShown = visible;

		running = true;
		thread = new Thread(this, this.getClass().getName());
		try
		{
			// Priority is lowered by one; a SecurityException is ignored and the thread starts at
			// its inherited priority.
			thread.setPriority(thread.getPriority() - 1);
		}
		catch (SecurityException e) {}
		thread.start();
	}

// ****************************************************************************
	synchronized public void hideCursor()
	{
		if ( thread == null )
			return;
		else if ( !cursorShown )
			return;
		eraseCursor();
		cursorShown = false;
	}

	private synchronized void drawCursor()
	// ************************************************************************
	{
		if (m_fVisible && m_nWidth >= 1 && m_nHeight >= 1)
		{
			screen.drawCellCursor(m_emulCoord, block, m_nWidth, m_nHeight);
		}
	}

// ****************************************************************************
	synchronized public void setVisible(boolean visible)
	// ************************************************************************
	{
		hideCursor();
		m_fVisible = visible;
		showCursor();
	}

// ****************************************************************************
	synchronized public void setCoordinate(EmulCoord emulCoord)
	// ************************************************************************
	{
		hideCursor();
		m_emulCoord = emulCoord;
		showCursor();
	}

// ****************************************************************************
	synchronized private void eraseCursor()
	// ************************************************************************
	{
		screen.paintRect(m_emulCoord, m_nWidth, m_nHeight);
	}

// ****************************************************************************
	synchronized public void destroyCursor()
	// ************************************************************************
	{
		if ( cursorShown )
		{
			hideCursor();
			cursorShown = false;
		}
		running = false;
		// No interrupt is sent, so the old thread exits after its current sleep, once it sees the
		// changed field.
		thread = null;
	}

// ****************************************************************************
	synchronized public void setSize(short nWidth, short nHeight)
	// ************************************************************************
	{
		// Zero sizes are ignored and the previous size is kept.
		if (nWidth == 0 || nHeight == 0)
			return;
		hideCursor();
		m_nWidth = nWidth;
		m_nHeight = nHeight;
		showCursor();
	}

// ****************************************************************************
	public void run()
// ****************************************************************************
	{
		while (running && thread == Thread.currentThread())
		{
			// Locks are taken in the order tree lock, then screen; other code that holds both must
			// take them in the same order to avoid deadlock.
			synchronized (screen.getTreeLock())
			{
				synchronized (screen)
				{
					blinkTick();
				}
			}
			try
			{
				Thread.sleep(BLINK_SLEEP_TIME);
			}
			catch (InterruptedException e)
			{
			}
		}

	}

	synchronized public void showCursor()
	{
		if ( thread == null )
			return;
		else if ( cursorShown )
			return;

		// Phase 1 right after drawing keeps the next tick from redrawing; the erase comes on the
		// tick at phase 5, about half a second later.
		blinkPhase = 1;
		drawCursor();
		cursorShown = true;
	}
// ****************************************************************************
	synchronized private void blinkTick()
	// ************************************************************************
	{
		if (!blinking || !cursorShown)
			return;

		if ( blinkPhase == 0 )
		{
			drawCursor();
		}
		else if ( blinkPhase == BLINK_CYCLE_TIME / ( BLINK_SLEEP_TIME * 2 ) )
		{
			eraseCursor();
		}
		// Ten 100 ms ticks make one 1000 ms cycle: drawn for phases 0–4, erased for phases 5–9.
		blinkPhase = ( blinkPhase + 1 ) %
		             ( BLINK_CYCLE_TIME / BLINK_SLEEP_TIME );
	}

	public ViewCoord getCurrentCoord()
	{
		return (new ViewCoord(m_emulCoord.m_nRow, m_emulCoord.m_nCol));
	}

	public static final int BLINK_CYCLE_TIME = 1000;
	/**
	 * 1000 / 10 gives 100 ms per tick.
	 */
	public static final int BLINK_SLEEP_TIME = BLINK_CYCLE_TIME / 10;
}
