/*
 * Turns binary dialog messages from the server into ServerDialog windows and sends the user's
 * actions back as DataRequest messages over the shared connection. handleDialogBox parses a
 * creation message: a header that builds the dialog, then a run of tagged control records, each
 * read field by field with readShort and readStrings and passed to a ServerDialog add method. The
 * dialog joins the dialogs list only at the closing record, and handleDialogBoxUpdate later finds
 * it there by ID to change controls, show it or close it. The list works as a stack: showing
 * disables the dialog below the top, and closing re-enables the new top or the saved parent
 * component.
 */
package eltero.client.serverdialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

import eltero.util.BaseApplication;
import eltero.wtp.DataRequest;
import eltero.wtp.DataReply;
import eltero.wtp.DialogDataReply;
import eltero.wtp.WtpConnection;

public class DialogManager {

	/**
	 * Passed to every ServerDialog this manager builds.
	 */
	private BaseApplication m_appServices;

	/**
	 * Connection on which every outgoing DataRequest is built.
	 */
	private WtpConnection session;

	/**
	 * Replaced by each creation message; updates that show the first dialog or close the last one
	 * enable, disable and focus it.
	 */
	private Component parentComponent;

	/**
	 * Dialogs whose creation message reached its closing record, oldest first; the last element is
	 * treated as the top dialog when showing and closing.
	 */
	private Vector dialogs = new Vector(1);

	public DialogManager(BaseApplication m_appServices, WtpConnection session) {
		this.m_appServices = m_appServices;
		this.session = session;
	}

	/**
	 * Each send method packs its arguments into a DataRequest with a fixed type code (3 here) and
	 * sends it at once; int arguments are narrowed to short, so 40000 goes out as -25536.
	 */
	void sendControlValue(int nDialogID, int nValue) {
		DataRequest dialogMessage = new DataRequest(
			session,
			(short)nDialogID,
			(short)nValue,
			(byte)3,
			(short)0
		);
		dialogMessage.send();
	}

	/**
	 * Type code 1 with the control ID and a zero value field.
	 */
	void sendControlAction(int nDialogID, int nControlID) {
		DataRequest dialogMessage = new DataRequest(
			session,
			(short)nDialogID,
			(short)nControlID,
			(byte)1,
			(short)0
		);
		dialogMessage.send();
	}

	/**
	 * Type code 2 carries both the control ID and its selection value.
	 */
	void sendControlSelection(int nDialogID, int nControlID, int nValue) {
		DataRequest dialogMessage = new DataRequest(
			session,
			(short)nDialogID,
			(short)nControlID,
			(byte)2,
			(short)nValue
		);
		dialogMessage.send();
	}

	/**
	 * Type codes 4 and 5 (the next method) send only the dialog ID, with zeros in the control and
	 * value fields.
	 */
	void sendDialogNotification(int nDialogID) {
		DataRequest dialogMessage = new DataRequest(
			session,
			(short)nDialogID,
			(short)0,
			(byte)4,
			(short)0
		);
		dialogMessage.send();
	}

	void sendDialogRequest(int nDialogID) {
		DataRequest dialogMessage = new DataRequest(
			session,
			(short)nDialogID,
			(short)0,
			(byte)5,
			(short)0
		);
		dialogMessage.send();
	}

	/**
	 * Uses the DataRequest constructor that takes a String in place of the trailing short, with
	 * type code -127.
	 */
	void sendControlText(int nDialogID, int nControlID, String sText) {
		DataRequest dialogMessage = new DataRequest(
			session,
			(short)nDialogID,
			(short)nControlID,
			(byte)-127,
			sText
		);
		dialogMessage.send();
	}

	/**
	 * Linear search by ID that returns the first match, or null when no stored dialog has it,
	 * including one whose creation message never reached its closing record.
	 */
	private ServerDialog findDialog(int nDialogID) {
		for (
			Enumeration e = dialogs.elements();
			e.hasMoreElements();
		) {
			ServerDialog dialog = (ServerDialog)e.nextElement();
			if (dialog.getID() == nDialogID) {
				return dialog;
			}
		}
		return null;
	}

	// Reads a big-endian 16-bit value.
	private short readShort(byte[] srcArray, int nStartPos) {
		// Masking with 0xFF stops sign extension of each byte; for example 0x01 0x2C gives 256 +
		// 44 = 300, and 0xFF 0xFE gives 65534, which the cast turns into -2.
		return (short)(
			((srcArray[nStartPos] & 0xFF) << 8) +
			(srcArray[nStartPos + 1] & 0xFF)
		);
	}

