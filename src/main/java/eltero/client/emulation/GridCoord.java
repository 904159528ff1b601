/*
 * Row and column position in grid rows, read by EmulGrid.getCell as absolute rows; building one
 * from a ViewCoord adds that coordinate's offset to the row.
 */
package eltero.client.emulation;

public class GridCoord extends EmulCoord
{
public GridCoord()
{
	super();
}

public GridCoord( short nRow, short nCol )
{
	super( nRow, nCol );
}	

public GridCoord( GridCoord other )
{
	super( other );
}

////////////////////////////////////////////////////////////////////////////////
public GridCoord( EmulCoord coord )
{
	super( coord );
}

////////////////////////////////////////////////////////////////////////////////
public GridCoord( ViewCoord coord )
{
	super( coord );
	m_nRow += coord.getOffset();
}
}
