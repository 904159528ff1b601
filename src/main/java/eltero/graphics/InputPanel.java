/*
 * Builds the body of a modal input dialog: an optional icon and a wrapping message painted through
 * a ComponentGroup, an AWT text field, and a row of buttons, all placed by hand with no layout
 * manager. A short mask picks the icon, the button set and the default button, and the button
 * labels come from the application's string table by numeric id. Layout runs from addNotify, once
 * peers exist, and stores the size that getPreferredSize then reports to the dialog's pack. A
 * button press, Enter in the field, or Escape when the panel is cancelable sets a response code
 * and hides the parent dialog, after which the dialog reads getResponse and getInputText.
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
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import eltero.util.BaseApplication;

/**
 * The InputPanel class implements the graphical panel that
 * is shown in an InputDialog.
 *
 * @see Panel
 * @see InputDialog
 */
 
class InputPanel extends Panel implements ActionListener, KeyListener {
    private BaseApplication m_appServices;
    private Dimension panelSize = new Dimension(0, 0);
    private ComponentGroup contentPanel;
    private ImageHolder iconView;
    private TextComponent messageView;
    private TextField inputField;
    private Button[] buttons;
    private Button defaultButton;
    /**
     * Starts at 1, the code that cancel sets and that actionPerformed gives the button labelled
     * with string 5; a label matching none of strings 4 to 13 leaves the value unchanged.
     */
    private short response = 1;
    /**
     * Set only in the constructor; while false, Escape and closing the window are ignored, and
     * only a button or Enter in the field ends the dialog.
     */
    private boolean cancelable = false;
    private static final Insets MARGIN = new Insets(10, 10, 10, 10);
    /**
     * Computed once when the class loads, as one third of the screen width, and used as the widest
     * the message may be before it is measured for wrapping.
     */
    private static final int MAX_WIDTH = Toolkit.getDefaultToolkit().getScreenSize().width / 3;

    /**
     * Labels the button at index with application string res and makes this panel its action and
     * key listener, so clicks and Escape on the button arrive here; setButtons must have created
     * the array first.
     */
    private void addButton(int index, int res) {
	String s = m_appServices.getString(res);
        buttons[index] = new Button(s);
	buttons[index].addActionListener(this);
	buttons[index].addKeyListener(this);
	add(buttons[index]);
    }

    protected void processFocusEvent(FocusEvent e) {
	// Passes focus on to the text field whenever the panel itself gains it.
	if (e.getID() == FocusEvent.FOCUS_GAINED) inputField.requestFocus();
	super.processFocusEvent(e);
    }

    /**
     * Order matters here: the icon enters contentPanel before the message, the text field is added
     * before the buttons, and the buttons must exist before the cancelable check below.
     */
    InputPanel(BaseApplication m_appServices, short mask, String text) {
	this.m_appServices = m_appServices;
	setLayout(null);
	enableEvents(AWTEvent.FOCUS_EVENT_MASK);
	contentPanel = new ComponentGroup(this);
	setIcon(mask);
	setText(text);
	createInputField();
	setButtons(mask);
	// A Button's action command defaults to its label, so this finds a button labelled with string
	// 5, which actionPerformed maps to response 1.
	for (int i = 0; i < buttons.length; i++)
	    if (buttons[i].getActionCommand().equals(this.m_appServices.getString(5))) {
		cancelable = true;
		break;
	}
	// A single-button panel is always cancelable; with mask 1, Escape gives response 1 even though
	// the sole button, labelled with string 4, would give 0.
	if (buttons.length < 2) cancelable = true;
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
	// Escape in the field or on any button goes through cancel, so it closes the dialog only when
	// the panel is cancelable.
	if (e.getKeyCode() == KeyEvent.VK_ESCAPE) cancel();
    }

    /**
     * Layout waits for peers so that font-based preferred sizes can be measured; pack in
     * InputDialog creates them, which fills panelSize before the dialog takes its size.
     */
    public void addNotify() {
	super.addNotify();
	layoutComponents();
    }

    public void paint(Graphics g) {
	super.paint(g);
	// The icon and message are not AWT children, so they are painted here through contentPanel
	// after the real components.
	contentPanel.paintAll(g);
    }

