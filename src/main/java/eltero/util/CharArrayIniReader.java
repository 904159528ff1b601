/*
 * Serves INI lines from an in-memory char array, keeping a read position that moveToBeginning
 * resets to 0.
 */
package eltero.util;

import java.io.IOException;

public class CharArrayIniReader extends IniReader 
{
	private char[] chars;
	private int position;


	protected void moveToBeginning() throws IOException 
	{
		position = 0;
	}

	public CharArrayIniReader(char[] fromMe)
	{
		chars = fromMe;
	}

	protected String readLine() throws IOException 
	{
		if (position > chars.length)
			throw new IOException("Attempt to read past the end of the buffer.");
		if (position == chars.length)
			return null;

		StringBuffer sb = new StringBuffer();
		while (position < chars.length && chars[position] != '\r' && chars[position] != '\n')
		{
			sb.append(chars[position]);
			position++;
		}

		// Accepts "\r", "\n" or "\r\n" as one line end, so "a\r\nb" yields "a", then "b", then
		// null.
		if (position < chars.length && chars[position] == '\r')
			position++;
		if (position < chars.length && chars[position] == '\n')
			position++;

		return sb.toString();
	}
}
