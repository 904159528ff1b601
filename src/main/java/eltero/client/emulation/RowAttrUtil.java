/*
 * Maps a row attribute to its column count, row span, character width and character position.
 * Compressed rows hold 135 columns across the width of 81 standard columns, and double-wide kinds
 * halve the columns and double the widths. Unknown attributes behave like normal rows.
 */
package eltero.client.emulation;

import eltero.wtp.WtpConstants;

public class RowAttrUtil
{
public static final int COMPRESSED_STANDARD_COL_COUNT = 81;
public static final int COMPRESSED_COL_COUNT = 135;

/////////////////////////////////////////////////
static public short getRowCols( short nCols, short nAttr )
{
	switch( nAttr )
	{
	case WtpConstants.ROWATTR_NORMAL:		return nCols;

	case WtpConstants.ROWATTR_COMPRESSED:		return COMPRESSED_COL_COUNT;
	
	case WtpConstants.ROWATTR_DOUBLEWIDE:
	case WtpConstants.ROWATTR_DW_DH_TOP:
	// Integer halving, so 80 or 81 columns both give 40.
	case WtpConstants.ROWATTR_DW_DH_BOTTOM:		return( short )( nCols / 2 );
	}
	
	return nCols;
}

/////////////////////////////////////////////////
static public short getAttrRows( short nAttr )
{
	switch( nAttr )
	{
	case WtpConstants.ROWATTR_NORMAL:
	case WtpConstants.ROWATTR_COMPRESSED:
	case WtpConstants.ROWATTR_DOUBLEWIDE:		return 1;
	
	case WtpConstants.ROWATTR_DW_DH_TOP:
	case WtpConstants.ROWATTR_DW_DH_BOTTOM:		return 2;
	}
	
	return( short )1;
}

/////////////////////////////////////////////////
static public short getAttrAdditionalRows( short nAttr )
{
	switch( nAttr )
	{
	case WtpConstants.ROWATTR_NORMAL:
	case WtpConstants.ROWATTR_COMPRESSED:
	case WtpConstants.ROWATTR_DOUBLEWIDE:		return 1;
	
	// The top half counts as 2 here and the bottom half as 1.
	case WtpConstants.ROWATTR_DW_DH_TOP:		return 2;

	case WtpConstants.ROWATTR_DW_DH_BOTTOM:		return 1;
	}
	
	return( short )1;
}

/////////////////////////////////////////////////
static public short getCharWidth( short nStdWidth, short nAttr )
{
	switch( nAttr )
	{
	case WtpConstants.ROWATTR_NORMAL:		return nStdWidth;
	
	// Truncates, e.g. width 8 gives 648 / 135 = 4.
	case WtpConstants.ROWATTR_COMPRESSED:		return( short )( nStdWidth * COMPRESSED_STANDARD_COL_COUNT / COMPRESSED_COL_COUNT );
	
	case WtpConstants.ROWATTR_DOUBLEWIDE:
	case WtpConstants.ROWATTR_DW_DH_TOP:
	case WtpConstants.ROWATTR_DW_DH_BOTTOM:		return( short )( nStdWidth * 2 );
	}
	
	return nStdWidth;
}

/////////////////////////////////////////////////
static public short getCharPos( short nPos, short nCharWidth, short nAttr )
{
	switch( nAttr )
	{
	case WtpConstants.ROWATTR_NORMAL:		return( short )( nPos * nCharWidth );
	
	// Multiplying before dividing avoids the truncated width, e.g. position 10 at width 8 gives
	// 6480 / 135 = 48 rather than 40; the result is computed in int and narrowed to short.
	case WtpConstants.ROWATTR_COMPRESSED:		return( short )( nPos * nCharWidth * COMPRESSED_STANDARD_COL_COUNT / COMPRESSED_COL_COUNT );
	
	case WtpConstants.ROWATTR_DOUBLEWIDE:
	case WtpConstants.ROWATTR_DW_DH_TOP:
	case WtpConstants.ROWATTR_DW_DH_BOTTOM:		return( short )( nPos * nCharWidth * 2 );
	}
	
	return( short )( nPos * nCharWidth );
}
}
