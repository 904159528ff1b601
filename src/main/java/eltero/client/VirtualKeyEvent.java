/*
 * AWT event that carries a short virtual key code and a short modifier value.
 */
package eltero.client;

import java.awt.AWTEvent;

public class VirtualKeyEvent extends AWTEvent
{
		private short m_nVirtualKeyCode, m_nModifiers;

		/**
		 * One above AWT's reserved range, so this ID cannot clash with AWT's own event IDs.
		 */
		public static final int VIRTUAL_KEY_GENERATED = AWTEvent.RESERVED_ID_MAX + 1;

		public VirtualKeyEvent(Object source, int id, short virtualKeyCode, short modifiers)
		{
				super(source, id);
				m_nVirtualKeyCode = virtualKeyCode;
				m_nModifiers = modifiers;
		}

		public short getVirtualKeyCode()
		{
				return m_nVirtualKeyCode;
		}

		public short getModifiers()
		{
				return m_nModifiers;
		}

		public String paramString()
		{
				return "keycode=" + m_nVirtualKeyCode + ",modifiers=" + m_nModifiers;
		}
}
