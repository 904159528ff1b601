package eltero.client.emulation;

import java.awt.event.KeyEvent;

/* Assists in converting Java key events to codes that the PC can interpret. */
class KeyEventConverter {
   private KeyEvent m_keyEvent;

   /** Shared virtual key map, created by the first instance */
   private static KeyCodeTable m_vkm; 

   /**
    * The table is built once and shared by every instance.
    */
   public KeyEventConverter() {
      /* Create the virtual key map */
      if (m_vkm == null)
         m_vkm = new KeyCodeTable();
   }

   /** Retrieve the PC virtual key code */
   public short getPCVirtualKeyCode() {
      return m_vkm.getVirtualKeyCode((short)m_keyEvent.getKeyCode()); 
   }

   /** Set new event info */
   public void setEvent(KeyEvent ke) {
      m_keyEvent = ke;
   }

   /** Translate to PC Windows char code. */
   public short getPCCharCode() {
      char cKeyChar = m_keyEvent.getKeyChar();

      /* The following virtual keys do not produce values.  They must
         serve other purposes. */
      switch (m_keyEvent.getKeyCode()) {
      // Modifier-only keys report no char code, so getPCFlags leaves bit 0x01 clear for them.
      case KeyEvent.VK_SHIFT:
      case KeyEvent.VK_CONTROL:
      case KeyEvent.VK_ALT:
      case KeyEvent.VK_CAPS_LOCK:
      case KeyEvent.VK_NUM_LOCK:
      case KeyEvent.VK_SCROLL_LOCK:
         return 0;

      /* Bracket and backslash keys only produce a value when they
         deliver their own characters */
      case KeyEvent.VK_OPEN_BRACKET:
         // Any other character from these keys is reported as no char code.
         if (cKeyChar != '[' && cKeyChar != '{')
            return 0;
         break;
      case KeyEvent.VK_BACK_SLASH:
         if (cKeyChar != '\\' && cKeyChar != '|')
            return 0;
         break;
      case KeyEvent.VK_CLOSE_BRACKET:
         if (cKeyChar != ']' && cKeyChar != '}')
            return 0;
         break;
      }
      /* Keys with no character (CHAR_UNDEFINED, 0 on the early JDKs) */
      if (cKeyChar == KeyEvent.CHAR_UNDEFINED)
         return 0;
      // The char is cast to short, so values above 0x7FFF become negative.
      return (short)m_keyEvent.getKeyChar();
   }

   /** Retrieve the PC event flags */
   public short getPCFlags() {
      // Bits: 0x01 char code, 0x02 virtual key, 0x04 shift, 0x08 control, 0x10 alt. Example:
      // Shift+A with a mapped key code gives 0x07. setEvent must be called first.
      short nRet = 0;

      /* Translate the char code */
      if (getPCCharCode() != 0)
         nRet |= 0x01;

      /* Translate the virtual key code */
      if (getPCVirtualKeyCode() != 0)
         nRet |= 0x02;

      /* See if the shift is there */
      if (m_keyEvent.isShiftDown())
         nRet |= 0x04;

      /* See if control is pressed down */
      if (m_keyEvent.isControlDown())
         nRet |= 0x08;

      /* See if the alt key is down */
      if (m_keyEvent.isAltDown())
         nRet |= 0x10;

      return nRet;
   }
}