	// Reads length-prefixed strings into the array; returns the new position.
	private int readStrings(byte[] srcArray, int nStartPos, String[] strings) {
		// Each entry is a two-byte length followed by that many bytes, decoded with the platform
		// default charset; lengths 3 and 5 starting at 10 return 10 + 2 + 3 + 2 + 5 = 22. An empty
		// array returns the start unchanged, and a negative length makes the String constructor
		// throw IndexOutOfBoundsException.
		for (int n = 0; n < strings.length; n++) {
			short nLen = readShort(srcArray, nStartPos);
			nStartPos += 2;
			strings[n] = new String(srcArray, nStartPos, nLen);
			nStartPos += nLen;
		}
		return nStartPos;
	}

	/**
	 * Parses under the manager's lock, so creation and update parsing never interleave. A message
	 * whose lengths, counts or offsets run past the data is dropped silently, and a dialog built
	 * before the failure is not stored.
	 */
	public synchronized void handleDialogBox(
		DataReply dialogMessage,
		Frame parentFrame,
		Component parentComponent,
		Point parentOffset,
		Dimension parentSize
	) {
		try {
			parseDialogBox(
				dialogMessage,
				parentFrame,
				parentComponent,
				parentOffset,
				parentSize
			);
		} catch (IndexOutOfBoundsException e) {
			// Lengths or counts that do not fit the message: ignore it
		} catch (NegativeArraySizeException e) {
			// Negative item count: ignore the message
		}
	}

