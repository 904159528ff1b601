package eltero.client;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import eltero.graphics.ImageHolder;
import eltero.graphics.TextComponent;
import eltero.graphics.ComponentGroup;
import eltero.graphics.MessageBoxDialog;
import eltero.util.BaseApplication;

/**
 * Displays application information: logo, application name, version,
 * licensee, copyright and a footer text.
 */
class AboutPanel extends Panel
{
	private	BaseApplication			m_appServices;
	private ComponentGroup                  contentPanel;
	private String              releaseNumber;
	/** The overall size of this panel, which simply is the space needed by the contentPanel. */
	private	Dimension		size;
	/** The image to be displayed in the top, left corner of this panel. */
	private ImageHolder                  logo;
	/** Text for the first line of information. */
	private TextComponent                  heading1;
	/** Text for the second line of information. */
	private TextComponent                  text1;
	/** Text for the third line of information. */
	private	TextComponent                  heading2;
	/** Text for the fourth line of information. */
	private TextComponent                  text2;
	/** Text for the fifth line of information. */
	private	TextComponent                  heading3;
	/** Text for the sixth line of information. */
	private TextComponent                  text3;
	/** Text for the seventh line of information. */
	private	TextComponent                  heading4;
	/** Text for the eighth line of information. */
	private TextComponent                  text4;
	/** Text for the line at the bottom of this panel. */
	private TextComponent                  footer;
	/** Stores mouse press position for comparison to next mouse release position.. */
	private	Point	            pressPoint;
	/** Common font for labels. */
	private static final String	FONT_NAME = new String("Helvetica");
	/** Space around the inside of the overall panel. */
	private static final Insets OUTER_INSETS = new Insets(15,15,30,10);
	/** Space around the content of the overall panel. */
	private static final Insets INNER_INSETS = new Insets(15,10,20,15);

   // The validation panel (AboutDialog): logo, program name and a message.
   private ComponentGroup outer;
   private TextComponent title;
   private TextComponent message;  
   
   private static final String fontName = new String( "Helvetica" );

	/**
	 * Focus is passed on to the parent, so this panel never keeps it. The event still goes to
	 * super so focus listeners see it.
	 */
	protected void processFocusEvent(FocusEvent event)
	{
		if(event.getID() == FocusEvent.FOCUS_GAINED)
			getParent().requestFocus();
		super.processFocusEvent(event);
	}
	/**
	 * Constructs information panel.
	 * @param logo				image on top, left side of this panel
	 * @param copyright			copyright info
	 * @param applicationName	name of the application
	 * @param versionNumber		version number of the application
	 * @param versionDate		date the application was built
	 * @param releaseNumber		release number shown in the hidden message box
	 * @param portabilityMark	licensee text
	 * @param specialMention	text shown in parentheses after the licensee
	 */
	AboutPanel(BaseApplication appServices,
		Image logo,
		String copyright,
		String applicationName,
		String versionNumber,
		String versionDate,
		String releaseNumber,
		String portabilityMark,
		String specialMention)
	{
		m_appServices = appServices;

		this.releaseNumber = releaseNumber;
		// Without these masks, processFocusEvent and processMouseEvent are not called when no
		// listener is registered. Only this constructor enables them.
		enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);

		contentPanel = new ComponentGroup(this);

		// Add image
		this.logo = new ImageHolder(logo);
		contentPanel.add(this.logo);
        Font    normalFont = new Font(FONT_NAME, Font.PLAIN, 12);
        Font    boldFont = new Font(FONT_NAME, Font.BOLD, 12);

        // Add application name
        heading1 = new TextComponent(m_appServices.getString(83));
        heading1.setFont(normalFont);
        contentPanel.add(heading1);
        text1 = new TextComponent(applicationName);
        text1.setWrap(true);
        text1.setFont(boldFont);
        contentPanel.add(text1);

