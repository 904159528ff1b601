/*
 * Lays out and runs the body of a message box: an optional icon and wrapped text drawn through a
 * ComponentGroup in paint, above a centered row of equal-width AWT buttons. The options value
 * selects the buttons (low four bits), the icon (bits 4-7) and the default button (bits 8-9), and
 * labels come from appServices.getString. The constructor builds everything, then addNotify
 * computes panelSize, which getPreferredSize returns, so the size is only valid once the panel is
 * in a displayed container. A button press records a response and hides the parent window.
 */
package eltero.graphics;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import eltero.util.BaseApplication;

class MessageBoxPanel extends Panel implements ActionListener, KeyListener {

	protected void processFocusEvent( FocusEvent e ) {
		// Move focus to the default button the first time we gain focus
		if( e.getID() == FocusEvent.FOCUS_GAINED && defaultButton != null ) {
			defaultButton.requestFocus();
			defaultButton = null;
		}
		super.processFocusEvent( e );
	}

	MessageBoxPanel( BaseApplication appServices, short options, String text ) {
		m_appServices = appServices;

		setLayout( null );

		enableEvents( AWTEvent.FOCUS_EVENT_MASK );
		setFocusable( true );	// takes the dialog's first focus and passes it to the default button

		contents = new ComponentGroup( this );

		addIcon( options );

		setText( text );

		setupButtons( options );

		// Escape closes the dialog only if there is a Cancel button or a single button
		for( int nIter = 0; nIter < buttons.length; nIter++ ) {
			if( buttons[ nIter ].getActionCommand().equals(
				m_appServices.getString( 5 ) ) ) {
				escapeEnabled = true;
				break;
			}
		}
		// A lone button, whatever its label, can be dismissed with Escape.
		if( buttons.length < 2 )
			escapeEnabled = true;
	}  // constructor

	public void keyTyped( KeyEvent e ) {}

	public void keyPressed( KeyEvent e ) {
		// Every button registers this panel as its key listener, so Escape on whichever button has
		// focus arrives here.
		if( e.getKeyCode() == KeyEvent.VK_ESCAPE)
			close();
	}

	public void addNotify() {
		super.addNotify();

		layoutComponents();
	}  // addNotify

	public void paint( Graphics g ) {
		super.paint( g );

		contents.paintAll( g );
	}

	private void addIcon( int options ) {
		int				iIDIcon;
		Image			image;

		// The icon type is kept in bits 4-7 of the options
		switch( options & 0xf0 ) {
			case 0:
				iIDIcon = -1;
				break;
			case 16:
				iIDIcon = 2007;
				break;
			case 32:
				iIDIcon = 2008;
				break;
			case 48:
				iIDIcon = 2009;
				break;
			case 64:
				iIDIcon = 2010;
				break;
			default:
				iIDIcon = 2009;
				break;
		}
		if( iIDIcon != -1 ) {
			image = m_appServices.getCodeBaseImage( 2054, iIDIcon );
			// If the image is missing, the panel simply has no icon and the layout reserves no
			// space for it.
			if( image == null )
				return;
			icon = new ImageHolder( image );
			contents.add( icon );
		}
	}  // addIcon

	public short getResponse() {
		return response;
	}

	public void update(Graphics g) {
		// Skips the background clear that Component.update does before painting.
		paint(g);
	}

	public void actionPerformed( ActionEvent e ) {
		String command = e.getActionCommand();

		// Strings 4 to 13 map in order to responses 0 to 9, and an unmatched command keeps the
		// previous response. Hiding the parent ends the modal setVisible in
		// MessageBoxDialog.doMessageBox.
		if( command.equals( m_appServices.getString( 4 ) ) )
			response = 0;
		else if( command.equals( m_appServices.getString( 5 ) ) )
			response = 1;
		else if( command.equals( m_appServices.getString( 6 ) ) )
			response = 2;
		else if( command.equals( m_appServices.getString( 7 ) ) )
			response = 3;
		else if( command.equals( m_appServices.getString( 8 ) ) )
			response = 4;
		else if( command.equals( m_appServices.getString( 9 ) ) )
			response = 5;
		else if( command.equals( m_appServices.getString( 10 ) ) )
			response = 6;
		else if( command.equals( m_appServices.getString( 11 ) ) )
			response = 7;
		else if( command.equals( m_appServices.getString( 12 ) ) )
			response = 8;
		else if( command.equals( m_appServices.getString( 13 ) ) )
			response = 9;
		getParent().setVisible(false);
	}  // actionPerformed

	public void keyReleased( KeyEvent e ) {}

	// -------------------- Options ------------------------------------
	private void setupButtons( short options ) {
		int				defaultIndex;

		// The button set is kept in the low four bits of the options
		switch( options & 0xf ) {
			case 0:
			case 1:
				buttons = new Button[ 1 ];
				addButton( 0, 4 );
				break;
			case 2:
				buttons = new Button[ 2 ];
				addButton( 0, 4 );
				addButton( 1, 5 );
				break;
			case 3:
				buttons = new Button[ 3 ];
				addButton( 0, 6 );
				addButton( 1, 7 );
				addButton( 2, 8 );
				break;
			case 4:
				buttons = new Button[ 3 ];
				addButton( 0, 9 );
				addButton( 1, 10 );
				addButton( 2, 5 );
				break;
			case 5:
				buttons = new Button[ 2 ];
				addButton( 0, 9 );
				addButton( 1, 10 );
				break;
			case 6:
				buttons = new Button[ 2 ];
				addButton( 0, 7 );
				addButton( 1, 5 );
				break;
			case 7:
				buttons = new Button[ 1 ];
				addButton( 0, 5 );
				break;
			case 8:
				buttons = new Button[ 3 ];
				addButton( 0, 11 );
				addButton( 1, 5 );
				addButton( 2, 12 );
				break;
			case 9:
				buttons = new Button[ 3 ];
				addButton( 0, 11 );
				addButton( 1, 13 );
				addButton( 2, 12 );
				break;
			default:
				buttons = new Button[ 1 ];
				addButton( 0, 4 );
				break;
		}

		// By default use the first button
		defaultIndex = 0;
		// A default index beyond the button count is ignored and the first button stays the
		// default, e.g. bits 0x300 with only two buttons.
		if( ( options & 0x300 ) == 0x100 )
			defaultIndex = 0;
		else if( ( options & 0x300 ) == 0x200 &&
				 buttons.length > 1 )
			defaultIndex = 1;
		else if( ( options & 0x300 ) == 0x300 &&
				 buttons.length > 2 )
			defaultIndex = 2;
		defaultButton = buttons[ defaultIndex ];
	}  // setupButtons

