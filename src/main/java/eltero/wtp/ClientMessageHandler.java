/*
 * Dispatches server-to-client messages by ID to a ClientMessageTarget. For most IDs it builds the
 * matching message object on the shared connection, has it read its body with receive(), turns a
 * failed read into an IOException and then passes the decoded message to the target. Some IDs
 * carry no body and call the target directly, two are answered on the spot with a ping request or
 * an empty reply, two are accepted and dropped, and handleMessage returns false for any ID it does
 * not know. One file receiver object is kept between calls for PDF print file messages.
 */
package eltero.wtp;

import java.io.IOException;

public class ClientMessageHandler extends StocMessageLoop
{
	/**
	 * Exposes the target as the ConnectionListener that the base loop works with.
	 */
	protected ConnectionListener getTarget()
	{
		return m_target;
	}

	ClientMessageHandler(ClientMessageTarget target, WtpConnection wtpInfo)
	{
		super(wtpInfo);
		m_target = target;
		this.wtpInfo = wtpInfo;
	}

	/**
	 * Returns true when the ID was recognized and handled, false otherwise; a body that fails to
	 * read is thrown as IOException instead of returning false.
	 */
	protected boolean handleMessage(int nMessageID) throws IOException
	{
		switch(nMessageID)
		{
		case(WtpConstants.STOC_MessageBox): {
				DialogMessage mb = new DialogMessage(wtpInfo);
				// The same pattern repeats in each case that has a body: construct on wtpInfo,
				// receive(), throw on false, and only then call the target, so handlers never see
				// a partly read message.
				if(!mb.receive())
				{
					throw new IOException();
				}
				m_target.handleMessageBox(mb);
				break;
			}

		case(WtpConstants.STOC_CommCheck): {
				(new PingRequest(wtpInfo)).send();
				break;
			}

		case(WtpConstants.STOC_ButtonPalette): {
				ButtonLayoutReply bpal = new ButtonLayoutReply(wtpInfo);
				if(!bpal.receive())
				{
					throw new IOException();
				}
				m_target.handleButtonPalette(bpal);
				break;
			}

		// No body is read for this ID; the target is just told to unload its palette.
		case(WtpConstants.STOC_UnloadButtonPalette): {
				m_target.handleUnloadButtonPalette();
				break;
			}

		case(WtpConstants.STOC_DisplayMode): {
				ShowReply dm = new ShowReply(wtpInfo);
				if(!dm.receive())
				{
					throw new IOException();
				}
				m_target.handleDisplayMode(dm);
				break;
			}

		case(WtpConstants.STOC_DialogBox): {
				DataReply dialogBoxData = new DataReply(wtpInfo);
				if(!dialogBoxData.receive())
				{
					throw new IOException();
				}
				m_target.handleDialogBox(dialogBoxData);
				break;
			}

		case(WtpConstants.STOC_DialogBoxUpdate): {
				DialogDataReply dialogBoxUpdateData = new DialogDataReply(wtpInfo);
				if(!dialogBoxUpdateData.receive())
				{
					throw new IOException();
				}
				m_target.handleDialogBoxUpdate(dialogBoxUpdateData);
				break;
			}

		case(WtpConstants.STOC_PrintFormFeed): {
				m_target.handlePrintFormFeed();
				break;
			}

		case (WtpConstants.STOC_StartLA210Doc): {
				(new EmptyMessage(wtpInfo)).reply();
				break;
			}

		case (WtpConstants.STOC_FileResponse): {
				// The file handler from the target is given to the message, which delivers the
				// file itself; no separate target call follows.
				FileEventMessage fileReceiver = new FileEventMessage(wtpInfo, m_target.getServerFileHandler());
				if(!fileReceiver.receive())
				{
					throw new IOException();
				}
				break;
			}

		case (WtpConstants.STOC_PDFPrintFile): {
				// Created lazily on the first PDF file message and then reused, so the PDF handler
				// is fetched from the target only once and every later PDF file message goes to
				// the same receiver.
				if(pdfFileReceiver == null)
				{
					pdfFileReceiver = new FileContentMessage(wtpInfo, m_target.getPDFFileHandler());
				}
				if(!pdfFileReceiver.receive())
				{
					throw new IOException();
				}
				break;
			}

		case (WtpConstants.STOC_PDFPrintStatus): {
				StatusMessage pdfPrintStatus = new StatusMessage(wtpInfo);
				if(!pdfPrintStatus.receive())
				{
					throw new IOException();
				}
				m_target.handlePDFPrintStatus(pdfPrintStatus);
				break;
			}

		case(WtpConstants.STOC_UpdateScriptAssocArray): {
				KeyValueMessage updateVars = new KeyValueMessage(wtpInfo);
				if(!updateVars.receive())
				{
					throw new IOException();
				}
				m_target.handleUpdateScriptAssocArray(updateVars);
				break;
			}

		case(WtpConstants.STOC_QueryScriptAssocArray): {
				KeyReplyMessage queryVars = new KeyReplyMessage(wtpInfo);
				if(!queryVars.receive())
				{
					throw new IOException();
				}
				m_target.handleQueryScriptAssocArray(queryVars);
				break;
			}

		case(WtpConstants.STOC_SetCrystalColors): {
				ColorMessage setColors = new ColorMessage(wtpInfo);
				if(!setColors.receive())
				{
					throw new IOException();
				}
				m_target.handleSetCrystalColors(setColors);
				break;
			}

		case(WtpConstants.STOC_ShowURL): {
				UrlMessage showUrl = new UrlMessage(wtpInfo);
				if(!showUrl.receive())
				{
					throw new IOException();
				}
				m_target.handleShowURL(showUrl);
				break;
			}

		case(WtpConstants.STOC_PopupKeyboard): {
				PersonalityMessage keyboard = new PersonalityMessage(wtpInfo);
				if(!keyboard.receive())
				{
					throw new IOException();
				}
				m_target.handlePopupKeyboard(keyboard);
				break;
			}

		case(WtpConstants.STOC_GetLA210Printer): {
				PageSizeMessage printer = new PageSizeMessage(wtpInfo);
				if(!printer.receive())
				{
					throw new IOException();
				}
				m_target.handleGetLA210Printer(printer);
				break;
			}

		case(WtpConstants.STOC_ReleaseLA210Printer): {
				m_target.handleReleaseLA210Printer();
				break;
			}

		case(WtpConstants.STOC_SetLA210Font): {
				FontMessage setFont = new FontMessage(wtpInfo);
				if(!setFont.receive())
				{
					throw new IOException();
				}
				m_target.handleSetLA210Font(setFont);
				break;
			}

		case(WtpConstants.STOC_PrintLA210String): {
				TextOutputMessage printString = new TextOutputMessage(wtpInfo);
				if(!printString.receive())
				{
					throw new IOException();
				}
				m_target.handlePrintLA210String(printString);
				break;
			}

		case(WtpConstants.STOC_EndLA210Page): {
				m_target.handleEndLA210Page();
				break;
			}

		case(WtpConstants.STOC_PDFPrintStatusProgress): {
				ProgressMessage printStatus = new ProgressMessage(wtpInfo);
				if(!printStatus.receive())
				{
					throw new IOException();
				}
				m_target.handlePDFPrintStatusProgress(printStatus);
				break;
			}

		case(WtpConstants.STOC_PrintMode): {
				AllocationMessage printMode = new AllocationMessage(wtpInfo);
				if(!printMode.receive())
				{
					throw new IOException();
				}
				m_target.handlePrintMode(printMode);
				break;
			}

		case(WtpConstants.STOC_SetClientCommands): {
				CommandIdMessage setClientCommands = new CommandIdMessage(wtpInfo);
				if(!setClientCommands.receive())
				{
					throw new IOException();
				}
				// Only the command ID array from the message is handed on, not the message object.
				m_target.handleSetClientCommands(setClientCommands.getCommandIDArray());
				break;
			}

		case(WtpConstants.STOC_PrinterChars): {
				DataBlockMessage printerChars = new DataBlockMessage(wtpInfo);
				if(!printerChars.receive())
				{
					throw new IOException();
				}
				m_target.handlePrinterChars(printerChars);
				break;
			}

		case(WtpConstants.STOC_PrinterConnected): {
				PrinterMessage printerConnected = new PrinterMessage(wtpInfo);
				if(!printerConnected.receive())
				{
					throw new IOException();
				}
				m_target.handlePrinterConnected(printerConnected);
				break;
			}

		case(WtpConstants.STOC_SaveScreenToHistory): {
				m_target.handleSaveScreenToHistory();
				break;
			}

		// Both this ID and the start-of-page ID below return true without reading any body.
		case(WtpConstants.STOC_EndLA210Doc): {
				// accepted and ignored.
				break;
			}

		case(WtpConstants.STOC_StartLA210Page): {
				// accepted and ignored.
				break;
			}

		// Unknown IDs are reported as not handled; what happens to their bytes is up to the
		// caller.
		default: {
				return false;
			}
		}
		return true;
	}

	/**
	 * Null until the first PDF print file message arrives.
	 */
	private FileContentMessage pdfFileReceiver;

	private ClientMessageTarget m_target;

	private WtpConnection wtpInfo;
}
