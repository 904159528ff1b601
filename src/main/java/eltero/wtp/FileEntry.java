/*
 * Plain holder for one file's ID, path and date-time value, which FileListRequest writes out field
 * by field.
 */
package eltero.wtp;

public class FileEntry {
	public int m_nID;
	public String m_strPath;
	public int m_nDateTime;
}