	// This should only be called when the panel is non-empty and is part of a displayed component
	private void layoutComponents() {
		Dimension	iconPreferredSize = new Dimension( 0, 0 );
		Dimension	textPreferredSize;
		Dimension	buttonPreferredSize;
		int			row;
		int			x;
		int			y;
		int			buttonCols;
		int			buttonsWidth;
		int			contentWidth;

		if( icon != null ) {
			iconPreferredSize = icon.getPreferredSize();
			icon.setSize( iconPreferredSize );
		}

		textPreferredSize = text.getPreferredSize();

		// Limit the message width to a third of the screen
		if( textPreferredSize.width > MAX_TEXT_WIDTH ) {
			// The text is remeasured within the capped width and unbounded height, so long
			// messages grow in lines instead of widening the box.
			textPreferredSize = text.getPreferredSize(
				new Dimension( MAX_TEXT_WIDTH, Integer.MAX_VALUE ) );
		}
		text.setSize( textPreferredSize );

		// row is the vertical middle of the top band; e.g. a 32-high icon and 20-high text give
		// row 26, the icon at y 10 and the text at y 16.
		row = MARGINS.top + Math.max( iconPreferredSize.height,
									  textPreferredSize.height ) / 2;
		if( icon != null )
			icon.setLocation( MARGINS.left, row - iconPreferredSize.height / 2 );
		text.setLocation( MARGINS.left + ( ( icon != null ) ? iconPreferredSize.width +
									   GAP_WIDTH : 0 ),
						  row - textPreferredSize.height / 2 );

		// Make all the buttons the same size, as wide as the widest
		buttonCols = buttons.length;
		buttons[ 0 ].addNotify();
		buttonPreferredSize = buttons[ 0 ].getPreferredSize();
		for( x = 1; x < buttonCols; x++ ) {
			buttonPreferredSize.width = Math.max( buttonPreferredSize.width,
							buttons[ x ].getPreferredSize().width );
		}

		// Calc how big the panel will be based on the sizes of the components
		buttonsWidth = ( buttonCols * buttonPreferredSize.width ) + ( ( buttonCols - 1 ) * GAP_WIDTH );
		contentWidth = Math.max( ( ( icon != null ) ? iconPreferredSize.width +
										GAP_WIDTH : 0 ) + textPreferredSize.width,
							buttonsWidth );
		panelSize.width = MARGINS.left + contentWidth + MARGINS.right;
		panelSize.height = MARGINS.top + Math.max( iconPreferredSize.height,
												   textPreferredSize.height ) +
				 GAP_HEIGHT + buttonPreferredSize.height + MARGINS.bottom;

		// Center the button row at the bottom
		y = panelSize.height - MARGINS.bottom - buttonPreferredSize.height;
		// E.g. a 300-wide panel with buttonsWidth 260 starts the row at x 20.
		x = ( panelSize.width - buttonsWidth ) / 2;
		for( int nIter = 0; nIter < buttonCols; nIter++ ) {
			buttons[ nIter ].setSize( buttonPreferredSize );
			buttons[ nIter ].setLocation( x, y );
			x += buttonPreferredSize.width + GAP_WIDTH;
		}
	}  // layoutComponents

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public Dimension getPreferredSize() {
		return panelSize;
	}

	void close() {
		if( escapeEnabled ) {
			// This is the same value a press of the button labelled with string 5 gives.
			response = 1;
			getParent().setVisible( false );
		}
	}

	private void setText( String string ) {
		text = new TextComponent( string );
		text.setWrap( true );
		Font font = new Font( "Dialog", Font.PLAIN, 10 );

		text.setFont( font );

		contents.add( text );
	}  // setText


	private void addButton( int nIndex, int nStringID ) {
		String		label;

		label = m_appServices.getString( nStringID );
		buttons[ nIndex ] = new Button( label );
		buttons[ nIndex ].addActionListener( this );
		buttons[ nIndex ].addKeyListener( this );
		add( buttons[ nIndex ] );
	}

	private BaseApplication		m_appServices;
	private Dimension		panelSize = new Dimension( 0, 0 );
	private ComponentGroup			contents;		// Holds the icon and the text
	private ImageHolder			icon;
	private TextComponent			text;
	private Button	buttons[];
	private Button	defaultButton;

	/**
	 * Stays 1 unless a button press sets another value.
	 */
	private short			response = 1;

	private boolean			escapeEnabled = false;

	private static final Insets MARGINS = new Insets( 10, 10, 10, 10 );
	private static final int GAP_WIDTH = 10;			// Horizontal
	private static final int GAP_HEIGHT = 10;

	/**
	 * Computed once when the class loads, from the default toolkit's screen.
	 */
	private static final int MAX_TEXT_WIDTH = Toolkit.getDefaultToolkit().getScreenSize().width / 3;
}
