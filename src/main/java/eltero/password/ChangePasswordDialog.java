/*
 * Builds a frame with a username field, three masked password fields and OK and Cancel buttons. OK
 * or Enter in any field validates the input, shows an error box over this window if it fails, and
 * otherwise hands the username, old and new password to the target's onChangePwdOK. Cancel or
 * closing the window hides it and calls the target's onChangePwdCancel.
 */
package eltero.password;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

import netscape.security.PrivilegeManager;

import eltero.graphics.MessageBoxDialog;
import eltero.util.BaseApplication;

// the change-password window, opened from the logon window PasswordDialog
public class ChangePasswordDialog extends Frame implements ActionListener, KeyListener {

   private BaseApplication m_appServices;
   private String dialogTitle;
   private PasswordDialog m_parent;
   private PasswordDialogTarget m_target;
   private TextField usernameField, oldPasswordField, newPasswordField, confirmPasswordField;
   private Button okButton, cancelButton;

public ChangePasswordDialog(BaseApplication appServices, String appletTitle, PasswordDialog parent, PasswordDialogTarget target) {
       super(appletTitle);
       m_appServices = appServices;
       dialogTitle = appletTitle;
       m_parent = parent;
       m_target = target;
       // Enabling window events lets processWindowEvent receive WINDOW_CLOSING without a
       // registered WindowListener.
       this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
       createGUI();
       pack();
}

public void keyReleased(KeyEvent event) {
}

public void keyTyped(KeyEvent event) {
}

public void keyPressed(KeyEvent event) {
   // createField registers this dialog as key listener on all four fields, so Enter in any of them
   // submits.
   if ( event.getKeyCode() == KeyEvent.VK_ENTER ) {
      submitChange();
   }
}

public void actionPerformed(ActionEvent event)
{
   Object target = event.getSource();
   if ( target == okButton ) {
      submitChange();
   } else if ( target == cancelButton ) {
      buttonCancel_Clicked();
   }
}

protected void processWindowEvent(WindowEvent event)
{
   // Closing the window counts as Cancel, so the target still hears onChangePwdCancel; the event
   // then goes on to the superclass.
   if ( event.getID() == WindowEvent.WINDOW_CLOSING ) {
         buttonCancel_Clicked();
   }
   super.processWindowEvent(event);
}

// open where the logon window was
public void setVisible(boolean visible)
{
   // Only a hidden-to-shown change moves the window onto the parent's position and focuses the
   // username; any other call goes straight to the superclass.
   if ( visible && !isVisible() ) {
      Point location = m_parent.getLocation();
      setLocation(location.x, location.y);
      super.setVisible(true);
      usernameField.requestFocus();
      return;
   }
   super.setVisible(visible);
}

void buttonCancel_Clicked() {
	setVisible(false);
	// The window is hidden before the target is told, so a target that reshows the logon window
	// finds this one already gone.
	m_target.onChangePwdCancel();
}

private void submitChange() {
   String username = usernameField.getText();
   String oldPassword = oldPasswordField.getText();
   String newPassword = newPasswordField.getText();
   // A username of only spaces is rejected; the old password is not checked and may be empty.
   if ( username.trim().length() == 0 ) {
      doErrorMessage(1038);
      usernameField.requestFocus();
      return;
   }
   // The comparison is exact and untrimmed, so an empty new password with an empty confirmation
   // passes.
   if ( !newPassword.equals(confirmPasswordField.getText()) ) {
      doErrorMessage(1040);
      confirmPasswordField.requestFocus();
      return;
   }
   m_target.onChangePwdOK(username, oldPassword, newPassword);
}

public void doErrorMessage(int stringId){
   // request the Netscape top-level window privilege if it is available
    try {
            // Class.forName throws when the class is absent, and the catch also swallows a failing
            // enablePrivilege, so the box is shown either way.
            if (Class.forName("netscape.security.PrivilegeManager") != null) {
                    PrivilegeManager.enablePrivilege("UniversalTopLevelWindow");
            }
    } catch (Throwable ignore) {
            //it's not netscape, skip it
    }

   MessageBoxDialog box = new MessageBoxDialog(m_appServices, this, m_appServices.getErrorString(stringId), dialogTitle, (short) 49);
   box.doMessageBox();
}

// two columns of labels and fields over a row of buttons
void createGUI()
{
	setBackground(Color.lightGray);
	setForeground(Color.black);

   GridBagLayout gridbag = new GridBagLayout();
   GridBagConstraints gbc = new GridBagConstraints();
   setLayout(gridbag);
   gbc.fill = GridBagConstraints.BOTH;
   gbc.insets = PasswordDialog.smallInsets;

   usernameField = createField(gridbag, gbc, 60, (char) 0);
   oldPasswordField = createField(gridbag, gbc, 61, '*');
   newPasswordField = createField(gridbag, gbc, 65, '*');
   confirmPasswordField = createField(gridbag, gbc, 66, '*');

   Panel container = new Panel();
   // One row of three equal columns; the empty label fills the first, pushing OK and Cancel into
   // the right two.
   container.setLayout(new GridLayout(1, 3, PasswordDialog.smallInsets.left, PasswordDialog.smallInsets.top + 10));
   okButton = new Button(m_appServices.getString(4));
   okButton.addActionListener(this);
   cancelButton = new Button(m_appServices.getString(5));
   cancelButton.addActionListener(this);
   container.add(new Label(""));  // empty spacer cell
   container.add(okButton);
   container.add(cancelButton);

   gbc.insets = PasswordDialog.largeInsets;
   // REMAINDER puts the button panel on its own row spanning both columns.
   gbc.gridwidth = GridBagConstraints.REMAINDER;
   PasswordDialog.addToGrid(this, container, gridbag, gbc);
}

TextField createField(GridBagLayout gridbag, GridBagConstraints gbc, int labelIndex, char echoChar)
{
   TextField field = new TextField("", 20);
   field.addKeyListener(this);
   // An echo character of 0 leaves the text readable, which only the username field uses.
   if ( echoChar != 0 )
      field.setEchoChar(echoChar);
   // The label takes one cell and the field ends the row, so each call adds one row; gbc is shared
   // and stays at REMAINDER afterwards.
   gbc.gridwidth = 1;
   PasswordDialog.addToGrid(this, new Label(m_appServices.getString(labelIndex)), gridbag, gbc);
   gbc.gridwidth = GridBagConstraints.REMAINDER;
   PasswordDialog.addToGrid(this, field, gridbag, gbc);
   return field;
}

} //ChangePasswordDialog
