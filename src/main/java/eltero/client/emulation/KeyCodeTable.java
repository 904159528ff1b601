/*
 * Translates AWT key codes into virtual key codes using a lookup table filled once at
 * construction. Most entries pass the AWT code through unchanged. A handful of punctuation, Enter,
 * Clear and Delete keys are rewritten to fixed numbers, and a few others are redirected to another
 * key's AWT code. Callers use getVirtualKeyCode, which answers 0 for any key the table does not
 * list.
 */
package eltero.client.emulation;

import java.awt.event.KeyEvent;
import java.util.Hashtable;

import eltero.util.BaseApplication;

/*
* Maps AWT key codes to the virtual key codes sent to the host.
*/

class KeyCodeTable
{
	
	private BaseApplication m_appServices;
	/**
	 * Maps an Integer AWT key code to an Integer virtual code; only loadTable fills it and only
	 * getVirtualKeyCode reads it.
	 */
	private Hashtable keyCodes;
	public KeyCodeTable()
	{
		// Fills the table before any lookup can happen; a subclass that overrides loadTable runs
		// its override here, before the subclass's own field initializers.
		loadTable();
	}

	/**
	 * Looks up the code widened to int so that it matches the table's Integer keys; unlisted keys
	 * give 0, e.g. VK_MINUS (45) has no entry and returns 0.
	 */
	public short getVirtualKeyCode(short awtKeyCode)
	{
		// Boxing as Integer matters: Hashtable matches keys by equals, and a Short key would never
		// equal the stored Integer keys.
		Integer keyCodeInt = (Integer)keyCodes.get(new Integer(awtKeyCode));
		if (keyCodeInt == null)
		{
			return 0;
		}
		else
		{
			// Every stored value is at most 222, so narrowing to short loses nothing.
			return (short) keyCodeInt.intValue();
		}
	}

