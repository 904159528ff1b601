/*
 * Static helpers for platform detection, AWT component trees, byte and string conversion, and
 * string escaping. A static initializer asks the browser security managers for property-read
 * permission where their classes exist. It then sets platform flags from the os.name system
 * property, which isMacintosh, isMacOSX and isHPUX report.
 */
package eltero.util;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Provides some utility methods for low level java operations including
 * character arrays and strings.
 */
public class SystemUtil 
{
	static
	{
		try
		{
			if (Class.forName("com.ms.security.PolicyEngine") != null)
				com.ms.security.PolicyEngine.assertPermission(com.ms.security.PermissionID.PROPERTY);
		} 
		catch (java.lang.Throwable t) { }
		// A permission that can't be asserted is silently ignored.

		try
		{
			if (Class.forName("netscape.security.PrivilegeManager") != null)
				netscape.security.PrivilegeManager.enablePrivilege("UniversalPropertyRead");
		} 
		catch (java.lang.Throwable t) { }

		try
		{
			String os_name = System.getProperty("os.name");
			// These are prefix tests, so "Mac OS X" sets both isMacintosh and isMacOSX. An
			// unlisted system leaves every flag false, as does a SecurityException while reading
			// the property.
			if (os_name.startsWith("Windows"))
			{
				isWindows = true;
				if (os_name.startsWith("Windows 95"))
					isWindows95 = true;
				else if (os_name.startsWith("Windows 98"))
					isWindows98 = true;
				else if (os_name.startsWith("Windows ME"))
					isWindowsME = true;
				else if (os_name.startsWith("Windows NT"))
					isWindowsNT = true;
			}
			else if (os_name.startsWith("Macintosh") || os_name.startsWith("macos") || os_name.startsWith("Mac OS") || os_name.startsWith("MacOS"))
			{
				isMacintosh = true;
				if (os_name.startsWith("Mac OS X"))
					isMacOSX = true;
			}
			else if (os_name.startsWith("SunOS") || os_name.startsWith("Solaris"))
				isSolaris = true;
			else if (os_name.startsWith("HP-UX"))
				isHPUX = true;
		} 
		catch (java.lang.SecurityException e) { }
	}

	/**
	 * These fields have no initializers, so the values set by the static block above, which runs
	 * first, are kept; adding "= false" would reset them.
	 */
	private static boolean 
		isWindows
	,	isWindows95
	,	isWindows98
	,	isWindowsME
	,	isWindowsNT
	,	isMacintosh
	,	isMacOSX
	,	isSolaris
	,	isHPUX;

	public static boolean isMacOSX()
	{
		return isMacOSX;
	}

	/**
	 * Walks up the parent tree while the parent is invalid and
	 * has a parent of its own, then validates the component reached.
	 *
	 * @param c The component to start at and work up from.
	**/
	public static final void validateParents(java.awt.Component c)
	{
		java.awt.Component comp = c;
		java.awt.Container cont = null;

		java.awt.Component parent = comp.getParent();
		if (parent != null)
			cont = parent.getParent();

		// Climbs while the parent is invalid and has a parent of its own, so a top-level container
		// is never chosen. For example, with a button in an invalid panel in a frame, the panel is
		// validated.
		while (cont != null && parent != null && !parent.isValid())
		{
			comp = parent;
			parent = comp.getParent();
			cont = parent.getParent();
		}

		comp.validate();
	}

	/**
	 * Copies the string into the supplied byte array.
	**/
	public final static void stringToArray(String s, byte array[], int index, int len)
	{
		// Uses the platform default charset. len must fit both the encoded bytes of s and the
		// array space after index, or arraycopy throws.
		System.arraycopy(s.getBytes(), 0, array, index, len);
	}

	private SystemUtil()
	{
		super();
	}

	public static final String arrayToString(byte array[], int index, int len)
	{
		// Decodes with the platform default charset.
		return new String(array, index, len);
	}

	public static final java.awt.Frame getFrame(java.awt.Component child) 
	{
		java.awt.Component comp = child;
		// Returns null when neither the component nor any ancestor is a Frame.
		while (comp != null && !(comp instanceof java.awt.Frame))
			comp = comp.getParent();
		return (java.awt.Frame) comp;
	}

	public static boolean isMacintosh() 
	{
		return isMacintosh;
	}

	public static String escapePropertiesValue(String s)
	{
		return escapePropertiesValue(new StringBuffer(s)).toString();
	}

	public static StringBuffer escapePropertiesValue(StringBuffer sb)
	{
		int len = sb.length();
		for (int i = 0; i < len; i++)
		{
			// Each backslash is doubled, so "a\b" becomes "a\\b". i and len step past the inserted
			// backslash so it is not doubled again.
			if (sb.charAt(i) == '\\')
			{
				sb.insert(i+1, '\\');
				i++;
				len++;
			}
		}
		return sb;
	}

	public static String findAndReplace(String s, char find, char replace)
	{
		return findAndReplace(new StringBuffer(s), find, replace).toString();
	}

	public static final String convertNullToEmpty(String s)
	{
		if (s == null)
			return "";
		return s;
	}

	public static StringBuffer findAndReplace(StringBuffer sb, char find, char replace)
	{
		int len = sb.length();
		for (int i = 0; i < len; i++)
		{
			if (sb.charAt(i) == find)
				sb.setCharAt(i, replace);
		}
		return sb;
	}

	public static final URL createURL(String sUrl)
	{
		URL url = null;

		try
		{
			// Malformed input gives null rather than an exception; the overload below resolves
			// spec against context the same way.
			url = new URL(sUrl);
		}
		catch (MalformedURLException e) { }

		return url;
	}

	public static final URL createURL(URL context, String spec)
	{
		URL url = null;

		try
		{
			url = new URL(context, spec);
		}
		catch (MalformedURLException e) { }

		return url;
	}

	public static final String createSpaceString(int length) 
	{
		// A negative length throws NegativeArraySizeException.
		char chars[] = new char[length];
		for (int i = 0; i < length; i++)
			chars[i] = ' ';
		return new String(chars);
	}

	public static String escapeHTTPString(String s) 
	{
		return escapeHTTPString(new StringBuffer(s)).toString();
	}

	public static StringBuffer escapeHTTPString(StringBuffer sb) 
	{
		int start = 0;

		// drive letter: "C:..." becomes "/C|..."
		if ( sb.length() > 1 && Character.isLetter( sb.charAt(0) ) && sb.charAt(1)==':' )
		{
			// For example, "C:\a b" becomes "/C|\a b", and the loop starts just after the '|'.
			sb.insert(0, '/');
			sb.setCharAt(2, '|');
			start = 3;
		}

		for (int i = start; i < sb.length(); i++)
		{
			final char c = sb.charAt(i);
			if (c == ' ')
			{
				sb.setCharAt(i, '%');
				// Integer.toHexString(' ') is "20", so each space becomes %20. The index then
				// moves over the inserted digits, which are never spaces.
				sb.insert(i + 1, Integer.toHexString(c));
			}
		}
		return sb;
	}

	public static boolean isHPUX() 
	{
		return isHPUX;
	}
}
