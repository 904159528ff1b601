/*
 * Adapts one section of an IniReader to ParameterSource. Each getParameter forwards its key, the
 * fixed section name and any default to the matching IniReader.getValue, so a missing section or
 * key yields null or the default.
 */
package eltero.util;

public class IniSectionParameters implements ParameterSource 
{
	private IniReader source;
	private String section;


	public IniSectionParameters(IniReader sourceParameters, String sectionName)
	{
		source = sourceParameters;
		section = sectionName;
	}

	public String getParameter(String key)
	{
		return source.getValue(section, key);
	}

	public String getParameter(String key, String default_value)
	{
		return source.getValue(section, key, default_value);
	}

	public int getParameter(String key, int default_value)
	{
		return source.getValue(section, key, default_value);
	}

	public boolean getParameter(String key, boolean default_value)
	{
		return source.getValue(section, key, default_value);
	}

	public java.awt.Color getParameter(String key, java.awt.Color default_value)
	{
		return source.getValue(section, key, default_value);
	}

}
