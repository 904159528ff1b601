package eltero.client.emulation;

public class RowAttrUtil
{
public static final int COMPRESSED_STANDARD_COL_COUNT = 81;
public static final int COMPRESSED_COL_COUNT = 135;

/////////////////////////////////////////////////
static public short getRowCols( short nCols, short nAttr )
{
	switch( nAttr )
	{
	case 0:		return nCols;

	case 1:		return COMPRESSED_COL_COUNT;
	
	case 2:
	case 3:
	case 4:		return( short )( nCols / 2 );
	}
	
	return nCols;
}

/////////////////////////////////////////////////
static public short getAttrRows( short nAttr )
{
	switch( nAttr )
	{
	case 0:
	case 1:
	case 2:		return 1;
	
	case 3:
	case 4:		return 2;
	}
	
	return( short )1;
}

/////////////////////////////////////////////////
static public short getAttrAdditionalRows( short nAttr )
{
	switch( nAttr )
	{
	case 0:
	case 1:
	case 2:		return 1;
	
	case 3:		return 2;

	case 4:		return 1;
	}
	
	return( short )1;
}

/////////////////////////////////////////////////
static public short getCharWidth( short nStdWidth, short nAttr )
{
	switch( nAttr )
	{
	case 0:		return nStdWidth;
	
	case 1:		return( short )( nStdWidth * COMPRESSED_STANDARD_COL_COUNT / COMPRESSED_COL_COUNT );
	
	case 2:
	case 3:
	case 4:		return( short )( nStdWidth * 2 );
	}
	
	return nStdWidth;
}

/////////////////////////////////////////////////
static public short getCharPos( short nPos, short nCharWidth, short nAttr )
{
	switch( nAttr )
	{
	case 0:		return( short )( nPos * nCharWidth );
	
	case 1:		return( short )( nPos * nCharWidth * COMPRESSED_STANDARD_COL_COUNT / COMPRESSED_COL_COUNT );
	
	case 2:
	case 3:
	case 4:		return( short )( nPos * nCharWidth * 2 );
	}
	
	return( short )( nPos * nCharWidth );
}
}
