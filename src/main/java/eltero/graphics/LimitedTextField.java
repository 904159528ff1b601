package eltero.graphics;

import java.awt.AWTEvent;
import java.awt.TextField;
import java.awt.event.KeyEvent;

/**
* A TextField with a maximum length. The developer sets this value to
* indicate to the user that their input will be restricted.
*/
public class LimitedTextField extends TextField {

	/**
	 * The maxLength field initializer runs before this body, so the value set here sticks.
	 */
	public LimitedTextField( int maxLength ) {
		setMaximumLength( maxLength );
	}

	public LimitedTextField( int maxLength, int columns ) {
		super( columns );
		setMaximumLength( maxLength );
	}

	public LimitedTextField( int maxLength, String text ) {
		super( text );
		setMaximumLength( maxLength );
	}

	public LimitedTextField( int maxLength, String text, int columns ) {
		super( text, columns );
		setMaximumLength( maxLength );
	}

	protected void processKeyEvent( KeyEvent e ) {
		char keyChar;

		if( e.getID() == KeyEvent.KEY_PRESSED ) {
			if( maxLength >= 0 && getText().length() >= maxLength ) {
				// Swallow keys that would add a character once the limit is reached
				keyChar = e.getKeyChar();
				// Unlike the text area, newline and tab are not in the list.
				if( Character.isLetterOrDigit(keyChar) ||
						"`-=~!@#$%^&*()_+[]\\{}|;\':\",./<>? ".indexOf(keyChar) >= 0 )
					e.consume();
			}
		}
		super.processKeyEvent( e );
	}

	public void setMaximumLength( int nLength ) {
		maxLength = nLength;
		// A negative length turns off the filtering; 0 swallows every listed key.
		if( maxLength >= 0 )
			enableEvents( AWTEvent.KEY_EVENT_MASK );
		else
			disableEvents( AWTEvent.KEY_EVENT_MASK );
	}

	private int maxLength = -1;
	public static final int UNLIMITED = -1;
}
