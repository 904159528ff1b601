package eltero.client.emulation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import eltero.util.ActionTimer;

/* Emulation: the mouse selection on the screen and in the history.
   Coordinates are absolute grid rows (0 = top of the history); the end
   column is exclusive.  The selected cells are shown inverted. */

class EmulSelection implements ActionListener
{
	private EmulScreen screen;
	private EmulCoord m_anchor;		/* where the selection started */
	private EmulCoord m_extent;		/* where it ends now */
	private boolean m_fSelection;	/* a selection is shown */
	private boolean m_fSelecting;	/* the mouse is still moving its end */

	/* repeats the last drag while the mouse is above or below the screen */
	private ActionTimer m_repeatTimer;
	private MouseEvent m_repeatEvent;

// ****************************************************************************
	public EmulSelection(EmulScreen screen)
	// ************************************************************************
	{
		this.screen = screen;
	}

	public boolean isSelection()
	{
		return m_fSelection;
	}

	public boolean isSelecting()
	{
		return m_fSelecting;
	}

// ****************************************************************************
	public void startSelection(EmulCoord coord)
	// ************************************************************************
	{
		startSelectionAbsolute(toAbsolute(coord));
	}

	public void adjustSelection(EmulCoord coord)
	{
		adjustSelectionAbsolute(toAbsolute(coord));
	}

// ****************************************************************************
	public void startSelectionAbsolute(EmulCoord coord)
	// ************************************************************************
	{
		// The old selection is restored before the new anchor is set, because its extent is lost
		// after this.
		closeSelection();
		m_anchor = new EmulCoord(coord);
		m_extent = new EmulCoord(coord);
		m_fSelection = true;
		m_fSelecting = true;
		screen.selectionStartNotify();
	}

// ****************************************************************************
	/* Invert what lies between the old and the new end. */
	public void adjustSelectionAbsolute(EmulCoord coord)
	// ************************************************************************
	{
		// Nothing to do without a selection, or when the end has not moved.
		if (!m_fSelection || coord.isEqual(m_extent))
			return;
		// Inversion undoes itself, so flipping only the cells between the old and new end keeps
		// the shown selection right. Cells added get inverted and cells given back get restored,
		// whichever way the mouse moves.
		if (coord.lessThan(m_extent))
			screen.invertRegionAbsolute(new EmulCoord(coord), new EmulCoord(m_extent));
		else
			screen.invertRegionAbsolute(new EmulCoord(m_extent), new EmulCoord(coord));
		m_extent = new EmulCoord(coord);
	}

	public void endSelection()
	{
		m_fSelecting = false;
		screen.selectionEndNotify();
	}

// ****************************************************************************
	/* Remove the selection and give back the screen. */
	public void closeSelection()
	// ************************************************************************
	{
		if (!m_fSelection)
			return;
		stopMouseRepeat();
		// Equal anchor and extent is an empty selection with nothing inverted, so nothing is
		// inverted back.
		if (!m_anchor.isEqual(m_extent))
			screen.invertRegionAbsolute(getStart(), getEnd());
		m_fSelection = false;
		m_fSelecting = false;
		screen.selectionCloseNotify();
	}

	/* Forget the selection: the grid it was on is gone. */
	public void reset()
	{
		// No cells are inverted back and no notify is sent: the grid they were on no longer
		// exists.
		stopMouseRepeat();
		m_fSelection = false;
		m_fSelecting = false;
	}

	public void copySelection()
	{
		if (m_fSelection)
			screen.copyRegionAbsoluteToClipboard(getStart(), getEnd());
	}

	public void transferSelection()
	{
		if (m_fSelection)
			screen.transferRegionAbsolute(getStart(), getEnd());
	}

// ****************************************************************************
	/* The history above the screen top is being cleared: a selection in it
	   goes, one on the screen moves up with the screen. */
	public void clearHistorySelection(short nScreenTop)
	// ************************************************************************
	{
		if (!m_fSelection)
			return;
		// A selection that starts above the new screen top would lose cells, so it is dropped
		// whole.
		if (getStart().m_nRow < nScreenTop)
		{
			closeSelection();
			return;
		}
		// Rows shift by the cleared count, e.g. with a screen top of 200, row 210 becomes row 10.
		m_anchor.m_nRow -= nScreenTop;
		m_extent.m_nRow -= nScreenTop;
	}

	/* First selected cell, for printing. */
	public GridCoord getStartCoord()
	{
		return new GridCoord(getStart());
	}

	/* Last selected cell, for printing. */
	public GridCoord getEndCoord()
	{
		GridCoord end = new GridCoord(getEnd());
		// The end is exclusive. Column 0 therefore means the last cell is at the end of the row
		// above, e.g. (5,0) gives (4, cols-1). (0,0) stays as it is.
		if (end.m_nCol > 0)
			end.m_nCol--;
		else if (end.m_nRow > 0)
			end.setRowCol((short)(end.m_nRow - 1),
			              (short)(screen.getGrid().getNumCols() - 1));
		return end;
	}

// ****************************************************************************
	public synchronized void startMouseRepeat(MouseEvent e)
	// ************************************************************************
	{
		m_repeatEvent = e;
		// Only one timer runs; later calls just replace the position it repeats.
		if (m_repeatTimer == null)
		{
			m_repeatTimer = new ActionTimer(100, 100, "SelectionRepeat");
			m_repeatTimer.addActionListener(this);
			m_repeatTimer.start();
		}
	}

	public synchronized void stopMouseRepeat()
	{
		if (m_repeatTimer != null)
		{
			m_repeatTimer.stop();
			m_repeatTimer = null;
		}
	}

	/* Timer tick: drag again where the mouse was last. */
	public void actionPerformed(ActionEvent ae)
	{
		// The field is read once because stopMouseRepeat may clear state between ticks. A tick
		// that arrives after the stop is ignored.
		MouseEvent e = m_repeatEvent;
		if (e == null || m_repeatTimer == null)
			return;
		screen.getToolkit().getSystemEventQueue().postEvent(
			new MouseEvent(screen, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(),
			               e.getModifiers(), e.getX(), e.getY(), 0, false));
	}

	private EmulCoord toAbsolute(EmulCoord coord)
	{
		// View row to grid row, e.g. row 3 with a display top of 120 gives 123.
		return new EmulCoord((short)(coord.m_nRow + screen.getDisplayTop()), coord.m_nCol);
	}

	private EmulCoord getStart()
	{
		// Copies, ordered so that start precedes end whichever way the drag went.
		return new EmulCoord(m_anchor.lessThan(m_extent) ? m_anchor : m_extent);
	}

	private EmulCoord getEnd()
	{
		return new EmulCoord(m_anchor.lessThan(m_extent) ? m_extent : m_anchor);
	}
}
