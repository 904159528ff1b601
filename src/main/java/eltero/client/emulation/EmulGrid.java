/*
 * Keeps the terminal screen and its scrollback history as CellRow references in one ring held in
 * m_aRows. The array has m_nTotalRows ring slots followed by m_nRows mirror slots that alias the
 * first m_nRows, so a top index plus a screen row never needs wrapping; the main loops of
 * setDimensions, scroll and saveLines keep both copies pointing at the same rows. Three ring
 * indices drive everything: m_nHistoryTop is the oldest line, m_nScreenTop the first live screen
 * row, and m_nDisplayTop the first row shown, which may lie in history. Screen accessors add a top
 * index, while the absolute accessors and the get*Top methods count rows from m_nHistoryTop with a
 * single wrap. m_aRows stays null until setDimensions runs; scroll and saveLines move lines into
 * history by advancing m_nScreenTop and push m_nHistoryTop past the screen once the ring is full.
 */
package eltero.client.emulation;

public class EmulGrid
{
/**
 * Scratch copy of one screen's row references, sized m_nRows, used by scroll and saveLines while
 * rows are rearranged.
 */
protected CellRow[] m_aTempRows;
protected CellRow[] m_aRows;
/**
 * Row attributes of the scroll region, saved by scroll before it rearranges rows and written back
 * afterwards.
 */
protected short[] m_anOldRowAttr;
/**
 * Ring size in rows, screen rows times one plus the history multiple; it equals m_nRows when there
 * is no history.
 */
protected int m_nTotalRows = 0;
protected int m_nRows = 0;
/**
 * Ring index of the first live screen row; cursor writes and setRowAttr are relative to it.
 */
protected int m_nScreenTop = 0;
/**
 * Ring index of the first row shown; getRow, getRowAttr and clearRect are relative to it.
 */
protected int m_nDisplayTop = 0;
/**
 * Ring index of the oldest history line, which is absolute row 0.
 */
protected int m_nHistoryTop = 0;
protected int m_nCols = 0;

/////////////////////////////////////////////////
public void clearHistory()
{
	// Dropping history sets all three tops equal, so setDimensions sees zero history lines and
	// copies only the screen rows.
	m_nHistoryTop = m_nDisplayTop = m_nScreenTop;
	
	if( m_nRows > 0 )
	{
		// Recovers the history multiple, e.g. 96 total rows over 24 screen rows gives 3.
		int nMultiple = m_nTotalRows / m_nRows - 1;
		setDimensions( m_nRows, m_nCols, nMultiple, false, null );
	}
}

/////////////////////////////////////////////////
public int getHistoryRows()
{
	// Counts ring slots from the oldest line to the screen, e.g. screen top 10 and history top 80
	// in a 96-row ring give -70 + 96 = 26.
	int nRows = m_nScreenTop - m_nHistoryTop;
	
	if( nRows < 0 )
	{
		nRows += m_nTotalRows;
	}
	
	return nRows;
}

/////////////////////////////////////////////////
public EmulCell getCell( GridCoord coord )
{
	return getRowAbsolute( coord.m_nRow ).getCell( coord.m_nCol );
}

/////////////////////////////////////////////////
public void dimScreen()
{
	for( int row = 0; row < m_nRows; row++ )
	{
		// No wrap is needed because the mirror slots cover display top plus any screen row.
		m_aRows[row + m_nDisplayTop].dimRow();
	}
}

/////////////////////////////////////////////////
public void dimGrid()
{
	for( int row = 0; row < m_nTotalRows; row++ )
	{
		// Ring slots that no row has claimed yet hold null.
		if( m_aRows[row] != null )
		{
			m_aRows[row].dimRow();
		}
	}
}

/////////////////////////////////////////////////
public void saveScreenToHistory()
{
	// A ring no bigger than the screen has no room for history.
	if( m_nRows == m_nTotalRows )
	{
		return;
	}

	int nFirstLine = 0;
	int nLastLine = m_nRows - 1;

	// A bottom line whose first cell has any of the low four crystal bits set stays on the screen
	// and is not saved.
	if( ( m_aRows[m_nScreenTop + nLastLine].getCell( 0 ).m_bCrystalAttr & 15 ) != 0 )
	{
		nLastLine--;
	}

	saveLines( nFirstLine, nLastLine );
}

/////////////////////////////////////////////////
public int getNumCols()
{
	return m_nCols;
}

/////////////////////////////////////////////////
public int getScreenTop()
{
	// Screen position counted from the oldest history line, which equals the number of history
	// rows.
	int nReturn = m_nScreenTop - m_nHistoryTop;
	
	if( nReturn < 0 )
	{
		nReturn += m_nTotalRows;
	}

	return nReturn;
}

/////////////////////////////////////////////////
public int getDisplayTop()
{
	int nReturn = m_nDisplayTop - m_nHistoryTop;

	if( nReturn < 0 )
	{
		nReturn += m_nTotalRows;
	}

	return nReturn;
}

/////////////////////////////////////////////////
public void setDisplayTop( int nTop )
{
	// nTop counts from the oldest history line; one subtraction wraps it, so it must be below
	// m_nTotalRows.
	m_nDisplayTop = m_nHistoryTop + nTop;

	if( m_nDisplayTop >= m_nTotalRows )
	{
		m_nDisplayTop -= m_nTotalRows;
	}
}

/////////////////////////////////////////////////
public short getNumRows()
{
	return( short )m_nRows;
}

/////////////////////////////////////////////////
public void setDimensions( int nRows, int nCols, int nExtraRows, boolean bClear, EmulCell cellAttr )
{
	int nTotalRows;
	CellRow roBottomLine = null;
	CellRow[] apNewRows;
	int i;
	int j;
	int nFirstVisibleLine;
	int nScreenLinesToMove;

	// For example 24 rows with 3 extra screens gives 96 ring rows in an array of 120.
	nTotalRows = nRows + nRows * nExtraRows;
	apNewRows = new CellRow[nTotalRows + nRows];
	// The current number of history rows, which become the first rows of the new ring.
	nFirstVisibleLine = m_nScreenTop - m_nHistoryTop;

	if( nFirstVisibleLine < 0 )
	{
		nFirstVisibleLine += m_nTotalRows;
	}

	// When the old history exceeds the new capacity, the oldest lines are skipped; e.g. 80 lines
	// against 72 slots advances the history top by 8.
	if( nFirstVisibleLine > nExtraRows * nRows )
	{
		m_nHistoryTop += nFirstVisibleLine - nExtraRows * nRows;
		nFirstVisibleLine = nExtraRows * nRows;

		if( m_nHistoryTop >= m_nTotalRows )
		{
			m_nHistoryTop -= m_nTotalRows;
		}
	}

	// Only as many old screen rows as fit on both the old and new screens are carried over.
	nScreenLinesToMove = Math.min( nRows, m_nRows );
	i = m_nHistoryTop;

	// i walks the old ring from its oldest line while j fills the new ring from 0: history, then
	// screen rows, then blank rows, then null slots.
	for( j = 0; j < nTotalRows; j++ )
	{
		if( j < nFirstVisibleLine )
		{
			apNewRows[j] = m_aRows[i++];

			// History rows are only widened, never narrowed.
			if( nCols > m_nCols )
			{
				apNewRows[j].setWidth( nCols, bClear, cellAttr );
			}
		}
		else if( j < nFirstVisibleLine + nScreenLinesToMove )
		{
			//	A row with a crystal attribute is moved to the bottom of the
			//	new screen when the number of rows changes
			if( ( ( m_aRows[i].getCell( 0 ).m_bCrystalAttr & 15 ) != 0 )
				&&	( nRows != m_nRows ) )
			{
				// The crystal row is held back and a blank row takes its place here.
				roBottomLine = m_aRows[i++];
				apNewRows[j] = new CellRow();
				apNewRows[j].setWidth( nCols, bClear, cellAttr );
				apNewRows[j].setRowAttr( ( short )0 );
			}
			else
			{
				apNewRows[j] = m_aRows[i++];
				apNewRows[j].setWidth( nCols, bClear, cellAttr );

				if( bClear )
				{
					apNewRows[j].setRowAttr( ( short )0 );
				}
			}
		}
		else if( j < nFirstVisibleLine + nRows )
		{
			// The held crystal row lands on the last line of the new screen.
			if( ( roBottomLine != null ) && ( j == nFirstVisibleLine + nRows - 1 ) )
			{
				apNewRows[j] = roBottomLine;
				apNewRows[j].setWidth( nCols, bClear, cellAttr );

				if( bClear )
				{
					apNewRows[j].setRowAttr( ( short )0 );
				}
			}
			else
			{
				apNewRows[j] = new CellRow();
				apNewRows[j].setWidth( nCols, bClear, cellAttr );
				apNewRows[j].setRowAttr( ( short )0 );
			}
		}
		else
		{
			// Unclaimed ring slots stay null until scroll recycles or creates rows for them.
			apNewRows[j] = null;
		}

		// Keeps i inside the old ring.
		if( i >= m_nTotalRows )
		{
			i -= m_nTotalRows;
		}
	}

	//	Add this screen on to the end again to make the circular buffer work
	for( j = 0; j < nRows; j++ )
	{
		apNewRows[j + nTotalRows] = apNewRows[j];
	}

	// The new ring starts at slot 0, so history begins at 0 and the screen begins right after the
	// history rows.
	m_nHistoryTop = 0;
	m_nScreenTop = nFirstVisibleLine;
	m_nDisplayTop = m_nScreenTop;
	m_aRows = apNewRows;
	// Scratch arrays are resized to the new screen, so any saved attributes are lost.
	m_aTempRows = new CellRow[nRows];
	m_anOldRowAttr = new short[nRows];
	m_nTotalRows = nTotalRows;
	m_nRows = nRows;
	m_nCols = nCols;
}

/////////////////////////////////////////////////
	//	from, to - coordinates of rectangle; row/col in from <= row/col in to
	//	dRow, dCol - direction and number of spaces to scroll
	//	saveAttrs - whether to keep the row attributes of the scrolled region
	//	fillCell - cell to use when creating new char positions
public void scroll( int dRow, int dCol, EmulCoord from, EmulCoord to, boolean saveAttrs, EmulCell fillCell )
{
	int row;
	int col;
	int sourceRow;
	CellRow dstRow;
	CellRow srcRow;
	// from and to are changed for the clearRect calls below and restored at the end.
	short topRow = from.m_nRow;
	short leftCol = from.m_nCol;
	short bottomRow = to.m_nRow;
	short rightCol = to.m_nCol;

	//	Special case if the whole screen scrolling down (up in real terms)
	if( ( leftCol == 0 ) && ( rightCol == m_nCols - 1 ) && ( dCol == 0 )
	&&	( dRow > 0 ) )
	{
		// Full-width upward scroll: lines leaving the region go to history and the screen top
		// moves down the ring.
		int nNewRow;

		//	Make sure that row attrs are not scrolled off so that they are
		//	restored below
		m_nDisplayTop = m_nScreenTop;

		// Attributes are kept by position so they can be written back to the cleared rows.
		if( saveAttrs )
		{
			for( row = from.m_nRow; row <= to.m_nRow; row++ )
			{
				m_anOldRowAttr[row] = getRowAttr( row );
			}
		}

		// Snapshot of the screen before any slot is overwritten.
		System.arraycopy( m_aRows, m_nScreenTop, m_aTempRows, 0, m_nRows );

		//	Keep the lines scrolled off the top of the region in history
		System.arraycopy( m_aTempRows, topRow, m_aRows, m_nScreenTop, dRow );

		// The ring slot just past the old screen, whose rows are reused for the lines shifted in.
		nNewRow = m_nScreenTop + m_nRows;

		if( nNewRow >= m_nTotalRows )
		{
			nNewRow -= m_nTotalRows;
		}

		// Advancing by dRow turns the slots just written into history.
		m_nScreenTop += dRow;

		if( m_nScreenTop >= m_nTotalRows )
		{
			m_nScreenTop -= m_nTotalRows;
		}

		m_nDisplayTop = m_nScreenTop;

		//	Now put in lines that we need to shift in
		for( row = 0; row < m_nRows; row++ )
		{
			// Region rows take the row dRow below; rows beyond the region bottom come from the
			// slots past the old screen and are blanked.
			if( ( row >= topRow ) && ( row <= bottomRow ) )
			{
				sourceRow = row + dRow;

				if( sourceRow <= bottomRow )
				{
					m_aRows[row + m_nScreenTop] = m_aTempRows[sourceRow];
				}
				else
				{
					// Reuses the k-th slot after the old screen, creating a row if that slot was
					// still null.
					m_aRows[row + m_nScreenTop] = m_aRows[nNewRow + sourceRow - bottomRow - 1];

					if( m_aRows[row + m_nScreenTop] == null )
					{
						m_aRows[row + m_nScreenTop] = new CellRow();
					}

					m_aRows[row + m_nScreenTop].setWidth( m_nCols, true, fillCell );
					m_aRows[row + m_nScreenTop].setRowAttr( ( short )0 );
				}
			}
			else
			{
				m_aRows[row + m_nScreenTop] = m_aTempRows[row];
			}

			// Writes that land in the mirror also update the ring slot they alias.
			if( ( row + m_nScreenTop ) >= m_nTotalRows )
			{
				m_aRows[row + m_nScreenTop - m_nTotalRows] = m_aRows[row + m_nScreenTop];
			}

			// Writes to the first m_nRows ring slots also update their mirror.
			if( ( row + m_nScreenTop ) < m_nRows )
			{
				m_aRows[row + m_nScreenTop + m_nTotalRows] = m_aRows[row + m_nScreenTop];
			}
		}

		//	Update history top
		if( m_nTotalRows == m_nRows )	//	We are at screen level
		{
			// With no history the oldest line is always the screen top.
			m_nHistoryTop = m_nScreenTop;
		}
		else
		{

			// Lifts the history top into the same unwrapped range as the screen, e.g. total 96,
			// rows 24, screen top 73 and history top 0 give 96, which falls inside 73..96 and is
			// moved past the screen.
			if( ( m_nScreenTop >= m_nRows ) && ( m_nHistoryTop < m_nRows ) )
			{
				m_nHistoryTop += m_nTotalRows;
			}

			if( ( m_nHistoryTop >= m_nScreenTop )
				&&	( m_nHistoryTop < ( m_nScreenTop + m_nRows ) ) )
			{
				// The screen has overwritten the oldest lines, so history starts after the screen.
				m_nHistoryTop = m_nScreenTop + m_nRows;
			}

			if( m_nHistoryTop >= m_nTotalRows )
			{
				m_nHistoryTop -= m_nTotalRows;
			}
		}

		//	Clear bottom lines that scrolled off
		from.setRowCol( ( short )( bottomRow - dRow + 1 ), leftCol );

		// clearRect is relative to the display top, which was set equal to the screen top above.
		clearRect( from, to, fillCell );

		if( saveAttrs )
		{
			// Only the cleared rows get back the attributes saved for their positions.
			for( row = from.m_nRow; row <= to.m_nRow; row++ )
			{
				setRowAttr( row, m_anOldRowAttr[row] );
			}
		}
		else
		{
			for( row = from.m_nRow; row <= to.m_nRow; row++ )
			{
				setRowAttr( row, ( short )0 );
			}
		}
	}
	else if( ( leftCol == 0 ) && ( rightCol == m_nCols - 1 ) && ( dCol == 0 )
	&&		( dRow < 0 ) )
	{
		// Full-width downward scroll rotates rows within the region without touching history.
		System.arraycopy( m_aRows, m_nScreenTop, m_aTempRows, 0, m_nRows );

		//	Move the scrolling lines only
		for( row = 0; row < m_nRows; row++ )
		{
			if( ( row >= topRow ) && ( row <= bottomRow ) )
			{
				sourceRow = row + dRow;
                
				//	Rows shifted in from above the region wrap around from its bottom
                if( sourceRow < topRow )
                {
					sourceRow += bottomRow - topRow + 1;
                }

				// E.g. region 0..23 with dRow -2: row 0 takes old row 22, row 1 takes 23 and row 2
				// takes 0, so rotated rows are reused and then cleared.
				m_aRows[row + m_nScreenTop] = m_aTempRows[sourceRow];
			}
			else
			{
				m_aRows[row + m_nScreenTop] = m_aTempRows[row];
			}

			if( ( row + m_nScreenTop ) >= m_nTotalRows )
			{
				m_aRows[row + m_nScreenTop - m_nTotalRows] = m_aRows[row + m_nScreenTop];
			}

			if( ( row + m_nScreenTop ) < m_nRows )
			{
				m_aRows[row + m_nScreenTop + m_nTotalRows] = m_aRows[row + m_nScreenTop];
			}
		}

		//	Clear top lines that scrolled off
		to.setRowCol( ( short )( topRow - dRow - 1 ), rightCol );
		// Clears the -dRow rows at the top of the region, e.g. topRow 0 and dRow -2 clear rows 0
		// and 1.
		clearRect( from, to, fillCell );

		for( row = from.m_nRow; row <= to.m_nRow; row++ )
		{
			setRowAttr( row, ( short )0 );
		}
	}
	else	//	Scroll a rectangle within the screen
	{
		// Partial-width or sideways scroll copies cell by cell, and the loop order keeps source
		// cells from being overwritten before they are read.
		if( dRow > 0 )
		{
			if( dCol > 0 )
			{
				// Destination rows run top-down because each one reads the row dRow below it.
				for( row = topRow; row <= bottomRow - dRow; row++ )
				{
					dstRow = getRow( row );
					srcRow = getRow( row + dRow );

					// Right to left, since each cell reads dCol columns to its left.
					for( col = rightCol; col >= leftCol + dCol; col-- )
					{
						dstRow.copyCell( col, srcRow.getCell( col - dCol ) );
					}
				}

				// Clears the rows vacated at the bottom, then the column strip vacated on the
				// left.
				from.setRowCol( ( short )( bottomRow - dRow + 1 ), leftCol );
				clearRect( from, to, fillCell );
				from.setRowCol( topRow, leftCol );
				to.setRowCol( ( short )( bottomRow - dRow ), ( short )( leftCol + dCol - 1 ) );
				clearRect( from, to, fillCell );
			}
			else if( dCol < 0 )
			{
				for( row = topRow; row <= bottomRow - dRow; row++ )
				{
					dstRow = getRow( row );
					srcRow = getRow( row + dRow );

					// Left to right, since each cell reads -dCol columns to its right.
					for( col = leftCol; col <= rightCol + dCol; col++ )
					{
						dstRow.copyCell( col, srcRow.getCell( col - dCol ) );
					}
				}

				from.setRowCol( ( short )( bottomRow - dRow + 1 ), leftCol );
				clearRect( from, to, fillCell );
				from.setRowCol( topRow, ( short )( rightCol + dCol + 1 ) );
				to.setRowCol( ( short )( bottomRow - dRow ), rightCol );
				clearRect( from, to, fillCell );
			}
			else	//	dCol == 0
			{
				for( row = topRow; row <= bottomRow - dRow; row++ )
				{
					dstRow = getRow( row );
					srcRow = getRow( row + dRow );

					for( col = leftCol; col <= rightCol; col++ )
					{
						dstRow.copyCell( col, srcRow.getCell( col ) );
					}
				}

				from.setRowCol( ( short )( bottomRow - dRow + 1 ), leftCol );

				clearRect( from, to, fillCell );
			}
		}
		else if( dRow < 0 )
		{
			if( dCol > 0 )
			{
				// Bottom-up, because each row reads a row above it.
				for( row = bottomRow; row >= topRow - dRow; row-- )
				{
					dstRow = getRow( row );
					srcRow = getRow( row + dRow );

					for( col = rightCol; col >= leftCol + dCol; col-- )
					{
						dstRow.copyCell( col, srcRow.getCell( col - dCol ) );
					}
				}

				//	Clear top lines that scrolled off
				to.setRowCol( ( short )( topRow - dRow - 1 ), rightCol );
				clearRect( from, to, fillCell );

				//	Clear the other edge of the rectangle
				from.setRowCol( ( short )( topRow - dRow ), leftCol );
				to.setRowCol( bottomRow, ( short )( leftCol + dCol - 1 ) );
				clearRect( from, to, fillCell );
			}
			else if( dCol < 0 )
			{
				for( row = bottomRow; row >= topRow - dRow; row-- )
				{
					dstRow = getRow( row );
					srcRow = getRow( row + dRow );

					for( col = leftCol; col <= rightCol + dCol; col++ )
					{
						dstRow.copyCell( col, srcRow.getCell( col - dCol ) );
					}
				}

				//	Clear top lines that scrolled off
				to.setRowCol( ( short )( topRow - dRow - 1 ), rightCol );
				clearRect( from, to, fillCell );

				//	Clear the other edge of the rectangle
				from.setRowCol( ( short )( topRow - dRow ), ( short )( rightCol + dCol + 1 ) );
				to.setRowCol( bottomRow, rightCol );
				clearRect( from, to, fillCell );
			}
			else	//	dCol == 0
			{
				for( row = bottomRow; row >= topRow - dRow; row-- )
				{
					dstRow = getRow( row );
					srcRow = getRow( row + dRow );

					for( col = leftCol; col <= rightCol; col++ )
					{
						dstRow.copyCell( col, srcRow.getCell( col ) );
					}
				}

				//	Clear top lines that scrolled off
				to.setRowCol( ( short )( topRow - dRow - 1 ), rightCol );
				clearRect( from, to, fillCell );
			}
		}
		else	//	dRow == 0
		{
			// With no vertical move, source and destination are the same row, so the column
			// direction alone prevents overwriting.
			if( dCol > 0 )
			{
				for( row = topRow; row <= bottomRow; row++ )
				{
					dstRow = getRow( row );

					for( col = rightCol; col >= leftCol + dCol; col-- )
					{
						dstRow.copyCell( col, dstRow.getCell( col - dCol ) );
					}
				}

				to.setRowCol( bottomRow, ( short )( leftCol + dCol - 1 ) );
				clearRect( from, to, fillCell );
			}
			else if( dCol < 0 )
			{
				for( row = topRow; row <= bottomRow; row++ )
				{
					dstRow = getRow( row );

					for( col = leftCol; col <= rightCol + dCol; col++ )
					{
						dstRow.copyCell( col, dstRow.getCell( col - dCol ) );
					}
				}

				from.setRowCol( topRow, ( short )( rightCol + dCol + 1 ) );
				clearRect( from, to, fillCell );
			}
		}
	}

	// Gives the caller back its original rectangle.
	from.setRowCol( topRow, leftCol );
	to.setRowCol( bottomRow, rightCol );
}

/////////////////////////////////////////////////
//	@param	c1		start cell (row/col)
//	@param	c2		end cell (row/col)
public void clearRect( EmulCoord c1, EmulCoord c2, EmulCell fillCell )
{
	CellRow rRow;
	short row;
	short col;
	short topRow = c1.m_nRow;
	short leftCol = c1.m_nCol;
	short bottomRow = c2.m_nRow;
	short rightCol = c2.m_nCol;

	// Bounds are inclusive and relative to the display; clearing stops at the first row getRow
	// rejects.
	for( row = topRow; row <= bottomRow; row++ )
	{
		rRow = getRow( row );

		if( rRow == null )
		{
			return;
		}

		for( col = leftCol; col <= rightCol; col++ )
		{
			rRow.copyCell( col, fillCell );
		}
	}
}

/////////////////////////////////////////////////
public short getRowAttr( int row )
{
	// Relative to the display top; out-of-range or unclaimed rows report 0.
	if( ( row < 0 ) || ( row >= m_nRows ) )
	{
		return( short )0;
	}

	if( m_aRows[row + m_nDisplayTop] == null )
	{
		return( short )0;
	}

	return m_aRows[row + m_nDisplayTop].getRowAttr();
}

/////////////////////////////////////////////////
public void setRowAttr( int row, short attr )
{
	// Relative to the screen top, unlike getRowAttr; out-of-range rows are ignored.
	if( ( row < 0 ) || ( row >= m_nRows ) )
	{
		return;
	}
	
	m_aRows[row + m_nScreenTop].setRowAttr( attr );
}

/////////////////////////////////////////////////
public short getRowAttrAbsolute( int row )
{
	if( ( row < 0 ) || ( row >= m_nTotalRows ) )
	{
		return( short )0;
	}

	// Absolute row 0 is the oldest history line; since both values are below m_nTotalRows, one
	// subtraction wraps.
	return m_aRows[( ( row + m_nHistoryTop ) >= m_nTotalRows ) ? ( row + m_nHistoryTop - m_nTotalRows ) : ( row + m_nHistoryTop )].getRowAttr();
}

/////////////////////////////////////////////////
public CellRow getRow( int row )
{
	if( ( row < 0 ) || ( row >= m_nRows ) )
	{
		return null;
	}
	
	return m_aRows[row + m_nDisplayTop];
}

/////////////////////////////////////////////////
public CellRow getRowAbsolute( int row )
{
	if( ( row < 0 ) || ( row >= m_nTotalRows ) )
	{
		return null;
	}
	
	return m_aRows[( ( row + m_nHistoryTop ) >= m_nTotalRows ) ? ( row + m_nHistoryTop - m_nTotalRows ) : ( row + m_nHistoryTop )];
}

/////////////////////////////////////////////////
//	Advances the coordinate by one cell; returns false at the last cell of the screen
public boolean incrementCoordinate( GridCoord coord )
{
	// The last screen row in absolute numbering is getScreenTop() + m_nRows - 1; stop past it, or
	// at its last column.
	if( ( coord.m_nRow >= getScreenTop() + m_nRows - 1 )
		&&	( ( coord.m_nRow != getScreenTop() + m_nRows - 1 )
			||	( coord.m_nCol >= getRowAbsolute( coord.m_nRow ).m_nColumns - 1 ) ) )
	{
		return false;
	}

	coord.m_nCol++;

	// Rows can differ in width, so the wrap uses that row's own column count, e.g. column 79 of an
	// 80-column row moves to column 0 of the next row.
	if( coord.m_nCol == getRowAbsolute( coord.m_nRow ).m_nColumns )
	{
		coord.m_nRow++;
		coord.m_nCol = 0;
	}

	return true;
}

/////////////////////////////////////////////////
//	Advances the coordinate by one cell; returns false at the last cell of the screen
public boolean incrementCoordinate( ViewCoord coord )
{
	// Works in grid rows and writes the result back through setGridRow.
	short gridRow = coord.getGridRow();

	if( ( gridRow >= getScreenTop() + m_nRows - 1 )
		&&	( ( gridRow != getScreenTop() + m_nRows - 1 )
			||	( coord.m_nCol >= getRowAbsolute( gridRow ).m_nColumns - 1 ) ) )
	{
		return false;
	}

	coord.m_nCol++;

	if( coord.m_nCol == getRowAbsolute( gridRow ).m_nColumns )
	{
		gridRow++;
		coord.m_nCol = 0;
	}

	coord.setGridRow( gridRow );
	return true;
}

/////////////////////////////////////////////////
//	Moves screen lines nFirstLine..nLastLine into history and
//	leaves copies of them on the screen
public void saveLines( int nFirstLine, int nLastLine )
{
	int i;
	int nLinesToSave = nLastLine - nFirstLine + 1;

	for( i = 0; i < m_nRows; i++ )
	{
		m_aTempRows[i] = m_aRows[i + m_nScreenTop];
	}

	for( i = 0; i < nLinesToSave; i++ )
	{
		// Saved lines go into the slots at the old screen top, which become history once the top
		// advances.
		m_aRows[i + m_nScreenTop] = m_aTempRows[nFirstLine + i];
	}

	m_nScreenTop += nLinesToSave;

	if( m_nScreenTop >= m_nTotalRows )
	{
		m_nScreenTop -= m_nTotalRows;
	}

	m_nDisplayTop = m_nScreenTop;

	for( i = 0; i < m_nRows; i++ )
	{
		if( ( i >= nFirstLine ) && ( i <= nLastLine ) )
		{
			// History keeps the original row objects, while the screen gets new rows with the same
			// cells and attribute.
			m_aRows[i + m_nScreenTop] = new CellRow();
			m_aRows[i + m_nScreenTop].setWidth( m_nCols, false, m_aTempRows[i].getCell( 0 ) );

			//	The new row is filled from the first cell, then the remaining cells are copied
			for( int nCol = 1; nCol < m_nCols; nCol++ )
			{
				m_aRows[i + m_nScreenTop].copyCell( nCol, m_aTempRows[i].getCell( nCol ) );
			}

			m_aRows[i + m_nScreenTop].setRowAttr( m_aTempRows[i].getRowAttr() );
		}
		else
		{
			m_aRows[i + m_nScreenTop] = m_aTempRows[i];
		}

		if( ( i + m_nScreenTop ) >= m_nTotalRows )
		{
			m_aRows[i + m_nScreenTop - m_nTotalRows] = m_aRows[i + m_nScreenTop];
		}

		if( ( i + m_nScreenTop ) < m_nRows )
		{
			m_aRows[i + m_nScreenTop + m_nTotalRows] = m_aRows[i + m_nScreenTop];
		}
	}

	// Same history-top adjustment as in scroll, so a full ring drops its oldest lines.
	if( ( m_nScreenTop >= m_nRows ) && ( m_nHistoryTop < m_nRows ) )
	{
		m_nHistoryTop += m_nTotalRows;
	}

	if( ( m_nHistoryTop >= m_nScreenTop )
		&&	( m_nHistoryTop < ( m_nScreenTop + m_nRows ) ) )
	{
		m_nHistoryTop = m_nScreenTop + m_nRows;
	}

	if( m_nHistoryTop >= m_nTotalRows )
	{
		m_nHistoryTop -= m_nTotalRows;
	}
}

/////////////////////////////////////////////////
public void overwriteCells( EmulCoord coord, byte bCharset, byte[] abyChar, int nIndex, int nLength, byte bAttr, byte bCrystalAttr, int nFGColorRGB, int nBGColorRGB )
{
	short row = coord.m_nRow;
	int col = coord.m_nCol;
	// The ring index is not wrapped; the mirror slots past m_nTotalRows reference the same rows.
	int rowHigh = row + m_nScreenTop;

	for( int i = 0; i < nLength; i++ )
	{
		if( col >= m_nCols )
		{
			col = 0;
			// Wraps at m_nCols, e.g. column 78 with 5 characters writes 78 and 79 and then 0 to 2
			// of the next row; writing stops on reaching the oldest history line.
			if( ++rowHigh == m_nHistoryTop )
			{
				break;
			}
		}
		// Stops at an unclaimed slot instead of creating a row.
		if( m_aRows[rowHigh] == null )
		{
			break;
		}
		m_aRows[rowHigh].setCell( col, bCharset, abyChar[nIndex + i], bAttr, bCrystalAttr, nFGColorRGB, nBGColorRGB );
		col++;
	}
}

/////////////////////////////////////////////////
public void repeatOverwriteCells( EmulCoord coord, byte bCharset, byte byChar, int nLength, byte bAttr, byte bCrystalAttr, int nFGColorRGB, int nBGColorRGB )
{
	short row = coord.m_nRow;
	int col = coord.m_nCol;
	// Same walk as overwriteCells, with one character written nLength times.
	int rowHigh = row + m_nScreenTop;

	for( int i = 0; i < nLength; i++ )
	{
		if( col >= m_nCols )
		{
			col = 0;
			if( ++rowHigh == m_nHistoryTop )
			{
				break;
			}
		}
		if( m_aRows[rowHigh] == null )
		{
			break;
		}
		m_aRows[rowHigh].setCell( col, bCharset, byChar, bAttr, bCrystalAttr, nFGColorRGB, nBGColorRGB );
		col++;
	}
}
}
