/*
 * Modal AWT dialog with two rows, each a right-aligned label, a 50-column text field and a browse
 * button, above an OK and Cancel row. Button clicks, and Enter and Escape key presses, are
 * forwarded to the ParameterDialogController held in owner, which does the saving, browsing and
 * closing. The dialog itself only lays out widgets and offers getters and setters for the two
 * field texts. The title and labels come from the application's string table by numeric id.
 */
package eltero.client;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;

import eltero.graphics.PaddedContainer;
import eltero.util.BaseApplication;

class ParameterDialog extends Dialog
{
	private BaseApplication m_appServices;
	private TextField firstField;
	private TextField secondField;

	/**
	 * Controller that receives all button and key actions; the listener classes reach it through
	 * this package-visible field.
	 */
	ParameterDialogController owner;
	/**
	 * Padding around the grid of labels and fields: 15 top, 5 left, 15 bottom, 10 right.
	 */
	private static final Insets DIALOG_INSETS = new Insets(15, 5, 15, 10);

	ParameterDialog(Frame parent, BaseApplication appServices, ParameterDialogController controller)
	{
		super(parent, true); /* get the frame so we can be modal */

		m_appServices = appServices;
		owner = controller;

		setTitle(m_appServices.getString(105));

		// create the top-level border panel
		Panel topPanel = new Panel();
		topPanel.setLayout(new BorderLayout());
		topPanel.setBackground(SystemColor.control);

		// create the main panel to display values and buttons
		Container labelsPlusTextFields = new PaddedContainer (DIALOG_INSETS);
		// GridBag places components left to right; a constraint with gridwidth REMAINDER ends the
		// row, so each browse button and the button row close their lines.
		GridBagLayout gridbag = new GridBagLayout();
		labelsPlusTextFields.setLayout (gridbag);
		GridBagConstraints c;

		// One listener of each kind is shared by every component that gets it. Text fields get
		// both, so Enter confirms and Escape cancels; buttons get only the Escape listener.
		EscapeKeyListener cancelKeyListener = new EscapeKeyListener (ParameterDialog.this);
		EnterKeyListener okKeyListener = new EnterKeyListener(ParameterDialog.this);

		// first row
		Label securityLabel = new Label(m_appServices.getString(106));
		securityLabel.setAlignment(Label.RIGHT);
		c = new GridBagConstraints();
		// A bottom inset of 5 separates the first row from the second.
		c.insets = new Insets(0, 0, 5, 0);
		c.anchor = GridBagConstraints.EAST;
		gridbag.setConstraints(securityLabel, c);
		labelsPlusTextFields.add(securityLabel);

		firstField = new TextField(50);
		c = new GridBagConstraints();
		c.insets = new Insets(0, 5, 5, 5);
		gridbag.setConstraints(firstField, c);
		labelsPlusTextFields.add(firstField);
		firstField.addKeyListener(okKeyListener);
		firstField.addKeyListener(cancelKeyListener);

		Button securityBrowse = new Button("...");
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(0, 0, 5, 0);
		gridbag.setConstraints(securityBrowse, c);
		labelsPlusTextFields.add(securityBrowse);
		securityBrowse.addActionListener (new BrowseFirstAction(ParameterDialog.this));
		securityBrowse.addKeyListener (cancelKeyListener);

		// second row
		Label dataLabel = new Label(m_appServices.getString(107));
		dataLabel.setAlignment(Label.RIGHT);
		c = new GridBagConstraints();
		c.insets = new Insets(0, 0, 5, 0);
		c.anchor = GridBagConstraints.EAST;
		gridbag.setConstraints(dataLabel, c);
		labelsPlusTextFields.add(dataLabel);

		secondField = new TextField(50);
		c = new GridBagConstraints();
		c.insets = new Insets(0, 5, 5, 5);
		gridbag.setConstraints(secondField, c);
		labelsPlusTextFields.add(secondField);
		secondField.addKeyListener(okKeyListener);
		secondField.addKeyListener(cancelKeyListener);

		Button dataBrowse = new Button ("...");
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(0, 0, 5, 0);
		gridbag.setConstraints(dataBrowse, c);
		labelsPlusTextFields.add(dataBrowse);
		dataBrowse.addActionListener (new BrowseSecondAction(ParameterDialog.this));
		dataBrowse.addKeyListener (cancelKeyListener);

		// button(s)
		Container buttons = new ButtonRow(ParameterDialog.this);
		// One row and zero columns lets the grid grow to as many columns as buttons added, here
		// two, with 5 pixels between them.
		buttons.setLayout(new GridLayout(1, 0, 5, 0));

		Button okButton = new Button(m_appServices.getString(4));
		buttons.add(okButton);
		okButton.addActionListener(new OkAction(ParameterDialog.this));
		okButton.addKeyListener (cancelKeyListener);

		Button cancelButton = new Button(m_appServices.getString(5));
		buttons.add(cancelButton);
		cancelButton.addActionListener(new CancelAction(ParameterDialog.this));
		cancelButton.addKeyListener (cancelKeyListener);

		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		// The 10-pixel top inset sets the buttons apart from the field rows.
		c.insets = new Insets(10, 0, 0, 0);
		gridbag.setConstraints(buttons, c);
		labelsPlusTextFields.add(buttons);

		topPanel.add("Center", labelsPlusTextFields);
		add("Center", topPanel);

		pack();    /* make it just big enough */
		setResizable (false);
	}


	/**
	 * Replaces the second field's text; the controller uses it to show the saved setting or a
	 * chosen file.
	 */
	void setSecondText (String text)
	{
		secondField.setText (text);
	}


	/**
	 * Returns the raw text; trimming is left to the caller when saving.
	 */
	String getSecondText ()
	{
		return (secondField.getText());
	}


	/**
	 * Replaces the first field's text; the controller uses it to show the saved setting or a
	 * chosen file.
	 */
	void setFirstText (String text)
	{
		firstField.setText (text);
	}


	/**
	 * Returns the raw text; trimming is left to the caller when saving.
	 */
	String getFirstText ()
	{
		return (firstField.getText());
	}
}
