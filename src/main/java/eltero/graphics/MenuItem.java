/*
 * Holds one menu entry's ID, text, checked and enabled flags, and a vertical offset; an item with
 * null text counts as a separator.
 */
package eltero.graphics;

class MenuItem
{
	public short		m_nID;
	public String		m_strText;
	public boolean		m_fCheckedState = false;
	public boolean		m_fEnabled;

	public int			m_nYOffset = 0;

	MenuItem(short nID, String strText, boolean fCheckedState, boolean fEnabled)
	{
		this.m_nID = nID;
		this.m_strText = strText;
		this.m_fCheckedState = fCheckedState;
		m_fEnabled = fEnabled;
	}

	boolean isSeparator()
	{
		if (m_strText != null)
			return false;
		return true;
	}
}
