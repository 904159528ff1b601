/*
 * One state of a RectMultiStateButton: its label, its chained listeners (null until one is added)
 * and its owner.
 */
package eltero.graphics;

import java.awt.event.ActionListener;

class StateEntry
{
  public String m_strText;
  ActionListener m_alMulticast;
  final RectMultiStateButton owner;

  StateEntry(final RectMultiStateButton owner, String strText)
  {
    this.owner = owner;
    m_strText = strText;
  }
}