        // Add version string
        heading2 = new TextComponent(m_appServices.getString(54));
        heading2.setFont(normalFont);
        contentPanel.add(heading2);
        // versionNumber and versionDate are not null-checked, so a null shows as the text "null".
        // Example: "2.1" and "Jan 5" give "2.1  (Jan 5)".
        text2 = new TextComponent(new StringBuffer().append(versionNumber).append("  (").append(versionDate).append(")").toString());
        text2.setFont(boldFont);
        contentPanel.add(text2);

        // Add licensee
        heading3 = new TextComponent(m_appServices.getString(55));
        heading3.setFont(normalFont);
        contentPanel.add(heading3);
        // A null portabilityMark becomes empty, and a null specialMention leaves out the
        // parenthesised part. Example: "Acme" and "Beta" give "Acme  (Beta)"; "Acme" and null give
        // "Acme".
        text3 = new TextComponent(new StringBuffer().append(portabilityMark == null ? "" : portabilityMark).append(specialMention == null ? "" : new StringBuffer().append("  (").append(specialMention).append(")").toString()).toString());
        text3.setFont(boldFont);
        contentPanel.add(text3);

        // Add copyright
        heading4 = new TextComponent(m_appServices.getString(53));
        heading4.setFont(normalFont);
        contentPanel.add(heading4);
        text4 = new TextComponent(copyright == null ? "" : copyright);
        text4.setWrap(true);
        text4.setFont(boldFont);
        contentPanel.add(text4);

        // Add footer
        footer = new TextComponent(m_appServices.getString(56));
        footer.setWrap(true);
        footer.setFont(new Font(FONT_NAME, Font.PLAIN, 11));
        contentPanel.add(footer);

