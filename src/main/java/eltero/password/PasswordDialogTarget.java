/*
 * Callbacks a password dialog makes on submit, password change or cancel; onLogonOK's return value
 * says whether to hide.
 */
package eltero.password;

public interface PasswordDialogTarget {
	
	public abstract boolean onLogonOK(String sUsername, String sPassword, boolean changePassword, String newPassword, String newPasswordConfirm);
	public abstract boolean onChangePwdOK(String sUsername, String sOldPassword, String sNewPassword);
	public abstract void onLogonCancel();
	public abstract void onChangePwdCancel();
}