	/**
	 * Each key must appear once; a repeated put for the same key silently replaces the earlier
	 * value.
	 */
	protected void loadTable()
	{
		// A new table is created on each call, so calling loadTable again discards earlier entries
		// rather than merging with them.
		keyCodes = new Hashtable();
      
		// Enter is rewritten from AWT's 10 to 13 instead of passing through.
		keyCodes.put(new Integer(KeyEvent.VK_ENTER), new Integer(13));		// 10
		// In identity entries the virtual code equals the AWT code, so these keys reach the caller
		// unchanged.
		keyCodes.put(new Integer(KeyEvent.VK_BACK_SPACE), new Integer(KeyEvent.VK_BACK_SPACE));	// 8
		keyCodes.put(new Integer(KeyEvent.VK_TAB), new Integer(KeyEvent.VK_TAB));			// 9
		// Clear (AWT 12) becomes 101, which is the same value Numpad 5 passes through with below,
		// so both keys give the same result.
		keyCodes.put(new Integer(KeyEvent.VK_CLEAR), new Integer(101));		// 12
		keyCodes.put(new Integer(KeyEvent.VK_SHIFT), new Integer(KeyEvent.VK_SHIFT));		// 16
		keyCodes.put(new Integer(KeyEvent.VK_CONTROL), new Integer(KeyEvent.VK_CONTROL));		// 17
		keyCodes.put(new Integer(KeyEvent.VK_ALT), new Integer(KeyEvent.VK_ALT));			// 18
		keyCodes.put(new Integer(KeyEvent.VK_PAUSE), new Integer(KeyEvent.VK_PAUSE));		// 19
		keyCodes.put(new Integer(KeyEvent.VK_CAPS_LOCK), new Integer(KeyEvent.VK_CAPS_LOCK));	// 20
		keyCodes.put(new Integer(KeyEvent.VK_ESCAPE), new Integer(KeyEvent.VK_ESCAPE));		// 27
		keyCodes.put(new Integer(KeyEvent.VK_SPACE), new Integer(KeyEvent.VK_SPACE));		// 32
		keyCodes.put(new Integer(KeyEvent.VK_PAGE_UP), new Integer(KeyEvent.VK_PAGE_UP));		// 33
		keyCodes.put(new Integer(KeyEvent.VK_PAGE_DOWN), new Integer(KeyEvent.VK_PAGE_DOWN));	// 34
		keyCodes.put(new Integer(KeyEvent.VK_END), new Integer(KeyEvent.VK_END));			// 35
		keyCodes.put(new Integer(KeyEvent.VK_HOME), new Integer(KeyEvent.VK_HOME));		// 36
		keyCodes.put(new Integer(KeyEvent.VK_LEFT), new Integer(KeyEvent.VK_LEFT));		// 37
		keyCodes.put(new Integer(KeyEvent.VK_UP), new Integer(KeyEvent.VK_UP));			// 38
		keyCodes.put(new Integer(KeyEvent.VK_RIGHT), new Integer(KeyEvent.VK_RIGHT));		// 39
		keyCodes.put(new Integer(KeyEvent.VK_DOWN), new Integer(KeyEvent.VK_DOWN));		// 40
		// Comma, period and slash (AWT 44, 46, 47) are rewritten to 188, 190 and 191; the results
		// 44, 46 and 47 still occur, coming from Print Screen, Delete and Help further down.
		keyCodes.put(new Integer(KeyEvent.VK_COMMA), new Integer(188));		// 44
		keyCodes.put(new Integer(KeyEvent.VK_PERIOD), new Integer(190));	// 46
		keyCodes.put(new Integer(KeyEvent.VK_SLASH), new Integer(191));		// 47
		// Digits 0 to 9 pass through as their AWT codes 48 to 57.
		keyCodes.put(new Integer(KeyEvent.VK_0), new Integer(KeyEvent.VK_0));			// 48
		keyCodes.put(new Integer(KeyEvent.VK_1), new Integer(KeyEvent.VK_1));			// 49
		keyCodes.put(new Integer(KeyEvent.VK_2), new Integer(KeyEvent.VK_2));			// 50
		keyCodes.put(new Integer(KeyEvent.VK_3), new Integer(KeyEvent.VK_3));			// 51
		keyCodes.put(new Integer(KeyEvent.VK_4), new Integer(KeyEvent.VK_4));			// 52
		keyCodes.put(new Integer(KeyEvent.VK_5), new Integer(KeyEvent.VK_5));			// 53
		keyCodes.put(new Integer(KeyEvent.VK_6), new Integer(KeyEvent.VK_6));			// 54
		keyCodes.put(new Integer(KeyEvent.VK_7), new Integer(KeyEvent.VK_7));			// 55
		keyCodes.put(new Integer(KeyEvent.VK_8), new Integer(KeyEvent.VK_8));			// 56
		keyCodes.put(new Integer(KeyEvent.VK_9), new Integer(KeyEvent.VK_9));			// 57
		// The key is written as the literal 0x3b, which equals AWT's VK_SEMICOLON value, and it
		// maps to 186.
		keyCodes.put(new Integer(0x3b), new Integer(186));			// 59 ';' Semicolon/colon key 
		// Equals (AWT 61) becomes 187.
		keyCodes.put(new Integer(KeyEvent.VK_EQUALS), new Integer(187));	// 61
		// Letters A to Z pass through as AWT codes 65 to 90.
		keyCodes.put(new Integer(KeyEvent.VK_A), new Integer(KeyEvent.VK_A));			// 65
		keyCodes.put(new Integer(KeyEvent.VK_B), new Integer(KeyEvent.VK_B));			// 66
		keyCodes.put(new Integer(KeyEvent.VK_C), new Integer(KeyEvent.VK_C));			// 67
		keyCodes.put(new Integer(KeyEvent.VK_D), new Integer(KeyEvent.VK_D));			// 68
		keyCodes.put(new Integer(KeyEvent.VK_E), new Integer(KeyEvent.VK_E));			// 69
		keyCodes.put(new Integer(KeyEvent.VK_F), new Integer(KeyEvent.VK_F));			// 70
		keyCodes.put(new Integer(KeyEvent.VK_G), new Integer(KeyEvent.VK_G));			// 71
		keyCodes.put(new Integer(KeyEvent.VK_H), new Integer(KeyEvent.VK_H));			// 72
		keyCodes.put(new Integer(KeyEvent.VK_I), new Integer(KeyEvent.VK_I));			// 73
		keyCodes.put(new Integer(KeyEvent.VK_J), new Integer(KeyEvent.VK_J));			// 74
		keyCodes.put(new Integer(KeyEvent.VK_K), new Integer(KeyEvent.VK_K));			// 75
		keyCodes.put(new Integer(KeyEvent.VK_L), new Integer(KeyEvent.VK_L));			// 76
		keyCodes.put(new Integer(KeyEvent.VK_M), new Integer(KeyEvent.VK_M));			// 77
		keyCodes.put(new Integer(KeyEvent.VK_N), new Integer(KeyEvent.VK_N));			// 78
		keyCodes.put(new Integer(KeyEvent.VK_O), new Integer(KeyEvent.VK_O));			// 79
		keyCodes.put(new Integer(KeyEvent.VK_P), new Integer(KeyEvent.VK_P));			// 80
		keyCodes.put(new Integer(KeyEvent.VK_Q), new Integer(KeyEvent.VK_Q));			// 81
		keyCodes.put(new Integer(KeyEvent.VK_R), new Integer(KeyEvent.VK_R));			// 82
		keyCodes.put(new Integer(KeyEvent.VK_S), new Integer(KeyEvent.VK_S));			// 83
		keyCodes.put(new Integer(KeyEvent.VK_T), new Integer(KeyEvent.VK_T));			// 84
		keyCodes.put(new Integer(KeyEvent.VK_U), new Integer(KeyEvent.VK_U));			// 85
		keyCodes.put(new Integer(KeyEvent.VK_V), new Integer(KeyEvent.VK_V));			// 86
		keyCodes.put(new Integer(KeyEvent.VK_W), new Integer(KeyEvent.VK_W));			// 87
		keyCodes.put(new Integer(KeyEvent.VK_X), new Integer(KeyEvent.VK_X));			// 88
		keyCodes.put(new Integer(KeyEvent.VK_Y), new Integer(KeyEvent.VK_Y));			// 89
		keyCodes.put(new Integer(KeyEvent.VK_Z), new Integer(KeyEvent.VK_Z));			// 90
		// Numeric keypad digits and operators keep their AWT codes 96 to 111.
		keyCodes.put(new Integer(KeyEvent.VK_NUMPAD0), new Integer(KeyEvent.VK_NUMPAD0));	// 96
		keyCodes.put(new Integer(KeyEvent.VK_NUMPAD1), new Integer(KeyEvent.VK_NUMPAD1));	// 97
		keyCodes.put(new Integer(KeyEvent.VK_NUMPAD2), new Integer(KeyEvent.VK_NUMPAD2));	// 98
		keyCodes.put(new Integer(KeyEvent.VK_NUMPAD3), new Integer(KeyEvent.VK_NUMPAD3));	// 99
		keyCodes.put(new Integer(KeyEvent.VK_NUMPAD4), new Integer(KeyEvent.VK_NUMPAD4));	// 100
		keyCodes.put(new Integer(KeyEvent.VK_NUMPAD5), new Integer(KeyEvent.VK_NUMPAD5));	// 101
		keyCodes.put(new Integer(KeyEvent.VK_NUMPAD6), new Integer(KeyEvent.VK_NUMPAD6));	// 102
		keyCodes.put(new Integer(KeyEvent.VK_NUMPAD7), new Integer(KeyEvent.VK_NUMPAD7));	// 103
		keyCodes.put(new Integer(KeyEvent.VK_NUMPAD8), new Integer(KeyEvent.VK_NUMPAD8));	// 104
		keyCodes.put(new Integer(KeyEvent.VK_NUMPAD9), new Integer(KeyEvent.VK_NUMPAD9));	// 105
		keyCodes.put(new Integer(KeyEvent.VK_MULTIPLY), new Integer(KeyEvent.VK_MULTIPLY));	// 106
		keyCodes.put(new Integer(KeyEvent.VK_ADD), new Integer(KeyEvent.VK_ADD));		// 107
		keyCodes.put(new Integer(KeyEvent.VK_SEPARATOR), new Integer(KeyEvent.VK_SEPARATOR));	// 108		// =======check this one
		keyCodes.put(new Integer(KeyEvent.VK_SUBTRACT), new Integer(KeyEvent.VK_SUBTRACT));	// 109
		keyCodes.put(new Integer(KeyEvent.VK_DECIMAL), new Integer(KeyEvent.VK_DECIMAL));	// 110
		keyCodes.put(new Integer(KeyEvent.VK_DIVIDE), new Integer(KeyEvent.VK_DIVIDE));	// 111
		// Function keys F1 to F12 keep AWT codes 112 to 123.
		keyCodes.put(new Integer(KeyEvent.VK_F1), new Integer(KeyEvent.VK_F1));		// 112
		keyCodes.put(new Integer(KeyEvent.VK_F2), new Integer(KeyEvent.VK_F2));		// 113
		keyCodes.put(new Integer(KeyEvent.VK_F3), new Integer(KeyEvent.VK_F3));		// 114
		keyCodes.put(new Integer(KeyEvent.VK_F4), new Integer(KeyEvent.VK_F4));		// 115
		keyCodes.put(new Integer(KeyEvent.VK_F5), new Integer(KeyEvent.VK_F5));		// 116
		keyCodes.put(new Integer(KeyEvent.VK_F6), new Integer(KeyEvent.VK_F6));		// 117
		keyCodes.put(new Integer(KeyEvent.VK_F7), new Integer(KeyEvent.VK_F7));		// 118
		keyCodes.put(new Integer(KeyEvent.VK_F8), new Integer(KeyEvent.VK_F8));		// 119
		keyCodes.put(new Integer(KeyEvent.VK_F9), new Integer(KeyEvent.VK_F9));		// 120
		keyCodes.put(new Integer(KeyEvent.VK_F10), new Integer(KeyEvent.VK_F10));		// 121
		keyCodes.put(new Integer(KeyEvent.VK_F11), new Integer(KeyEvent.VK_F11));		// 122
		keyCodes.put(new Integer(KeyEvent.VK_F12), new Integer(KeyEvent.VK_F12));		// 123
		// Delete is rewritten from AWT's 127 to 46.
		keyCodes.put(new Integer(KeyEvent.VK_DELETE), new Integer(46));	// 127
		keyCodes.put(new Integer(KeyEvent.VK_NUM_LOCK), new Integer(KeyEvent.VK_NUM_LOCK)); 	// 144
		keyCodes.put(new Integer(KeyEvent.VK_SCROLL_LOCK), new Integer(KeyEvent.VK_SCROLL_LOCK));	// 145
		// These four keys are redirected to another key's AWT constant, so Print Screen yields 44,
		// Insert 45, Help 47 and Meta 18.
		keyCodes.put(new Integer(KeyEvent.VK_PRINTSCREEN), new Integer(KeyEvent.VK_COMMA));	// 154
		keyCodes.put(new Integer(KeyEvent.VK_INSERT), new Integer(KeyEvent.VK_MINUS));	// 155
		keyCodes.put(new Integer(KeyEvent.VK_HELP), new Integer(KeyEvent.VK_SLASH));		// 156
		// Meta gives the same 18 as Alt, so the caller cannot tell the two apart.
		keyCodes.put(new Integer(KeyEvent.VK_META), new Integer(KeyEvent.VK_ALT));		// 157
		// Back quote (192) and quote (222) pass through unchanged.
		keyCodes.put(new Integer(KeyEvent.VK_BACK_QUOTE), new Integer(KeyEvent.VK_BACK_QUOTE));// 192
		keyCodes.put(new Integer(KeyEvent.VK_QUOTE), new Integer(KeyEvent.VK_QUOTE));		// 222
		// Brackets and backslash (AWT 91, 92, 93) become 219, 220 and 221; the trailing numbers on
		// these three lines give the results, not the AWT codes.
		keyCodes.put(new Integer(KeyEvent.VK_OPEN_BRACKET), new Integer(219));	// 219
		keyCodes.put(new Integer(KeyEvent.VK_BACK_SLASH), new Integer(220));	// 220
		keyCodes.put(new Integer(KeyEvent.VK_CLOSE_BRACKET), new Integer(221));// 221
	}

}
