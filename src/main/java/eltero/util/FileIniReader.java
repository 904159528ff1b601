/*
 * Reads INI values from a named file through a RandomAccessFile. open and close let a caller keep
 * the file open across many lookups. Otherwise getValue opens the file for reading, searches it
 * and closes it again.
 */
package eltero.util;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileIniReader extends IniReader 
{
	private String m_strFilename;
	private RandomAccessFile file;


	public void close() throws java.io.IOException
	{
		if (file != null)
		{
			file.close();
			file = null;
		}
	}

	public boolean open(String mode) throws java.io.IOException
	{
		// Returns false when the file is already open or when RandomAccessFile rejects the mode,
		// while a file that can't be opened throws.
		if (file != null)
			return false;

		try 
		{
			file = new java.io.RandomAccessFile(m_strFilename, mode);
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public synchronized String getValue(String pcSectionName, String pcKeyName)
	{
		boolean already_open = (file != null);
		if (!already_open)
		{
			try
			{
				if (!open(MODE_READ))
					return null;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return null;
			}
		}

		String value = super.getValue(pcSectionName, pcKeyName);

		// Closes only a file this call opened, leaving a caller's open file in place.
		if (!already_open)
		{
			try
			{
				close();
			}
			catch (IOException e) { }
		}

		return value;
	}

	public static final String MODE_READ = "r";
	public static final String MODE_READ_WRITE = "rw";

	protected void moveToBeginning() throws IOException 
	{
		file.seek(0);
	}

	public FileIniReader(String sFilename)
	{
		m_strFilename = sFilename;
	}

	protected String readLine() throws IOException 
	{
		// RandomAccessFile.readLine maps each byte to one char with no charset decoding.
		return file.readLine();
	}
}
