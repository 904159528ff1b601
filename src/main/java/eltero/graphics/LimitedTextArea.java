package eltero.graphics;

import java.awt.AWTEvent;
import java.awt.TextArea;
import java.awt.event.KeyEvent;

/**
* A TextArea with a maximum length. The developer sets this value to
* indicate to the user that their input will be restricted.
*/
public class LimitedTextArea extends TextArea {

	/**
	 * The maxLength field initializer runs before this body, so the value set here is the one
	 * kept.
	 */
	public LimitedTextArea( int maxLength ) {
		setMaximumLength( maxLength );
	}

	public LimitedTextArea( int maxLength, int rows, int columns ) {
		super( rows, columns );
		setMaximumLength( maxLength );
	}

	public LimitedTextArea( int maxLength, String text ) {
		super( text );
		setMaximumLength( maxLength );
	}

	public LimitedTextArea( int maxLength, String text, int rows, int columns ) {
		super( text, rows, columns );
		setMaximumLength( maxLength );
	}

	public LimitedTextArea( int maxLength, String text, int rows, int columns, int scrollbars ) {
		super( text, rows, columns, scrollbars );
		setMaximumLength( maxLength );
	}

	/**
	 * Only KEY_PRESSED events at or over the limit are filtered. Keys outside the list, such as
	 * backspace and arrows, still pass, so text can be edited at the limit.
	 */
	protected void processKeyEvent( KeyEvent e ) {
		char keyChar;

		if( e.getID() == KeyEvent.KEY_PRESSED ) {
			if( maxLength >= 0 && getText().length() >= maxLength ) {
				// Swallow keys that would add a character once the limit is reached
				keyChar = e.getKeyChar();
				if( Character.isLetterOrDigit(keyChar) ||
						"`-=~!@#$%^&*()_+[]\\{}|;\':\",./<>? \n\t".indexOf(keyChar) >= 0 )
					e.consume();
			}
		}
		super.processKeyEvent( e );
	}

	public void setMaximumLength( int nLength ) {
		maxLength = nLength;
		// A negative length, as with UNLIMITED, turns off the key filtering. A length of 0
		// swallows every listed key.
		if( maxLength >= 0 )
			enableEvents( AWTEvent.KEY_EVENT_MASK );
		else
			disableEvents( AWTEvent.KEY_EVENT_MASK );
	}

	private int maxLength = -1;
	public static final int UNLIMITED = -1;
}
