package eltero.util;

public class IniEntry 
{
	private StringBuffer key;	// never set to null
	private StringBuffer value;
	private boolean trimQuotes = true;


	public void setValue(String s)
	{
		value.setLength(0);
		int length = s.length();
		int start = 0;

		if (length > 0 && s.charAt(start) == '"' && s.charAt(length-1) == '"')
		{
			start++;
			length--;
		}

		if (start < length)
			value = new StringBuffer(s.substring(start, length));
	}

	public String getValue()
	{
		return value.toString();
	}

	public String getValue(String default_value) 
	{
		if (value.length() > 0)
			return value.toString();

		return default_value;
	}

	public short getValue(short default_value)
	{
		return ParseUtil.toShort(value.toString(), default_value);
	}

	public int getValue(int default_value)
	{
		return ParseUtil.toInt(value.toString(), default_value);
	}

	public IniEntry()
	{
		key = new StringBuffer();
		value = new StringBuffer();
	}


	public IniEntry(String sKeyEqualsValue) 
	{
		this();
		setKeyValue(sKeyEqualsValue);
	}

	public boolean getValue(boolean default_value) 
	{
		return ParseUtil.toBoolean(value.toString(), default_value);
	}

	public java.awt.Color getValue(java.awt.Color default_value)
	{
		return ParseUtil.toColor(value.toString(), default_value);
	}

	public void setKeyValue(String s)
	{
		String sKey   = "";
		String sValue = "";
		int equals = s.indexOf('=');
		if (equals < 0)
			sKey = s;
		else 
		{
			if (equals > 0)
				sKey = s.substring(0,equals);
			if (s.length() > equals+1)
				sValue = s.substring(equals+1);
		}

		setKey(sKey);
		setValue(sValue);
	}

	public void setTrimQuotes(boolean trim)
	{
		trimQuotes = trim;
	}

	public void setKey(String s)
	{
		key = new StringBuffer(s);
	}

	public String getKey()
	{
		return key.toString();
	}
}