    // bits 4-7 of the mask select the icon image
    private void setIcon(int mask) {
	int id = -1;
	switch (mask & 0xf0) {
	    case 0x00: id = -1; break;
            case 0x10: id = 2007; break;
            case 0x20: id = 2008; break;
            case 0x30: id = 2009; break;
            case 0x40: id = 2010; break;
	    // Any other value in bits 4-7 uses the same image id as 0x30.
	    default: id = 2009; break;
        }
	if (id != -1) {
	    Image img = m_appServices.getCodeBaseImage(2054, id);
	    // When the image cannot be had, no icon is added, and layoutComponents then leaves no
	    // space for one.
	    if (img == null) return;
	    iconView = new ImageHolder(img);
	    contentPanel.add(iconView);
	}
    }

    public short getResponse() { return response; }

    /**
     * Paints straight over the panel without the background clear done by the default update.
     */
    public void update(Graphics g) { paint(g); }

    public void actionPerformed(ActionEvent e) {
	String s;
	// Enter in the text field counts as a press of the default button, by taking its label.
	if (e.getSource() == inputField)
	    s = defaultButton.getLabel();
	else
	    s = e.getActionCommand();
        if (s.equals(m_appServices.getString(4))) response = 0;
        else if (s.equals(m_appServices.getString(5))) response = 1;
        else if (s.equals(m_appServices.getString(6))) response = 2;
        else if (s.equals(m_appServices.getString(7))) response = 3;
        else if (s.equals(m_appServices.getString(8))) response = 4;
        else if (s.equals(m_appServices.getString(9))) response = 5;
        else if (s.equals(m_appServices.getString(10))) response = 6;
        else if (s.equals(m_appServices.getString(11))) response = 7;
        else if (s.equals(m_appServices.getString(12))) response = 8;
        else if (s.equals(m_appServices.getString(13))) response = 9;
	// Hiding the parent dialog ends its modal setVisible(true) in doInputBox, which then disposes
	// it and returns this response.
	getParent().setVisible(false);
    }

    public void keyReleased(KeyEvent e) {
    }

    public String getInputText() { return inputField.getText(); }
    public void setInputText(String s) { inputField.setText(s); }

    // bits 0-3 of the mask select the button set, bits 8-9 the default button
    private void setButtons(short mask) {
	// Values 0 and 1, and any value above 9, all give a single button labelled with string 4.
	switch (mask & 0xf) {
            case 0:
            case 1: {
                buttons = new Button[1]; addButton(0, 4);
                break;
            } case 2: {
                buttons = new Button[2]; addButton(0, 4); addButton(1, 5);
                break;
            } case 3: {
                buttons = new Button[3]; addButton(0, 6); addButton(1, 7); addButton(2, 8);
                break;
            } case 4: {
                buttons = new Button[3]; addButton(0, 9); addButton(1, 10); addButton(2, 5);
                break;
            } case 5: {
                buttons = new Button[2]; addButton(0, 9); addButton(1, 10);
                break;
            } case 6: {
                buttons = new Button[2]; addButton(0, 7); addButton(1, 5);
                break;
            } case 7: {
                buttons = new Button[1]; addButton(0, 5);
                break;
            } case 8: {
                buttons = new Button[3]; addButton(0, 11); addButton(1, 5); addButton(2, 12);
                break;
            } case 9: {
                buttons = new Button[3]; addButton(0, 11); addButton(1, 13); addButton(2, 12);
                break;
            } default: {
                buttons = new Button[1]; addButton(0, 4);
                break;
            }
        }
	// Example: mask 0x202 gives two buttons, from strings 4 and 5, with default index 1; a default
	// index past the button count falls back to the first button, as 0x300 does on a two-button
	// set.
	int i = 0;
        if ((mask & 0x300) == 0x100) i = 0;
        else if ((mask & 0x300) == 0x200 && buttons.length > 1) i = 1;
        else if ((mask & 0x300) == 0x300 && buttons.length > 2) i = 2;
	defaultButton = buttons[i];
    }

