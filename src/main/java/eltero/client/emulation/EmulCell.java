/*
 * Represents one screen cell: a character given as charset plus offset, an attribute bit set, a
 * second attribute byte, and foreground and background RGB ints. The default constructor makes an
 * ASCII space; the other constructors, setCell and copyCell fill all six fields.
 * getAttributeString and getCrystalAttributeString turn the two bytes into readable text for
 * toString. equals compares all six fields, and dimCell halves both colors in place.
 */
package eltero.client.emulation;

public class EmulCell
{
	/* charset values */
	protected static final byte ASCII_CHARSET = 0x01; /* ascii charset       */
	protected static final byte ASCII_SPACE = 0x20; /* ascii space         */

	protected byte m_bCharset;     /* charset                          */
	protected byte m_bOffset;      /* offset in the charset            */
	protected byte m_bAttribute;   /* attribute                        */
	protected byte m_bCrystalAttr; /* crystal attribute                */
	protected int m_nFgColorRGB;   /* foreground RGB color             */
	protected int m_nBgColorRGB;   /* background RGB color             */

	public String toString()
	{
		StringBuffer s = new StringBuffer(256);
		s.append("EmulCell[charset=");
		s.append(m_bCharset);
		s.append(",offset=");
		s.append(m_bOffset);
		s.append(",attr=(");
		s.append(EmulCell.getAttributeString(m_bAttribute));
		s.append("),crystalattr=");
		s.append(EmulCell.getCrystalAttributeString(m_bCrystalAttr));
		s.append(",fgcolor=");
		s.append(m_nFgColorRGB);
		s.append(",bgcolor=");
		s.append(m_nBgColorRGB);
		s.append("]");
		return s.toString();
	}

// ****************************************************************************
	public EmulCell(byte bCharset, byte bOffset, byte bAttribute,
	                byte bCrystalAttr, int nFgColorRGB, int nBgColorRGB)
	// ************************************************************************
	{
		m_bCharset = bCharset;
		m_bOffset = bOffset;
		m_bAttribute = bAttribute;
		m_bCrystalAttr = bCrystalAttr;
		m_nFgColorRGB = nFgColorRGB;
		m_nBgColorRGB = nBgColorRGB;
	}

// ****************************************************************************
	public EmulCell()
	// ************************************************************************
	{
		m_bCharset = ASCII_CHARSET;
		m_bOffset = ASCII_SPACE;
		m_bAttribute = 0;
		m_bCrystalAttr = 0;
		// -1 has all 32 bits set, so the foreground starts as 0xFFFFFFFF and the background as 0.
		m_nFgColorRGB = -1;
		m_nBgColorRGB = 0;
	}

// ****************************************************************************
	public EmulCell (EmulCell source)
	// ************************************************************************
	{
		// copyCell ignores null, so new EmulCell(null) leaves every field 0 rather than the
		// default space.
		copyCell(source);
	}

// ****************************************************************************
	public static String getCrystalAttributeString(byte b)
	// ****************************************************************************
	{
		StringBuffer buffer = new StringBuffer();
		// The low four bits pick the area kind; codes 0 and 9–14 all read "normal".
		switch (b & 0x0f)
		{
			default:
				buffer.append("normal");
				break;
			case 1:
				buffer.append("edit area");
				break;
			case 2:
				buffer.append("hotspot area");
				break;
			case 3:
				buffer.append("separator");
				break;
			case 4:
				buffer.append("separator lower");
				break;
			case 5:
				buffer.append("window");
				break;
			case 6:
				buffer.append("header line left");
				break;
			case 7:
				buffer.append("header line right");
				break;
			case 8:
				buffer.append("header text");
				break;
			case 15:
				buffer.append("status line");
				break;
		}
		// The high four bits are edge flags. Each set flag adds a word with a trailing comma, and
		// the last comma becomes ')'; for example, 0x31 gives "edit area (left,right)". The (byte)
		// masks are sign-extended, but the tests still depend only on bits 4–7 of b.
		if ( ( b & (byte)0xf0 ) != 0 )
		{
			buffer.append(" (");
			if ( ( b & 0x10 ) != 0 )
				buffer.append("left,");
			if ( ( b & 0x20 ) != 0 )
				buffer.append("right,");
			if ( ( b & 0x40 ) != 0 )
				buffer.append("top,");
			if ( ( b & (byte)0x80 ) != 0 )
				buffer.append("bottom,");
			buffer.setCharAt(buffer.length()-1, ')');
		}
		return buffer.toString();
	}

// ****************************************************************************
	public static String getAttributeString(byte b)
	// ****************************************************************************
	{
		StringBuffer buffer = new StringBuffer();
		// Each of the eight bits becomes a name=true/false pair, in bit order from 0x01 up to
		// 0x80.
		buffer.append("underline=").append((b & 0x01) == 0 ? "false": "true");
		buffer.append(", inverse=").append((b & 0x02) == 0 ? "false" : "true");
		buffer.append(", blink hide=").
		    append((b & 0x04) == 0 ? "false" : "true");
		buffer.append(", blink inverse=").
		    append((b & 0x08) == 0 ? "false" : "true");
		buffer.append(", blink dim=").
		    append((b & 0x10) == 0 ? "false" : "true");
		buffer.append(", column separator=").
		    append((b & 0x20) == 0 ? "false" : "true");
		buffer.append(", url=").append((b & 0x40) == 0 ? "false" : "true");
		buffer.append(", e-mail=").
		    append((b & 0x80) == 0 ? "false" : "true");
		return buffer.toString();
	}

// ****************************************************************************
	public boolean equals(EmulCell cell)
	// ****************************************************************************
	{
		// A null argument gives false; otherwise all six fields, including both colors, must
		// match.
		if ( cell == null ||
		     m_bCharset != cell.m_bCharset ||
		     m_bOffset != cell.m_bOffset ||
		     m_bAttribute != cell.m_bAttribute ||
		     m_bCrystalAttr != cell.m_bCrystalAttr ||
		     m_nFgColorRGB != cell.m_nFgColorRGB ||
		     m_nBgColorRGB != cell.m_nBgColorRGB )
			return false;
		else
			return true;
	}

// ****************************************************************************
	public void copyCell (EmulCell source)
	// ****************************************************************************
	{
		if ( source != null )
		{
			m_bCharset = source.m_bCharset;
			m_bOffset = source.m_bOffset;
			m_bAttribute = source.m_bAttribute;
			m_bCrystalAttr = source.m_bCrystalAttr;
			m_nFgColorRGB = source.m_nFgColorRGB;
			m_nBgColorRGB = source.m_nBgColorRGB;
		}
	}

// ****************************************************************************
	public void setCell (byte bCharset, byte bOffset, byte bAttribute,
	                     byte bCrystalAttr, int nFgColorRGB, int nBgColorRGB)
	// ****************************************************************************
	{
		m_bCharset = bCharset;
		m_bOffset = bOffset;
		m_bAttribute = bAttribute;
		m_bCrystalAttr = bCrystalAttr;
		m_nFgColorRGB = nFgColorRGB;
		m_nBgColorRGB = nBgColorRGB;
	}

// ****************************************************************************
	public void dimCell()
	// ****************************************************************************
	{
		// Clearing the low bit of every byte before shifting keeps a bit from sliding into the
		// byte below, so each channel is halved on its own: 0x00FF8040 becomes 0x007F4020. Because
		// >> keeps the sign bit, the default -1 becomes 0xFF7F7F7F.
		m_nFgColorRGB = ( m_nFgColorRGB & 0xFEFEFEFE ) >> 1;
		m_nBgColorRGB = ( m_nBgColorRGB & 0xFEFEFEFE ) >> 1;
	}

// ****************************************************************************
	public char getCellChar()
	// ****************************************************************************
	{
		// The mask maps the signed byte to 0–255, so offset -1 gives char 255 instead of 0xFFFF.
		return (char)(m_bOffset & 0xFF);
	}
}
