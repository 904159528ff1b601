package eltero.client.emulation;

public class gd extends g8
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
public gd( g8 coord )
{
	super( coord );
}

////////////////////////////////////////////////////////////////////////////////
public gd( gi coord )
{
	super( coord );
	m_nRow += coord.getOffset();
}
}
