package eltero.client.emulation;

public class gd extends EmulCoord
{
public gd()
{
	super();
}

public gd( short nRow, short nCol )
{
	super( nRow, nCol );
}	

public gd( gd other )
{
	super( other );
}

////////////////////////////////////////////////////////////////////////////////
public gd( EmulCoord coord )
{
	super( coord );
}

////////////////////////////////////////////////////////////////////////////////
public gd( ViewCoord coord )
{
	super( coord );
	m_nRow += coord.getOffset();
}
}