	private void parseDialogBox(
		DataReply dialogMessage,
		Frame parentFrame,
		Component parentComponent,
		Point parentOffset,
		Dimension parentSize
	) {
		// Saved before the header is checked, so even a rejected message replaces the component
		// that later updates use.
		this.parentComponent = parentComponent;

		int i = 0;

		// Parsing stops at getLength rather than at the array's end; only the array bounds are
		// checked, so a record that crosses nLength is still read in full.
		short nLength = dialogMessage.getLength();
		byte[] srcArray = dialogMessage.getData();

		// Header
		if (srcArray[i++] != 68) {
			// Any other leading byte ends parsing with no dialog built.
			return;
		}

		// Header layout after the tag: dialog ID, width, height, X and Y as big-endian shorts, one
		// auto-position byte, a length-prefixed title and one base character width byte, 15 bytes
		// in all when the title is empty.
		short nDialogID = readShort(srcArray, i);
		i += 2;

		short nWidth = readShort(srcArray, i);
		i += 2;

		short nHeight = readShort(srcArray, i);
		i += 2;

		short nX = readShort(srcArray, i);
		i += 2;

		short nY = readShort(srcArray, i);
		i += 2;

		// Any nonzero byte turns automatic positioning on.
		boolean autoPos = (srcArray[i++] != 0x00);

		short nTitleLen = readShort(srcArray, i);
		i += 2;

		String strTitle = "";
		// A zero or negative length leaves the title empty and consumes no bytes.
		if (nTitleLen > 0) {
			strTitle = new String(srcArray, i, nTitleLen);
			i += nTitleLen;
		}

		byte nBase1FontCharWidth = srcArray[i++];

		// The dialog exists before any control record is read, so controls are added to it in
		// message order.
		ServerDialog dialog = new ServerDialog(
			m_appServices,
			this,
			nDialogID,
			strTitle,
			nBase1FontCharWidth,
			parentFrame
		);

		dialog.setBounds(
			nX,
			nY,
			nWidth,
			nHeight,
			parentOffset,
			parentSize,
			autoPos
		);

		// Controls
		while (i < nLength) {

			// Each pass reads a one-byte record tag; a tag that matches no case consumes only that
			// byte, and parsing continues with the next one.
			switch (srcArray[i++]) {

				// Every control record starts with ID, X, Y, width and height as shorts (10 bytes)
				// and ends with one flags byte; this one puts a value short before its text.
				case 82: {

					// ID
					short nID = readShort(srcArray, i);
					i += 2;

					// Location (within the dialog)
					short nLocX = readShort(srcArray, i);
					i += 2;
					short nLocY = readShort(srcArray, i);
					i += 2;

					// Size
					short nControlWidth = readShort(srcArray, i);
					i += 2;
					short nControlHeight = readShort(srcArray, i);
					i += 2;

					// Value
					short nValue = readShort(srcArray, i);
					i += 2;

					// Text
					short nTextLen = readShort(srcArray, i);
					i += 2;
					String strText = "";
					if (nTextLen > 0) {
						strText = new String(srcArray, i, nTextLen);
						i += nTextLen;
					}

					// Control flags
					byte nControlFlags = srcArray[i++];

					// Add the control
					dialog.addRadioButton(nID, nValue, nLocX, nLocY, nControlWidth, nControlHeight, strText, nControlFlags);
					break;
				}

				// An item list, then a text string, before the flags.
				case 67: {

					// ID
					short nID = readShort(srcArray, i);
					i += 2;

					// Location
					short nLocX = readShort(srcArray, i);
					i += 2;
					short nLocY = readShort(srcArray, i);
					i += 2;

					// Size
					short nControlWidth = readShort(srcArray, i);
					i += 2;
					short nControlHeight = readShort(srcArray, i);
					i += 2;

					// Items
					short nItemCount = readShort(srcArray, i);
					i += 2;
					// A negative count throws NegativeArraySizeException, caught by
					// handleDialogBox; a zero count gives an empty array and reads no strings.
					String[] items = new String[nItemCount];
					i = readStrings(srcArray, i, items);

					// Text
					short nTextLen = readShort(srcArray, i);
					i += 2;
					String strText = "";
					if (nTextLen > 0) {
						strText = new String(srcArray, i, nTextLen);
						i += nTextLen;
					}

					// Control flags
					byte nControlFlags = srcArray[i++];

					// Add the control
					dialog.addChoice(
						nID,
						nLocX,
						nLocY,
						nControlWidth,
						nControlHeight,
						items,
						strText,
						nControlFlags
					);

					break;
				}

				// Same as the previous record, but with a default-selection short in place of the
				// text.
				case 79: {

					// ID
					short nID = readShort(srcArray, i);
					i += 2;

					// Location
					short nLocX = readShort(srcArray, i);
					i += 2;
					short nLocY = readShort(srcArray, i);
					i += 2;

					// Size
					short nControlWidth = readShort(srcArray, i);
					i += 2;
					short nControlHeight = readShort(srcArray, i);
					i += 2;

					// Items
					short nItemCount = readShort(srcArray, i);
					i += 2;
					String[] items = new String[nItemCount];
					i = readStrings(srcArray, i, items);

					// Initial selection
					short nDefault = readShort(srcArray, i);
					i += 2;

					// Control flags
					byte nControlFlags = srcArray[i++];

					// Add the control
					dialog.addDropDownList(
						nID,
						nLocX,
						nLocY,
						nControlWidth,
						nControlHeight,
						items,
						nDefault,
						nControlFlags
					);

					break;
				}

				// Carries two strings; flag bit 0x08 chooses which one is used and which add
				// method builds the control, and both are read either way so the offset stays
				// aligned.
				case 66: {

					// ID
					short nID = readShort(srcArray, i);
					i += 2;

					// Location
					short nLocX = readShort(srcArray, i);
					i += 2;
					short nLocY = readShort(srcArray, i);
					i += 2;

					// Size
					short nControlWidth = readShort(srcArray, i);
					i += 2;
					short nControlHeight = readShort(srcArray, i);
					i += 2;

					// Text
					short nTextLen = readShort(srcArray, i);
					i += 2;
					String strText = "";
					if (nTextLen > 0) {
						strText = new String(srcArray, i, nTextLen);
						i += nTextLen;
					}

					// Alternate text, used when flag 0x08 is set
					short nAltTextLen = readShort(srcArray, i);
					i += 2;
					String strAltText = "";
					if (nAltTextLen > 0) {
						strAltText = new String(srcArray, i, nAltTextLen);
						i += nAltTextLen;
					}

					// Control flags
					byte nControlFlags = srcArray[i++];

					// Add the control
					if ((nControlFlags & (byte)0x08) != 0) {
						dialog.addImageButton(
							nID,
							nLocX,
							nLocY,
							nControlWidth,
							nControlHeight,
							strAltText,
							nControlFlags
						);
					} else {
						dialog.addButton(
							nID,
							nLocX,
							nLocY,
							nControlWidth,
							nControlHeight,
							strText,
							nControlFlags
						);
					}

					break;
				}

				// Same layout as the 75, 80 and 83 records, one text string and the flags byte;
				// only the add method called differs.
				case 71: {

					// ID
					short nID = readShort(srcArray, i);
					i += 2;

					// Location
					short nLocX = readShort(srcArray, i);
					i += 2;
					short nLocY = readShort(srcArray, i);
					i += 2;

					// Size
					short nWidthGroupBox = readShort(srcArray, i);
					i += 2;
					short nHeightGroupBox = readShort(srcArray, i);
					i += 2;

					// Text
					short nTextLen = readShort(srcArray, i);
					i += 2;
					String strText = "";
					if (nTextLen > 0) {
						strText = new String(srcArray, i, nTextLen);
						i += nTextLen;
					}

					// Control flags
					byte nControlFlags = srcArray[i++];

					// Add the GroupBox
					dialog.addLabel(
						nID,
						nLocX,
						nLocY,
						nWidthGroupBox,
						nHeightGroupBox,
						strText,
						nControlFlags
					);

					break;
				}

				// Has no string; a style byte comes before the flags byte.
				case 69: {

					// ID
					short nID = readShort(srcArray, i);
					i += 2;

					// Location
					short nLocX = readShort(srcArray, i);
					i += 2;
					short nLocY = readShort(srcArray, i);
					i += 2;

					// Size
					short nControlWidth = readShort(srcArray, i);
					i += 2;
					short nControlHeight = readShort(srcArray, i);
					i += 2;

					// Style
					byte nStyle = srcArray[i++];

					// Control flags
					byte nControlFlags = srcArray[i++];

					// Add the control
					dialog.addProgressBar(
						nID,
						nLocX,
						nLocY,
						nControlWidth,
						nControlHeight,
						nStyle,
						nControlFlags
					);

					break;
				}

				case 75: {

					// ID
					short nID = readShort(srcArray, i);
					i += 2;

					// Location
					short nLocX = readShort(srcArray, i);
					i += 2;
					short nLocY = readShort(srcArray, i);
					i += 2;

					// Size
					short nWidthCheck = readShort(srcArray, i);
					i += 2;
					short nHeightCheck = readShort(srcArray, i);
					i += 2;

					// Text
					short nTextLen = readShort(srcArray, i);
					i += 2;
					String strText = "";
					if (nTextLen > 0) {
						strText = new String(srcArray, i, nTextLen);
						i += nTextLen;
					}

					// Control flags
					byte nControlFlags = srcArray[i++];

					// Add the Check
					dialog.addCheckbox(
						nID,
						nLocX,
						nLocY,
						nWidthCheck,
						nHeightCheck,
						strText,
						nControlFlags
					);

					break;
				}

				case 80: {

					// ID
					short nID = readShort(srcArray, i);
					i += 2;

					// Location
					short nLocX = readShort(srcArray, i);
					i += 2;
					short nLocY = readShort(srcArray, i);
					i += 2;

					// Size
					short nWidthRadioButton = readShort(srcArray, i);
					i += 2;
					short nHeightRadioButton = readShort(srcArray, i);
					i += 2;

					// Text
					short nTextLen = readShort(srcArray, i);
					i += 2;
					String strText = "";
					if (nTextLen > 0) {
						strText = new String(srcArray, i, nTextLen);
						i += nTextLen;
					}

					// Control flags
					byte nControlFlags = srcArray[i++];

					// Add the RadioButton
					dialog.addTextArea(
						nID,
						nLocX,
						nLocY,
						nWidthRadioButton,
						nHeightRadioButton,
						strText,
						nControlFlags
					);

					break;
				}

				// Same layout as the 82 record, with a value short before the text.
				case 84: {

					// ID
					short nID = readShort(srcArray, i);
					i += 2;

					// Location
					short nLocX = readShort(srcArray, i);
					i += 2;
					short nLocY = readShort(srcArray, i);
					i += 2;

					// Size
					short nControlWidth = readShort(srcArray, i);
					i += 2;
					short nControlHeight = readShort(srcArray, i);
					i += 2;

					// Value
					short nValue = readShort(srcArray, i);
					i += 2;

					// Text
					short nTextLen = readShort(srcArray, i);
					i += 2;
					String strText = "";
					if (nTextLen > 0) {
						strText = new String(srcArray, i, nTextLen);
						i += nTextLen;
					}

					// Control flags
					byte nControlFlags = srcArray[i++];

					// Add the control
					dialog.addTextField(
						nID,
						nLocX,
						nLocY,
						nControlWidth,
						nControlHeight,
						nValue,
						strText,
						nControlFlags
					);

					break;
				}

				case 83: {

					// ID
					short nID = readShort(srcArray, i);
					i += 2;

					// Location
					short nLocX = readShort(srcArray, i);
					i += 2;
					short nLocY = readShort(srcArray, i);
					i += 2;

					// Size
					short nControlWidth = readShort(srcArray, i);
					i += 2;
					short nControlHeight = readShort(srcArray, i);
					i += 2;

					// Text
					short nTextLen = readShort(srcArray, i);
					i += 2;
					String strText = "";
					if (nTextLen > 0) {
						strText = new String(srcArray, i, nTextLen);
						i += nTextLen;
					}

					// Control flags
					byte nControlFlags = srcArray[i++];

					// Add the control
					dialog.addText(
						nID,
						nLocX,
						nLocY,
						nControlWidth,
						nControlHeight,
						strText,
						nControlFlags
					);

					break;
				}

				// The 76 and 86 records share the 79 layout: items, a default-selection short and
				// flags.
				case 76: {

					// ID
					short nID = readShort(srcArray, i);
					i += 2;

					// Location
					short nLocX = readShort(srcArray, i);
					i += 2;
					short nLocY = readShort(srcArray, i);
					i += 2;

					// Size
					short nControlWidth = readShort(srcArray, i);
					i += 2;
					short nControlHeight = readShort(srcArray, i);
					i += 2;

					// Items
					short nItemCount = readShort(srcArray, i);
					i += 2;
					String[] items = new String[nItemCount];
					i = readStrings(srcArray, i, items);

					// Initial selection
					short nDefault = readShort(srcArray, i);
					i += 2;

					// Control flags
					byte nControlFlags = srcArray[i++];

					// Add the control
					dialog.addList(
						nID,
						nLocX,
						nLocY,
						nControlWidth,
						nControlHeight,
						items,
						nDefault,
						nControlFlags
					);

					break;
				}

				case 86: {

					// ID
					short nID = readShort(srcArray, i);
					i += 2;

					// Location
					short nLocX = readShort(srcArray, i);
					i += 2;
					short nLocY = readShort(srcArray, i);
					i += 2;

					// Size
					short nControlWidth = readShort(srcArray, i);
					i += 2;
					short nControlHeight = readShort(srcArray, i);
					i += 2;

					// Items
					short nItemCount = readShort(srcArray, i);
					i += 2;
					String[] items = new String[nItemCount];
					i = readStrings(srcArray, i, items);

					// Initial selection
					short nDefault = readShort(srcArray, i);
					i += 2;

					// Control flags
					byte nControlFlags = srcArray[i++];

					// Add the control
					dialog.addComboBox(
						nID,
						nLocX,
						nLocY,
						nControlWidth,
						nControlHeight,
						items,
						nDefault,
						nControlFlags
					);

					break;
				}

				// Closing record: the dialog is stored before its default-control short is read,
				// so a message cut off here still leaves it findable, and any bytes after this
				// record are never read.
				case 88: {

					// Add the dialog
					dialogs.addElement(dialog);

					// Default control
					short nDefault = readShort(srcArray, i);
					i += 2;

					dialog.setDefaultButton(nDefault);

					return;
				}
			}
		}
	}

