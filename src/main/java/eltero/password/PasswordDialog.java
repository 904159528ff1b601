/*
 * Shows an AWT frame that collects a username, password, new password and confirmation for a
 * logon, with only the rows the caller asks for. show stores five visibility flags, then
 * updateVisibility hides or shows rows, clears the text and sets focus; the checkbox reveals the
 * confirm and new-password rows. OK or Enter reads all fields, validateInput checks them, and the
 * values go to the PasswordDialogTarget, whose return value decides whether the frame hides.
 * Cancel or closing the window first stands down an open change-password dialog, then tells the
 * target. The change-password button swaps this frame for a ChangePasswordDialog built with the
 * same target.
 */
package eltero.password;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

import netscape.security.PrivilegeManager;

import eltero.graphics.MessageBoxDialog;
import eltero.util.BaseApplication;

public class PasswordDialog extends Frame implements ActionListener, KeyListener, ItemListener {

   /**
    * Spacing between cells inside a panel; its left and top values also set the button gaps.
    */
   final static Insets smallInsets = new Insets(5, 10, 5, 10);
   /**
    * Spacing around each of the three top-level panels.
    */
   final static Insets largeInsets = new Insets(20, 10, 20, 10);
   private BaseApplication m_appServices;
   private String dialogTitle;
   private ChangePasswordDialog changePasswordDialog;
   private Panel fieldsPanel;
   private Panel newPasswordConfirmPanel;
   private TextField usernameField, passwordField, confirmPasswordField, newPasswordField, newPasswordConfirmField;  //fields
   private Label usernameLabel, passwordLabel, confirmPasswordLabel, newPasswordLabel,newPasswordConfirmLabel;  //fields
   private Checkbox changePasswordCheckbox;
   private Button okButton, cancelButton,changePasswordButton;
   /**
    * Copied from the text fields by submitLogon and checked by validateInput.
    */
   private String m_strUsername,  password, confirmPassword, newPassword, newPasswordConfirm;  
   /**
    * Stored by show and read by updateVisibility, focusTopMostShowingEdit and validateInput.
    */
   private boolean showUsername, showPassword, showNewPassword, showNewPasswordConfirm, showChangePasswordCheckbox;
   /**
    * Set only by validateInput and passed to the target on submit.
    */
   boolean changePassword = false;
   private PasswordDialogTarget m_target;
   LayoutManager layoutManager;



/**
 * When the change-password dialog is on screen, focus goes there; otherwise it goes to the first
 * visible field.
 */
public void requestFocus() {
	   if ( changePasswordDialog != null && changePasswordDialog.isVisible()) {
		   changePasswordDialog.requestFocus();
		   return;
	   }
	   this.focusTopMostShowingEdit();
}



/**
 * The change-password dialog is built before the controls. Window events are enabled so that
 * processWindowEvent sees the close request.
 */
public PasswordDialog(BaseApplication appServices, String appletTitle, PasswordDialogTarget target) {
       super(appletTitle);
       m_appServices = appServices;
       dialogTitle = appletTitle;
       m_target = target;
       this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
       createChangePasswordDialog();
       createGUI();
}

public void keyReleased(KeyEvent event) {
}

public void keyTyped(KeyEvent event) {
}

/**
 * The listener sits on every text field and the checkbox, so Enter in any of them submits just as
 * OK does.
 */
public void keyPressed(KeyEvent event) {
   int code = event.getKeyCode();
   if ( code == KeyEvent.VK_ENTER ) {
      submitLogon();
   }
}

public void itemStateChanged(ItemEvent event) {
   if ( event.getSource() == changePasswordCheckbox ) {
   		onChangePasswordToggled();
   }
}

/**
 * The blocks below run in order and later ones override earlier ones. With showPassword and
 * showChangePasswordCheckbox both true, the password block shows the confirm and new-password
 * rows, then the showPassword block near the end hides them again and unchecks the box, leaving
 * them to onChangePasswordToggled.
 */
void updateVisibility()
{
   // set the colors
	setBackground(Color.lightGray);
	setForeground(Color.black);

   // cleanup and misc
   if ( showUsername == false &&  showPassword == false && showNewPassword == false )
		fieldsPanel.setVisible(false);
   else {
      fieldsPanel.setVisible(true);
      fieldsPanel.setEnabled(true);
   }

   // The confirmation row has its own panel, so hiding it removes the whole row.
   if ( !showNewPasswordConfirm ) {
		newPasswordConfirmPanel.setVisible(false);
   } else {
      newPasswordConfirmPanel.setVisible(true);
      newPasswordConfirmPanel.setEnabled(true);
   }

   // enable/disabled visibled for the panel items
   if ( !showUsername ) {
   	   usernameLabel.setVisible(false);
   	   usernameField.setVisible(false);
   	   usernameField.setEnabled(false);
   } else {
   	   usernameLabel.setVisible(true);
   	   usernameField.setVisible(true);
       usernameField.setEnabled(true);
   }
	// Hiding the password also hides the confirm and new-password rows and the change-password
	// button.
	if ( !showPassword ) {
		passwordLabel.setVisible(false);
		passwordField.setVisible(false);
      passwordField.setEnabled(false);

		confirmPasswordLabel.setVisible(false);
		confirmPasswordField.setVisible(false);
      confirmPasswordField.setEnabled(false);

		newPasswordLabel.setVisible(false);
		newPasswordField.setVisible(false);
      newPasswordField.setEnabled(false);
		changePasswordButton.setVisible(false);
		changePasswordButton.setEnabled(false);
	} else {
		passwordLabel.setVisible(true);
		passwordField.setVisible(true);
      passwordField.setEnabled(true);

		confirmPasswordLabel.setVisible(true);
		confirmPasswordField.setVisible(true);
      confirmPasswordField.setEnabled(true);

		newPasswordLabel.setVisible(true);
		newPasswordField.setVisible(true);
      newPasswordField.setEnabled(true);
		changePasswordButton.setVisible(true);
		changePasswordButton.setEnabled(true);
   }

   // Without the checkbox the confirm and new-password rows are hidden whatever showPassword says.
   if ( !showChangePasswordCheckbox ) {
      changePasswordCheckbox.setVisible(false);
      confirmPasswordLabel.setVisible(false);
      newPasswordLabel.setVisible(false);
      confirmPasswordField.setVisible(false);
      newPasswordField.setVisible(false);
   } else {
      changePasswordCheckbox.setVisible(true);
      changePasswordCheckbox.setEnabled(true);
   }

	if ( !showNewPasswordConfirm ) {
		newPasswordConfirmLabel.setVisible(false);
		newPasswordConfirmField.setVisible(false);
		newPasswordConfirmField.setEnabled(false);
	} else {
		newPasswordConfirmLabel.setVisible(true);
		newPasswordConfirmField.setVisible(true);
      newPasswordConfirmField.setEnabled(true);
   }

   // the confirm and new password rows start hidden; the checkbox reveals them
   if ( showPassword ) {
  		confirmPasswordLabel.setVisible(false);
  		confirmPasswordField.setVisible(false);
        confirmPasswordField.setEnabled(false);
        newPasswordLabel.setVisible(false);
        newPasswordField.setVisible(false);
        newPasswordField.setEnabled(false);
        changePasswordCheckbox.setState(false);
   }

	// enable the new password fields if this is the only thing we're prompting for
   if ( showNewPassword && !showUsername && !showPassword ) {
        newPasswordLabel.setVisible(true);
        newPasswordField.setVisible(true);
        newPasswordField.setEnabled(true);
   }

   // set the fields
   usernameField.setText("");
   passwordField.setText("");
   confirmPasswordField.setText("");
   newPasswordField.setText("");
   newPasswordConfirmField.setText("");

   passwordField.setEchoChar('*');
   confirmPasswordField.setEchoChar('*');
   newPasswordField.setEchoChar('*');

	// set focus to the top-most showing edit field
	focusTopMostShowingEdit();
}

// set focus to the first field we see
public void focusTopMostShowingEdit() {
    // Checked in row order; if no flag is set, no field gets focus.
    if ( showUsername ) {
		usernameField.requestFocus();
    } else if ( showPassword ) {
		passwordField.requestFocus();
    } else if ( showNewPassword ) {
		newPasswordField.requestFocus();
    } else if ( showNewPasswordConfirm ) {
		newPasswordConfirmField.requestFocus();
    }
}

protected void processWindowEvent(WindowEvent event)
{
	int id = event.getID();
   // Closing the window counts as Cancel before the default handling runs.
   if ( id == WindowEvent.WINDOW_CLOSING ) {
         buttonCancel_Clicked();
   }
   super.processWindowEvent(event);
}

/**
 * The frame's current size is centred on the screen, e.g. a 1280x1024 screen and a 400x300 frame
 * give x=440, y=362.
 */
public void center()
{
   Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
   Dimension size = getSize();
   setBounds(screenSize.width / 2 - size.width / 2, screenSize.height / 2 - size.height / 2, size.width, size.height);
}

void freeResources()
{
	dispose();
}

/**
 * Trims first, so whitespace alone counts as empty, e.g. "  " shows message stringId and returns
 * false. str must be non-null; submitLogon passes getText values.
 */
public boolean validateNonEmpty(String str, int stringId) {
   if ( str.trim().length() == 0 ) {
      doErrorMessage(stringId);
      return false;
   }
   return true;
}


//-------------------------------------------------------
// construct controls
void createGUI()
{
   // set the colors
	setBackground(Color.lightGray);
	setForeground(Color.black);

   // use the GridBagLayout
   GridBagLayout gridbag = new GridBagLayout();
   GridBagConstraints gbc = new GridBagConstraints();
   this.setLayout(gridbag);
   layoutManager = gridbag;

   // configure the top level panels, one per row
   gbc.fill = GridBagConstraints.BOTH;
   gbc.insets = largeInsets;

   // Each panel spans the full width through REMAINDER, so each sits on its own row.
   fieldsPanel = createFieldsPanel();
   gbc.gridwidth = GridBagConstraints.REMAINDER;
   addToGrid(this,fieldsPanel,gridbag,gbc);

   newPasswordConfirmPanel = createNewPasswordConfirmPanel();
   gbc.gridwidth = GridBagConstraints.REMAINDER;
   addToGrid(this,newPasswordConfirmPanel,gridbag,gbc);

   Panel pnlButton = createButtonPanel();
   gbc.gridwidth = GridBagConstraints.REMAINDER;
   // REMAINDER height makes the button panel the last row.
   gbc.gridheight = GridBagConstraints.REMAINDER;
   addToGrid(this,pnlButton,gridbag,gbc);
}

public ChangePasswordDialog getChangePasswordDialog() {
    return changePasswordDialog;
}

void createChangePasswordDialog() {
    // Gets this frame as parent and the same target, so its callbacks reach the logon controller
    // directly.
    changePasswordDialog = new ChangePasswordDialog(m_appServices, dialogTitle, this, m_target);
}

// ------------------------------------------
// event processing
public void actionPerformed(ActionEvent event)
{
   // Sends each button to its handler by comparing the event source.
   Object target = event.getSource();
   if ( target == okButton ) {
      submitLogon();
   } else if ( target == cancelButton ) {
      buttonCancel_Clicked();
   } else if ( target == changePasswordButton ) {
   		showChangePasswordDialog();
   }
}

// ------------------------------------------
private void onChangePasswordToggled() {
	// Checking reveals the confirm row when the password is shown and the new-password row when it
	// is requested. It also disables the change-password button so only one route is used.
	// Unchecking undoes all of this, and pack resizes the frame to the rows now visible.
	boolean state = changePasswordCheckbox.getState();
	if ( state ) {
		if ( showPassword ) {
         	confirmPasswordLabel.setVisible(true);
         	confirmPasswordField.setVisible(true);
         	confirmPasswordField.setEnabled(true);
         	confirmPasswordField.requestFocus();
      }
		if ( showNewPassword ) {
			newPasswordLabel.setVisible(true);
			newPasswordField.setVisible(true);
			newPasswordField.setEnabled(true);
		}
		changePasswordButton.setEnabled(false);
	} else {
		confirmPasswordField.setVisible(false);
		confirmPasswordField.setEnabled(false);
		confirmPasswordLabel.setVisible(false);
		newPasswordLabel.setVisible(false);
		newPasswordField.setVisible(false);
		newPasswordField.setEnabled(false);
		changePasswordButton.setEnabled(true);
	}
	pack();
	validate();
	setVisible(true);
}

// ------------------------------------------
// show the logon dialog with the following configuration
public void show(boolean _showUsername, boolean _showPassword, boolean _showNewPassword, boolean _showNewPasswordConfirm, boolean _showChangePasswordCheckbox)
{
	// Stored before any layout work, because updateVisibility and focus read these fields.
	showUsername = _showUsername;
	showPassword = _showPassword;
	showNewPassword = _showNewPassword;
	showNewPasswordConfirm = _showNewPasswordConfirm;
	showChangePasswordCheckbox = _showChangePasswordCheckbox;

	pack();
   // Centring uses the size from the first pack, taken before rows are hidden; the later pack
   // shrinks the frame to the rows left showing.
   center();
  	updateVisibility();
	pack();
	validate();
	updateVisibility();
	setVisible(true);
   requestFocus();
}

// ---------------------------------------------------------------
boolean validateInput()
{
   // check the name
   if ( showUsername && !validateNonEmpty(m_strUsername, 1038) ) {
	   // A blank username blocks submit only when that row is shown.
	   usernameField.requestFocus();
	   return false;
   }

	// if the password is shown and the change password checkbox is checked,
	// the confirmation must match; then set changePassword to true
	changePassword = false;
	if ( showPassword && changePasswordCheckbox.getState() ) {
		// The confirm row must match the password row exactly, e.g. "abc" against "abd" shows 1040
		// and focuses the confirm field.
		if ( !confirmPassword.equals(password) ) {
			doErrorMessage(1040);
			confirmPasswordField.requestFocus();
			return false;
		}
		changePassword = true;
	}

   // Only the confirmation row is required to be non-blank; the new-password row itself is not
   // checked here.
   if (   showNewPasswordConfirm && !validateNonEmpty(newPasswordConfirm, 1042) ) {
	   newPasswordConfirmField.requestFocus();
	   return false;
   }

   return true;
}

//-------------------------------------------------------
public void doErrorMessage(int stringId){
   // request the Netscape top-level window privilege if it is available
    try {
            // Class.forName throws when the class is absent, so the catch is what skips the
            // privilege step outside that browser.
            if (Class.forName("netscape.security.PrivilegeManager") != null) {
                    PrivilegeManager.enablePrivilege("UniversalTopLevelWindow");
            }
    } catch (Throwable ignore) {
            //it's not netscape, skip it
    }
   
   // Shows the message text looked up by stringId, with this frame as parent and the dialog title
   // as its title.
   MessageBoxDialog box = new MessageBoxDialog(m_appServices, this, m_appServices.getErrorString(stringId), dialogTitle, (short) 49);
   box.doMessageBox();
}

private void showChangePasswordDialog() {
	// This frame is hidden while the other dialog is open; LogonController.onChangePwdOK shows it
	// again on success.
	setVisible(false);
	changePasswordDialog.setVisible(true);
}


Panel createNewPasswordConfirmPanel()
{

   Panel container = new Panel();
	container.setBackground(Color.lightGray);
	container.setForeground(Color.black);

   // The confirmation field itself comes from createFieldsPanel, so that panel must be built
   // first, as createGUI does.
   newPasswordConfirmLabel = createLabel(66);

	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	container.setLayout(gridbag);

	gbc.fill = GridBagConstraints.BOTH;
   gbc.insets = smallInsets;

   // first column
	gbc.gridwidth = 1;
   addToGrid(container,newPasswordConfirmLabel,gridbag,gbc);

   // second column
   gbc.gridwidth = GridBagConstraints.REMAINDER;
   addToGrid(container,newPasswordConfirmField,gridbag,gbc);

   return container;
}


/**
 * GridBagLayout.setConstraints stores a copy of gbc, so callers can go on changing and reusing one
 * constraints object.
 */
static void addToGrid(Container container, Component component, GridBagLayout gridbag, GridBagConstraints gbc) {
      gridbag.setConstraints(component, gbc);
      container.add(component);
}

// we need a two-column layout, so use a GridBagLayout
Panel createFieldsPanel()
{
   // initialized the private vars
   usernameField = new TextField("", 20);
   usernameField.addKeyListener(this);
   passwordField = new TextField("", 20);
   passwordField.addKeyListener(this);
   confirmPasswordField = new TextField("", 20);
   confirmPasswordField.addKeyListener(this);
   newPasswordField = new TextField("", 20);
   newPasswordField.addKeyListener(this);
   newPasswordConfirmField = new TextField("", 20);
   newPasswordConfirmField.addKeyListener(this);

   Panel container = new Panel();
	container.setBackground(Color.lightGray);
	container.setForeground(Color.black);

   changePasswordCheckbox = new Checkbox(m_appServices.getString(63));
   changePasswordCheckbox.addItemListener(this);
   changePasswordCheckbox.addKeyListener(this);

   usernameLabel = createLabel(60);
   passwordLabel = createLabel(61);
   confirmPasswordLabel = createLabel(62);
   newPasswordLabel = createLabel(65);

	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	container.setLayout(gridbag);

	gbc.fill = GridBagConstraints.BOTH;
   gbc.insets = smallInsets;

   // first row
	gbc.gridwidth = 1;
   addToGrid(container,usernameLabel,gridbag,gbc);
   gbc.gridwidth = GridBagConstraints.REMAINDER;
   addToGrid(container,usernameField,gridbag,gbc);

   // second row
	gbc.gridwidth = 1;
   addToGrid(container,passwordLabel,gridbag,gbc);
   gbc.gridwidth = GridBagConstraints.REMAINDER;
   addToGrid(container,passwordField,gridbag,gbc);

   // third row
	gbc.gridwidth = 1;
   addToGrid(container,confirmPasswordLabel,gridbag,gbc);
   gbc.gridwidth = GridBagConstraints.REMAINDER;
   addToGrid(container,confirmPasswordField,gridbag,gbc);

   // forth row
	gbc.gridwidth = 1;
   addToGrid(container,newPasswordLabel,gridbag,gbc);
   gbc.gridwidth = GridBagConstraints.REMAINDER;
   addToGrid(container,newPasswordField,gridbag,gbc);

   // fifth row - Change Password checkbox
	gbc.gridwidth = 1;
   // The empty label fills the first column so the checkbox lines up with the fields.
   addToGrid(container,new Label(""),gridbag,gbc);
   gbc.gridwidth = GridBagConstraints.REMAINDER;
   addToGrid(container,changePasswordCheckbox,gridbag,gbc);

   return container;
}

Panel createButtonPanel()
{
   Panel container = new Panel();
   // One row of four cells with a 10-pixel horizontal gap and a 15-pixel vertical gap (5 + 10).
   container.setLayout(new GridLayout(1, 4,  smallInsets.left, smallInsets.top + 10) );

	container.setBackground(Color.lightGray);
	container.setForeground(Color.black);

   okButton = new Button(m_appServices.getString(4));
   okButton.addActionListener(this);
   cancelButton = new Button(m_appServices.getString(5));
   cancelButton.addActionListener(this);
   changePasswordButton = new Button(m_appServices.getString(67));
   changePasswordButton.addActionListener(this);

	// Fills the first cell so the three buttons sit to the right.
	container.add( new Label(""));  // empty spacer cell
	container.add(okButton);
	container.add(cancelButton);
	container.add(changePasswordButton);

	return container;
}

private void submitLogon() {
	//get field values
	m_strUsername = usernameField.getText();
	password = passwordField.getText();
	confirmPassword = confirmPasswordField.getText();
	newPassword = newPasswordField.getText();
	newPasswordConfirm = newPasswordConfirmField.getText();
	// validate the input before proceeding
	if ( !validateInput() ) return;
	// notify the target
	boolean dismiss = m_target.onLogonOK(m_strUsername, password, changePassword, newPassword, newPasswordConfirm);
	// LogonController.onLogonOK returns false, so with that target the frame stays visible after
	// submit.
	if ( dismiss )
		setVisible(false);
}

private void buttonCancel_Clicked() {
	// tell the change password dialog if its around to stand-down
	if ( changePasswordDialog != null && changePasswordDialog.isVisible())
		changePasswordDialog.buttonCancel_Clicked();
	// The target is told before the frame hides.
	m_target.onLogonCancel();
	setVisible(false);
}

Label createLabel(int index)
{
    // Label text comes from the application's string table by index.
    return new Label(m_appServices.getString(index));
}

} //PasswordDialog
