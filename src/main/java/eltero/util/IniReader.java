/*
 * Looks up values in INI text that subclasses expose through moveToBeginning and readLine. Each
 * lookup rewinds, scans to the first header that matches the section name, then reads key lines
 * until the next header or the end. The typed getValue overloads reuse the string lookup and hand
 * the text to ParseUtil with the caller's default. An absent section or key, or an IOException,
 * gives null or the default.
 */
package eltero.util;

import java.io.IOException;

public abstract class IniReader 
{
	private boolean findSection(String sectionname) throws java.io.IOException
	{
		moveToBeginning();
	  
		String line = readLine();
		while (line != null)
		{
			// Headers are compared ignoring case after trimming. sectionName returns null for
			// other lines, and null never matches.
			if (sectionname.equalsIgnoreCase(sectionName(line.trim())))
				return true;

			line = readLine();
		}

		return false;
	}

	public String getValue(String pcSectionName, String pcKeyName)
	{
		try
		{
			if (!findSection(pcSectionName))
				return null;

			return getKeyValue(pcKeyName);
		}
		catch (IOException e) { }

		return null;
	}

	public String getValue(String pcSectionName, String pcKeyName, String default_value)
	{
		String value = getValue(pcSectionName, pcKeyName);
		if (value != null)
			return value;

		return default_value;
	}

	public int getValue(String pcSectionName, String pcKeyName, int default_value)
	{
		String value = getValue(pcSectionName, pcKeyName);
		if (value != null)
			return ParseUtil.toInt(value, default_value);

		return default_value;
	}

	public boolean getValue(String pcSectionName, String pcKeyName, boolean default_value)
	{
		String value = getValue(pcSectionName, pcKeyName);
		if (value != null)
			return ParseUtil.toBoolean(value, default_value);

		return default_value;
	}

	public java.awt.Color getValue(String pcSectionName, String pcKeyName, java.awt.Color default_value) 
	{
		String value = getValue(pcSectionName, pcKeyName);
		if (value != null)
			return ParseUtil.toColor(value, default_value);

		return default_value;
	}

	protected abstract void moveToBeginning() throws IOException;
	private String sectionName(String sectionline)
	{
		if (!isSectionLine(sectionline))
			return null;

		return sectionline.substring(1, sectionline.length() - 1);
	}

	protected abstract String readLine() throws IOException;
	private String getKeyValue(String pcKeyName) throws java.io.IOException
	{
		IniEntry entry = new IniEntry();
	  
		String line = readLine();
		// Every non-header line is parsed as key=value, with no special handling for comment
		// lines. The first key that matches ignoring case wins, and only the first section found
		// is searched.
		while (line != null && !isSectionLine(line.trim()))
		{
			entry.setKeyValue(line.trim());
			if (pcKeyName.equalsIgnoreCase(entry.getKey()))
				return entry.getValue();

			line = readLine();
		}

		return null;
	}

	private boolean isSectionLine(String sectionline)
	{
		final int length = sectionline.length();
		// The shortest header is "[]", which counts as a header with an empty name.
		if (length < 2
			|| sectionline.charAt(0) != '['
			|| sectionline.charAt(length - 1) != ']')
			return false;
	  
		return true;
	}
}
