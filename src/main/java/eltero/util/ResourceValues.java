/*
 * Static lookups in a ResourceBundle that return the caller's default when the key is missing. The
 * int and boolean forms parse the found text with ParseUtil, passing it the same default.
 */
package eltero.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceValues 
{
	public static String getValue(ResourceBundle rb, String key, String default_value)
	{
		try
		{
			return rb.getString(key);
		}
		catch (MissingResourceException e) { }

		return default_value;
	}

	public static int getValue(ResourceBundle rb, String key, int default_value)
	{
		try
		{
			return ParseUtil.toInt(rb.getString(key), default_value);
		}
		catch (MissingResourceException e) { }

		return default_value;
	}

	public static boolean getValue(ResourceBundle rb, String key, boolean default_value)
	{
		try
		{
			return ParseUtil.toBoolean(rb.getString(key), default_value);
		}
		catch (MissingResourceException e) { }

		return default_value;
	}
}