	/**
	 * Same locked parse as creation, but malformed data is reported as IllegalArgumentException
	 * rather than dropped; changes applied before the failure stay, and the final repaint is
	 * skipped.
	 */
	public synchronized void handleDialogBoxUpdate(DialogDataReply dialogUpdateMessage) {
		try {
			parseDialogBoxUpdate(dialogUpdateMessage);
		} catch (IndexOutOfBoundsException e) {
			throw new IllegalArgumentException(
				"The dialog update message is malformed."
			);
		} catch (NegativeArraySizeException e) {
			throw new IllegalArgumentException(
				"The dialog update message is malformed."
			);
		}
	}

	private void parseDialogBoxUpdate(DialogDataReply dialogUpdateMessage) {
		int i = 0;

		short nLength = dialogUpdateMessage.getLength();
		byte[] srcArray = dialogUpdateMessage.getData();

		// The dialog ID comes from the reply object, not from the data bytes, so parsing starts at
		// offset 0 with the first record tag.
		short nDialogID = dialogUpdateMessage.getDialogID();

		ServerDialog dialog = findDialog(nDialogID);
		// An unknown ID is rejected before any record is read, and this exception passes through
		// handleDialogBoxUpdate unchanged.
		if (dialog == null) {
			throw new IllegalArgumentException(
				"The dialog ID (" +
				nDialogID +
				") is invalid."
			);
		}

		while (i < nLength) {
			// Tags without a case consume one byte and are skipped, as in creation parsing.
			switch (srcArray[i++]) {
				case 70: {
					// Control ID
					short nControlID = readShort(srcArray, i);
					i += 2;

					dialog.requestComponentFocus(nControlID);
					break;
				}

				// Text is length-prefixed as in creation records; a length of zero or below sets
				// the empty string.
				case 84: {
					// Control ID
					short nControlID = readShort(srcArray, i);
					i += 2;

					// Text
					short nTextLen = readShort(srcArray, i);
					i += 2;
					String strText = "";
					if (nTextLen > 0) {
						strText = new String(srcArray, i, nTextLen);
						i += nTextLen;
					}

					// Update the control
					dialog.setComponentText(
						nControlID,
						strText
					);

					break;
				}

				// Visibility here and the enabled state in the next case take one byte each,
				// nonzero meaning true.
				case 73: {
					// Control ID
					short nControlID = readShort(srcArray, i);
					i += 2;

					// Update the visibility
					dialog.setComponentVisible(
						nControlID,
						srcArray[i++] != 0
					);

					break;
				}

				case 69: {
					// Control ID
					short nControlID = readShort(srcArray, i);
					i += 2;

					// Update the enabled state
					dialog.setComponentEnabled(
						nControlID,
						srcArray[i++] != 0
					);

					break;
				}

				case 86: {
					// Control ID
					short nControlID = readShort(srcArray, i);
					i += 2;

					// Data
					short nData = readShort(srcArray, i);
					i += 2;

					// Update the control's data value
					dialog.setComponentValue(
						nControlID,
						nData
					);

					break;
				}

				// Replaces a control's items; a negative count fails as in creation and surfaces
				// as IllegalArgumentException.
				case 76: {
					// Control ID
					short nControlID = readShort(srcArray, i);
					i += 2;

					// Item count
					short nItemCount = readShort(srcArray, i);
					i += 2;

					// Item labels
					String[] items = new String[nItemCount];
					i = readStrings(srcArray, i, items);

					// Add the items to the control
					dialog.setComponentItems(
						nControlID,
						items
					);

					break;
				}

				// The title record carries no control ID.
				case 67: {
					// Title
					short nTextLen = readShort(srcArray, i);
					i += 2;
					String strText = "";
					if (nTextLen > 0) {
						strText = new String(srcArray, i, nTextLen);
						i += nTextLen;
					}

					// Update the dialog
					dialog.setTitle(strText);

					break;
				}

				case 83: {
					// Treats the shown dialog as the newest in the list: with two or more stored,
					// the one just below the top is disabled, so showing B in [A, B] disables A.
					// With only one, the parent component is disabled only when isFocusOnShow
					// returns true.
					int nNumDialogs = dialogs.size();
					// Disable the lower dialog, or the parent component
					if (nNumDialogs > 1) {
						((ServerDialog)dialogs.elementAt(
							nNumDialogs - 2
						)).setEnabled(false);
					} else {
						if (dialog.isFocusOnShow()) {
							parentComponent.setEnabled(false);
						}
					}
					dialog.setVisible(true);

					break;
				}

				case 79: {
					// Close the dialog
					dialog.closeDialog();
					// Removal comes before picking the next top, so lastElement is the dialog
					// below the closed one; closing B in [A, B] re-enables and focuses A.
					dialogs.removeElement(dialog);

					// Re-enable and focus the next dialog, or else the parent component
					int nNumDialogs = dialogs.size();
					if (nNumDialogs > 0) {
						ServerDialog nextDialog = (ServerDialog)dialogs.lastElement();
						nextDialog.setEnabled(true);
						nextDialog.requestFocus();
					} else {
						// The parent is re-enabled under the same isFocusOnShow test that disabled
						// it, but it gets focus either way.
						if (dialog.isFocusOnShow()) {
							parentComponent.setEnabled(true);
						}
						parentComponent.requestFocus();
					}

					break;
				}
			}
		}

		// One repaint after all records rather than one per change.
		dialog.repaint();
	}
}
