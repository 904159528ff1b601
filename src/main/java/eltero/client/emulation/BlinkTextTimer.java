/*
 * Runs a background thread that, every 600 ms, repaints the screen's blinking cells and then flips
 * their drawn state. A counter gates all of this: refresh and toggle act only while the counter is
 * zero or above. createBlinkText starts the thread with the counter at -1, so one enable call is
 * needed before blinking begins, and each disable steps the counter back down. destroyBlinkText
 * disables, toggles if blinkOn is set, repaints the blink cells and interrupts the thread. The run
 * loop then exits because the thread field no longer refers to it.
 */
package eltero.client.emulation;

import java.util.Date;

class BlinkTextTimer implements Runnable
{
	EmulScreen screen;

	/**
	 * Starts far below zero, so nothing blinks before createBlinkText sets it to -1; the first
	 * enable then brings it to 0.
	 */
	private int enableCount = -1000;
	private Thread thread = null;
	private boolean blinkOn;

	public void run()
	{
		// The loop ends once destroyBlinkText or freeResources clears the field, or
		// createBlinkText replaces it, so an old thread exits on its next pass.
		while (thread == Thread.currentThread())
		{
			long startTime = new Date().getTime();
			refresh();
			synchronized (screen)
			{
				toggleBlink();
			}
			try
			{
				// The time spent repainting is subtracted so each pass lasts about
				// BLINK_SLEEP_TIME; for example, 150 ms of drawing leaves a 450 ms sleep, and
				// drawing that takes over 600 ms skips the sleep.
				long sleepTime = BLINK_SLEEP_TIME -
				                 (new Date().getTime() - startTime);
				if ( sleepTime > 0 )
					Thread.sleep(sleepTime);
			}
			catch (InterruptedException e)
			{}
		}
	}

// ****************************************************************************
	synchronized public void destroyBlinkText()
	// ************************************************************************
	{
		disable();
		if (blinkOn)
			toggleBlink();
		screen.refreshBlinkCells();
		if ( thread != null )
		{
			// Interrupting wakes the thread from its sleep so it rechecks the loop condition at
			// once instead of waiting out the rest of the 600 ms.
			thread.interrupt();
			thread = null;
		}
	}

	public void freeResources()
	{
		if ( thread != null )
		{
			// This only clears the field, with no interrupt, so the thread stops at its next loop
			// check, up to BLINK_SLEEP_TIME later.
			thread = null;
		}
	}

// ****************************************************************************
	synchronized public void createBlinkText()
	// ************************************************************************
	{
		if ( thread != null )
			destroyBlinkText();

		thread = new Thread(this, this.getClass().getName());
		if (thread == null)
			return;
		enableCount = -1;
		thread.start();
	}

// ****************************************************************************
	public BlinkTextTimer(EmulScreen screen)
	// ************************************************************************
	{
		this.screen = screen;
	}

// ****************************************************************************
	synchronized private void toggleBlink()
	// ************************************************************************
	{
		if (enableCount < 0)
			return;

		blinkOn = !blinkOn;
		screen.drawBlinkCells(blinkOn);
	}
// ****************************************************************************
	synchronized private void refresh()
	// ************************************************************************
	{
		if (enableCount < 0)
			return;

		screen.refreshBlinkCells();
	}

// ****************************************************************************
	synchronized public void enable()
	// ************************************************************************
	{
		if ( thread == null )
			return;
		// Calls nest and must be matched: starting from 0, two disables and then one enable leave
		// the counter at -1, so blinking stays off.
		enableCount++;
		if (enableCount != 0)
			return;
	}

// ****************************************************************************
	synchronized public void disable()
	// ************************************************************************
	{
		if ( thread == null )
			return;
		enableCount--;
	}

	/**
	 * Half-period of the blink in milliseconds; a full on/off cycle takes two passes, about 1200
	 * ms.
	 */
	public static final int BLINK_SLEEP_TIME = 600;
}
