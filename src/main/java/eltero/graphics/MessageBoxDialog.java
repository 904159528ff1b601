/*
 * Shows a modal message box built from a MessageBoxPanel and returns the response the panel
 * records. doMessageBox positions the packed dialog over its parent. It then blocks in setVisible
 * until the panel hides the dialog, either from a button press or from close, and finally disposes
 * the dialog and reads the response. doModelessMessageBox runs the same call on a
 * MessageBoxThread, so the caller goes on and the response is dropped. Focus reaching the dialog
 * is forwarded to the panel, which hands it to its default button.
 */
package eltero.graphics;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;

import eltero.util.BaseApplication;

public class MessageBoxDialog extends Dialog {

	protected void processFocusEvent( FocusEvent e ) {
		if( e.getID() == FocusEvent.FOCUS_GAINED )
			panel.requestFocus();
		super.processFocusEvent( e );
	}

	public MessageBoxDialog( BaseApplication appServices, Component parent, String text ) {
		this( appServices, parent, text, null );
	}

	public MessageBoxDialog( BaseApplication appServices, Component parent, String text, String plaintextTitle ) {
		this( appServices, parent, text, plaintextTitle, (short) 1 );
	}

	public MessageBoxDialog( BaseApplication appServices, Component parent, String text,
							 String plaintextTitle, short options ) {
		this( appServices,
			  ( parent != null && parent instanceof Frame ) ? (Frame)parent : null,
			  parent, text, plaintextTitle, options );
	}

	public MessageBoxDialog( BaseApplication appServices,
							 Frame toolkitParent, Component parent,
							 String text, String plaintextTitle, short options ) {
		// With no Frame owner, a new Frame is created to own the dialog; the dialog is always
		// modal.
		super( ( toolkitParent != null ) ? toolkitParent : new Frame(), true );

		m_appServices = appServices;

		parentComponent = parent;

		// Title first from the explicit title
		if( plaintextTitle != null )
			setTitle( plaintextTitle );
		// Title next, get it from the parent
		else if( parentComponent != null && parentComponent instanceof Frame )
			setTitle( ((Frame)parentComponent).getTitle() );

		enableEvents( AWTEvent.WINDOW_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK );

		panel = new MessageBoxPanel( appServices, options, text );

		add( "Center", panel );
		// pack sizes the dialog from the panel's preferred size, which the panel computes in its
		// addNotify.
		pack();
	}

	protected void processWindowEvent( WindowEvent e ) {
		// The panel closes only when Escape is enabled for it, so otherwise the close box leaves
		// the dialog open.
		if( e.getID() == WindowEvent.WINDOW_CLOSING )
			panel.close();
		super.processWindowEvent( e );
	}

	public void doModelessMessageBox() {
		new MessageBoxThread( this, "Modeless MessageBox" ).start();
	}

	public short doMessageBox() {
		Dimension			parentSize;
		Dimension			dialogSize;
		Dimension			desktopSize;
		Point				parentLocation;
		Point				dialogLocation;

		desktopSize = getToolkit().getScreenSize();

		// Center ourselves over the parent if it is showing, otherwise use the screen origin
		if( parentComponent != null && parentComponent.isShowing() )
			parentLocation = parentComponent.getLocationOnScreen();
		else
			parentLocation = new Point( 0, 0 );

		// With no parent, the screen size and origin are used, which centers the dialog on the
		// screen; e.g. a 300x100 dialog on a 1024x768 screen lands at (362, 334).
		parentSize = ( parentComponent != null ) ? parentComponent.getSize() : desktopSize;

		dialogSize = getSize();

		// Center the message box over the parent
		dialogLocation = new Point(
			parentLocation.x + ( ( parentSize.width - dialogSize.width ) / 2 ),
			parentLocation.y + ( ( parentSize.height - dialogSize.height ) / 2 ) );
		// Adjust for too little space
		if( dialogLocation.x + dialogSize.width > desktopSize.width )
			dialogLocation.x = desktopSize.width - dialogSize.width;
		// A parent at x 900 that is 400 wide centers a 300-wide dialog at 950, which is pulled
		// back to 724.
		if( dialogLocation.y + dialogSize.height > desktopSize.height )
			dialogLocation.y = desktopSize.height - dialogSize.height;
		// These run last, so a dialog larger than the screen is pinned at 0.
		if( dialogLocation.x < 0 )
			dialogLocation.x = 0;
		if( dialogLocation.y < 0 )
			dialogLocation.y = 0;

		setLocation( dialogLocation );

		// Modal: returns once the panel hides the dialog
		setVisible( true );
		dispose();  // Remove traces

		return panel.getResponse();
	}

	private BaseApplication		m_appServices;
	private MessageBoxPanel	panel;
	private Component		parentComponent;
}
