/*
 * Contract for dialog buttons: a default-highlight switch plus an action command, so
 * ServerDialog.pressDefault can fire them.
 */
package eltero.client.serverdialog;

import java.awt.event.ActionEvent;

interface DialogButton extends DialogComponent
{
    public void setDefault(boolean isDefault);

// **************************  Event Handling *********************************
    public String getActionCommand();
    public void processActionEvent(ActionEvent evt);
}