    /**
     * Places everything in panel coordinates and records the total in panelSize. Example with a 32
     * by 32 icon, a 200 by 20 message, a text field 25 high and buttons 60 and 80 wide and 24
     * high: the message sits at (52, 16), the field at y 52 and 242 wide, panelSize becomes 262 by
     * 131, and the buttons sit at y 97 with x 46 and 136.
     */
    private void layoutComponents() {
	Dimension iconSize = new Dimension(0, 0);
	if (iconView != null) {
	    iconSize = iconView.getPreferredSize();
	    iconView.setSize(iconSize);
        }
	Dimension messageSize = messageView.getPreferredSize();
	// A message wider than MAX_WIDTH is measured again with its width bounded by MAX_WIDTH and its
	// height unbounded, so the wrapping text takes more lines.
	if (messageSize.width > MAX_WIDTH) messageSize = messageView.getPreferredSize(new Dimension(MAX_WIDTH, Integer.MAX_VALUE));
	messageView.setSize(messageSize);
        // messageY is the vertical center shared by icon and message, so the shorter of the two is
        // centered against the taller.
        int messageY = MARGIN.top + Math.max(iconSize.height, messageSize.height) / 2;
	if (iconView != null) iconView.setLocation(MARGIN.left, messageY - iconSize.height / 2);
	messageView.setLocation(MARGIN.left + (iconView != null ? (iconSize.width + 10) : 0), messageY - messageSize.height / 2);
	int windowWidth = 0, windowHeight = 0;
	int inputFieldY = MARGIN.top + Math.max(iconSize.height, messageSize.height) + 10;
	inputField.setLocation(MARGIN.left, inputFieldY);
	int numButtons = buttons.length;
	buttons[0].addNotify();
	Dimension buttonSize = buttons[0].getPreferredSize();
	// Every button gets the widest preferred width and the first button's height.
	for (int i = 1; i < numButtons; i++) buttonSize.width = Math.max(buttonSize.width, buttons[i].getPreferredSize().width);
	int buttonsWidth = (numButtons) * buttonSize.width + (numButtons - 1) * 10;
	int maxWidth = Math.max((iconView != null ? (iconSize.width + 10) : 0) + messageSize.width, buttonsWidth);
        Dimension inputSize = inputField.getPreferredSize();
	inputField.setSize(maxWidth, inputSize.height);
	windowWidth = MARGIN.left + maxWidth + MARGIN.right;
	windowHeight = MARGIN.top + inputFieldY + inputSize.height + 10 + buttonSize.height + MARGIN.bottom;
	panelSize.width = windowWidth;
	panelSize.height = windowHeight;
	// Taking off the bottom margin and the button height turns windowHeight into the y of the
	// button row.
	windowHeight -= MARGIN.bottom;
	windowHeight -= buttonSize.height;
	int accumulatedButtonWidth = (windowWidth - buttonsWidth) / 2;
	for (int i = 0; i < numButtons; i++) {
	    buttons[i].setSize(buttonSize);
	    buttons[i].setLocation(accumulatedButtonWidth, windowHeight);
	    accumulatedButtonWidth += buttonSize.width + 10;
        }
    }

    /**
     * Minimum and preferred sizes are both panelSize, which stays 0 by 0 until layoutComponents
     * runs; the same Dimension object is returned each time.
     */
    public Dimension getMinimumSize() { return getPreferredSize(); }

    public Dimension getPreferredSize() { return panelSize; }

    /**
     * Reached from Escape and from the dialog's window-closing event; it sets response 1 and hides
     * the dialog only when cancelable, and otherwise does nothing.
     */
    void cancel() {
	if (cancelable) {
	    response = 1;
	    getParent().setVisible(false);
        }
    }

    private void setText(String s) {
        messageView = new TextComponent(s);
	messageView.setWrap(true);
	messageView.setFont(new Font("Dialog", Font.PLAIN, 10));
	contentPanel.add(messageView);
    }

    private void createInputField() {
	inputField = new TextField();
	// The field sends Enter to actionPerformed and Escape to keyPressed.
	inputField.addKeyListener(this);
	inputField.addActionListener(this);
	add(inputField);
    }

}
