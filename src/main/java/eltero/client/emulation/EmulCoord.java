/*
 * Stores a mutable row/column pair and compares positions in reading order: row first, then
 * column. isEqual, lessThan and greaterThan return false for a null target. lessThanEqual and
 * greaterThanEqual need a non-null target. The fields are public, so every holder of a shared
 * instance sees changes made through it.
 */
package eltero.client.emulation;

public class EmulCoord
{
	public short m_nRow;
	public short m_nCol;

// ****************************************************************************
	public void setValue (EmulCoord source)
	// ****************************************************************************
	{
		// The source must be non-null; the two shorts are copied, so later changes to source do
		// not affect this object.
		m_nRow = source.m_nRow;
		m_nCol = source.m_nCol;
	}

	public boolean isEqual (EmulCoord target)
	// ****************************************************************************
	{
		if ( target == null
		     || m_nRow != target.m_nRow
		     || m_nCol != target.m_nCol )
			return false;
		else
			return true;
	}

// ****************************************************************************
	public boolean lessThanEqual (EmulCoord target)
	// ****************************************************************************
	{
		// On the same row the columns decide; otherwise the row alone decides, so (2,79) comes
		// before (3,0).
		if ( m_nRow == target.m_nRow )
		{
			if( m_nCol > target.m_nCol )
				return false;
			else
				return true;
		}
		else if ( m_nRow < target.m_nRow )
			return true;
		else
			return false;
	}
// ****************************************************************************
	public EmulCoord()
	// ****************************************************************************
	{
		this((short)0, (short)0);
	}

// ****************************************************************************
	public EmulCoord (short nRow, short nCol)
	// ****************************************************************************
	{
		m_nRow = nRow;
		m_nCol = nCol;
	}

// ****************************************************************************
	public EmulCoord(EmulCoord other)
	// ****************************************************************************
	{
		// A null source leaves row and column at 0, the same as the origin.
		if (other != null)
		{
			m_nRow = other.m_nRow;
			m_nCol = other.m_nCol;
		}
	}

// ****************************************************************************
	public boolean lessThan (EmulCoord target)
	// ****************************************************************************
	{
		if (target == null)
			return false;
		else if ( m_nRow == target.m_nRow )
		{
			if ( m_nCol >= target.m_nCol )
				return false;
			else
				return true;
		}
		else if ( m_nRow >= target.m_nRow )
			return false;
		else
			return true;
	}

// ****************************************************************************
	public boolean greaterThan ( EmulCoord target )
	// ****************************************************************************
	{
		if ( target == null )
			return false;
		else if ( m_nRow == target.m_nRow )
		{
			if ( m_nCol <= target.m_nCol )
				return false;
			else
				return true;
		}
		else if ( m_nRow <= target.m_nRow )
			return false;
		else
			return true;
	}

// ****************************************************************************
	public boolean greaterThanEqual ( EmulCoord target )
	// ****************************************************************************
	{
		// (4,10) against (4,10) gives true; (4,9) against (4,10) gives false; any larger row gives
		// true.
		if ( m_nRow == target.m_nRow )
		{
			if ( m_nCol < target.m_nCol )
				return false;
			else
				return true;
		}
		else if ( m_nRow <= target.m_nRow )
			return false;
		else
			return true;
	}

// ****************************************************************************
	public String toString()
	// ****************************************************************************
	{
		StringBuffer s = new StringBuffer(128);
		s.append("EmulCoord[m_nRow=");
		s.append(m_nRow);
		s.append(",m_nCol=");
		s.append(m_nCol);
		s.append("]");
		return s.toString();
	}

// ****************************************************************************
	public void setRowCol (short nRow, short nCol)
	// ****************************************************************************
	{
		m_nRow = nRow;
		m_nCol = nCol;
	}

	public boolean isOrigin()
	// ****************************************************************************
	{
		if ((m_nRow == 0) && (m_nCol == 0))
			return true;
		return false;
	}

	/**
	 * x maps to the column and y to the row.
	 */
	public short x()
	{
		return m_nCol;
	}

	public short y()
	{
		return m_nRow;
	}
}
