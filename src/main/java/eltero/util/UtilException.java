/*
 * The checked base exception for this package, optionally carrying a message.
 */
package eltero.util;

public class UtilException extends Exception
{
	public UtilException()
	{
		super();
	}

	public UtilException(String message)
	{
		super(message);
	}
}
