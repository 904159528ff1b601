/*
 * Holds one key=value pair parsed from an INI line. The value is stripped of one pair of enclosing
 * double quotes, and typed getters fall back to a default.
 */
package eltero.util;

public class IniEntry 
{
	private StringBuffer key;	// never set to null
	private StringBuffer value;
	private boolean trimQuotes = true;


	public void setValue(String newValue)
	{
		value.setLength(0);
		int length = newValue.length();
		int start = 0;

		// Only a matching leading and trailing quote is removed. "\"abc\"" stores abc, while
		// "\"\"" or a lone quote leaves the value empty.
		if (length > 0 && newValue.charAt(start) == '"' && newValue.charAt(length-1) == '"')
		{
			start++;
			length--;
		}

		if (start < length)
			value = new StringBuffer(newValue.substring(start, length));
	}

	public String getValue()
	{
		return value.toString();
	}

	public String getValue(String default_value) 
	{
		// An empty value counts as absent here, unlike getValue(), which returns it.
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

	public void setKeyValue(String keyEqualsValue)
	{
		String sKey   = "";
		String sValue = "";
		// Splits at the first '=', so "a=b=c" gives key a and value b=c. Text with no '=' becomes
		// the whole key with an empty value, and spaces around '=' are kept in key and value.
		int equals = keyEqualsValue.indexOf('=');
		if (equals < 0)
			sKey = keyEqualsValue;
		else 
		{
			if (equals > 0)
				sKey = keyEqualsValue.substring(0,equals);
			if (keyEqualsValue.length() > equals+1)
				sValue = keyEqualsValue.substring(equals+1);
		}

		setKey(sKey);
		setValue(sValue);
	}

	public void setTrimQuotes(boolean trim)
	{
		trimQuotes = trim;
	}

	public void setKey(String newKey)
	{
		key = new StringBuffer(newKey);
	}

	public String getKey()
	{
		return key.toString();
	}
}