        // Layout runs once here. The size it computes is what getPreferredSize and getMinimumSize
        // return.
        layoutComponents();
	}
   /**
    * Builds the validation variant. contentPanel stays null and outer is set, which is what paint
    * checks to choose this variant's drawing.
    */
   AboutPanel( BaseApplication appServices )
   {
      outer = new ComponentGroup( this );
      // Validation logo.
      Image validationImage = appServices.getServerBaseImage( 2051, 2057 );
      // The logo is optional here. layoutValidationComponents and paint both accept a null logo.
      if( validationImage!=null )
      {
         logo = new ImageHolder( validationImage );
         logo.setStretch( true );
         outer.add( logo );
      }
      else
         logo = null;

      // Program name, version.
      title = new TextComponent( appServices.getString( 57 ) );
      title.setFont( new Font( fontName, Font.BOLD, 30 ) );
      title.setAlignment( Label.CENTER );
      title.setWrap( true );
      outer.add( title );

      
      // Descriptive message.
      message = new TextComponent( appServices.getString( 56 ) );
      message.setFont( new Font( fontName, Font.PLAIN, 10 ) );
      message.setWrap( true );
      outer.add( message );
      
      // Layout.
      layoutValidationComponents();
   }

   
   // Layout.
   private void layoutValidationComponents()
   {
      int nInset = 22;

      size = new Dimension();
      Dimension d;
      
      // Logo gets top.
      if( logo!=null )
      {
         d = logo.getPreferredSize();
         logo.setSize( d );
      }
      else
         d = new Dimension();
      
      int nLogoHeight = d.height;
      // The width is the larger of logo width + 192 and title width + 24. Example: logo 100 and
      // title 250 give max(292, 274) = 292.
      size.width = d.width + 192;

      // Title right below, with window width.
      d = title.getPreferredSize();
      title.setSize( d );
      int nTitleHeight = d.height;
      size.width = Math.max( size.width, d.width + 24 );
      
      // Message static dependent on width.
      int nMessageWidth = size.width - 24;
      // The message wraps to the width reached so far minus 24, and its height is unbounded.
      // Example: width 292 gives a 268-wide message.
      d = message.getPreferredSize( new Dimension( nMessageWidth, Integer.MAX_VALUE ) );
      message.setSize( d );

      // For width: Minimum surround logo, title, or message.
      size.width += 20 + 24;
      
      // 22 matches the inset of the box drawn in paint; 20 is padding inside that box.
      int nRunningY = 22 + 20;

      // Logo.
      if( logo!=null )
         logo.setLocation( (size.width - logo.getSize().width)/2, nRunningY );
      // The logo height is added even when the logo is null, because nLogoHeight is then 0.
      nRunningY += nLogoHeight + 25;

      // Title.
      title.setLocation( (size.width - title.getSize().width)/2, nRunningY );
      nRunningY += nTitleHeight + 20;

      // Message.
      message.setLocation( nInset + 12, nRunningY );
      
      // Total height.
      size.height = nRunningY + message.getSize().height + 6 + 22;
   }
   
	/**
	 * Processes the mouse event.
	 */
	protected void processMouseEvent(MouseEvent event)
	{
		switch(event.getID())
		{
			case MouseEvent.MOUSE_PRESSED:
				pressPoint = event.getPoint();
			break;
			case MouseEvent.MOUSE_RELEASED:
				handleRelease(event.getPoint());
			break;
		}
		super.processMouseEvent(event);
	}
	/**
	 * Paints this panel.
	 * @param g graphics object for this panel
	 */
	public void paint(Graphics g)
	{
	   // outer is non-null only for the validation variant. Its box is inset 22 on every side to
	   // match the layout.
	   if( outer!=null )
	   {
      // 3D box around edge.
      int vertInset = 22;
      int horzInset = 22;
      g.setColor( Color.gray );
      g.drawLine( horzInset, vertInset, size.width - horzInset - 1, vertInset );
      g.drawLine( horzInset, vertInset, horzInset, size.height - vertInset - 1 );
      g.setColor( Color.white );
      g.drawLine( horzInset, size.height - vertInset - 1,
                  size.width - horzInset - 1, size.height - vertInset - 1 );
      g.drawLine( size.width - horzInset - 1, vertInset,
                  size.width - horzInset - 1, size.height - vertInset - 1 );

      g.setColor( Color.black );

      // Have the container draw all children.
      outer.paintAll( g );
	      return;
	   }
		// This is a bevel on the panel edge: gray top and left, white bottom and right.
		g.setColor(Color.gray);			//top, left
		g.drawLine(0, 0, size.width - 1, 0);
		g.drawLine(0, 0, 0, size.height - 1);
		g.setColor(Color.white);		//bottom, right
		g.drawLine(0, size.height - 1, size.width - 1, size.height - 1);
		g.drawLine(size.width - 1, 0, size.width - 1, size.height - 1);
		g.setColor(Color.black);

		contentPanel.paintAll(g);
	}
	/**
	 * Lays out the components.
	 */
	private void layoutComponents()
	{
		size = new Dimension();

		// Layout the logo.
  		Dimension   logoSize;
		if(logo != null)
		{
			logoSize = logo.getPreferredSize();
			logo.setSize(logoSize.width, logoSize.height);
			logo.setLocation(OUTER_INSETS.left, OUTER_INSETS.top);
		}
		else
			logoSize = new Dimension();

		// The text column starts to the right of the logo plus its margins. Example: a 64-wide
		// logo gives 15 + 64 + 10 + 10 = 99.
		int     xPosition = OUTER_INSETS.left + logoSize.width + OUTER_INSETS.right + INNER_INSETS.left;
		int     yPosition = INNER_INSETS.top;

		// The text width is the largest preferred heading width times 3/2.
		Dimension   headingSize1 = heading1.getPreferredSize();
		Dimension   headingSize4 = heading4.getPreferredSize();
		Dimension   headingSize2 = heading2.getPreferredSize();
		Dimension   headingSize3 = heading3.getPreferredSize();
		// The column width is the widest heading times 3/2, and its height is unbounded so wrapped
		// text is limited only by width. Example: a widest heading of 80 gives 120.
		Dimension   headingContainerSize = new Dimension(Math.max(Math.max(headingSize1.width, headingSize4.width),
			Math.max(headingSize2.width, headingSize3.width)) * 3 / 2, Integer.MAX_VALUE);

		// Add first heading on top right, a little shy of the logo.
		heading1.setSize(headingSize1);
		heading1.setLocation(xPosition, yPosition);
		yPosition += headingSize1.height;

		// Add application name under first heading.
		Dimension   textSize1 = text1.getPreferredSize(headingContainerSize);
		text1.setSize(textSize1);
		text1.setLocation(xPosition, yPosition);
		yPosition += textSize1.height + 5;

		// Add second heading under application name.
		heading2.setSize(headingSize2);
		heading2.setLocation(xPosition, yPosition);
		yPosition += headingSize2.height;

		// Add version string
		Dimension   textSize2 = text2.getPreferredSize();
		text2.setSize(textSize2);
		text2.setLocation(xPosition, yPosition);
		yPosition += textSize2.height + 5;

		// Add licensee
		heading3.setSize(headingSize3);
		heading3.setLocation(xPosition, yPosition);
		yPosition += headingSize3.height;
		Dimension   textSize3 = text3.getPreferredSize();
		text3.setSize(textSize3);
		text3.setLocation(xPosition, yPosition);
		yPosition += textSize3.height + 5;

		// Add copyright
		heading4.setSize(headingSize4);
		heading4.setLocation(xPosition, yPosition);
		yPosition += headingSize4.height;

		Dimension   textSize4 = text4.getPreferredSize(headingContainerSize);
		text4.setSize(textSize4);
		text4.setLocation(xPosition, yPosition);
		yPosition += textSize4.height;

		// The footer starts below whichever is lower: the logo with its outer margins (15 + height
		// + 30), or the text with 20 below it.
		yPosition = Math.max(OUTER_INSETS.top + logoSize.height + OUTER_INSETS.bottom,
			yPosition + INNER_INSETS.bottom);
		size.width = OUTER_INSETS.left + logoSize.width + OUTER_INSETS.right + INNER_INSETS.left + headingContainerSize.width +
			INNER_INSETS.right;

		// Add footer
		Dimension   footerSize = footer.getPreferredSize(new Dimension(size.width - 30,
			Integer.MAX_VALUE));
		footer.setSize(footerSize);
		footer.setLocation(OUTER_INSETS.left, yPosition);
		size.height = yPosition + footerSize.height + 6;
	}
	/** @return the size required for this panel */
	public Dimension getMinimumSize()
	{
		// This returns the internal Dimension itself, not a copy. It is the same instance
		// getPreferredSize returns.
		return size;
	}
	/** @return the size required for this panel */
	public Dimension getPreferredSize()
	{
		return size;
	}
	/**
	 * If the mouse is pressed in the top, left corner, and released in the bottom, right
	 * corner, a message box is displayed containing the release number.
	 */
	private void handleRelease(Point releasePoint)
	{
		if(pressPoint != null)
		{
			// The press must land in the 15x15 top-left corner. Only then is pressPoint cleared,
			// so a press elsewhere stays recorded until a later press replaces it.
			if(pressPoint.x < OUTER_INSETS.left && pressPoint.y < OUTER_INSETS.top)
			{
				pressPoint = null;
				// The local size shadows the field. The check uses the panel's actual size, not
				// the laid-out size.
				Dimension   size = getSize();
				// The release must land within 15 pixels of the right edge and 15 of the bottom
				// edge. OUTER_INSETS left and top are both 15.
				if(releasePoint.x > size.width - OUTER_INSETS.left && releasePoint.y > size.height - OUTER_INSETS.top)
				{
					MessageBoxDialog  messageBox = new MessageBoxDialog(m_appServices, this, new StringBuffer().append("Hey QA person.  The release number is: ").append(releaseNumber).append(".").toString(), "QA Release Number", (short) 65);
					messageBox.doMessageBox();
				}
			}
		}
	}
}
