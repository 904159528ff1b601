package eltero.graphics;

import java.awt.Dimension;
import java.awt.Graphics;

public class MouseOverButton extends ButtonBase {

	/**
	 * While pressed, the pressed look is drawn regardless of hover, so a repaint would change
	 * nothing.
	 */
	protected void processMouseEntered() {
		super.processMouseEntered();
		// Repaint to show the mouse over image
		if( !isButtonPressed() )
			repaint();
	}

	protected void processMouseExited() {
		super.processMouseExited();
		// Repaint to remove the mouse over image
		if( !isButtonPressed() )
			repaint();
	}

	public MouseOverButton() {
		// The counter is shared by all instances, so each gets a distinct name.
		setName( "mouseoverbutton" + instanceCount++ );
	}

	/**
	* If the button is in the mouse over state, paint that image.
	* If not, paint the normal image.
	* @param g The graphics in which to paint the image.
	* @see #paintMouseOverImage
	*/
	public void paint( Graphics g ) {
		if( !isButtonPressed() &&
			isMouseContained() ) {
			// The default paintMouseOverImage draws nothing, so the hover state stays blank unless
			// a subclass overrides it.
			paintMouseOverImage( g, getSize() );
		}
		else {
			super.paint( g );
		}
	}

	/*
	 * Paint the mouse over image, if any.
	 * @param g The graphics in which to paint the image.
	 * @param size The size of the button.
	 * @see #paint
	 */
	protected void paintMouseOverImage( Graphics g, Dimension size ) {}

	public String paramString() {
		return super.paramString() + ( isFocusDefault() ? ",focusdefault" : "" );
	}

	private static int instanceCount = 0;
}
