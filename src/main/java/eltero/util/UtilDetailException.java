/*
 * A checked UtilException subtype, with an optional message.
 */
package eltero.util;

public class UtilDetailException extends UtilException
{
	public UtilDetailException()
	{
		super();
	}

	public UtilDetailException(String message)
	{
		super(message);
	}
}
