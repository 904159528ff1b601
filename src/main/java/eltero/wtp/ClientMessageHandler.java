package eltero.wtp;

import java.io.IOException;

public class ClientMessageHandler extends StocMessageLoop
{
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

	protected boolean handleMessage(int nMessageID) throws IOException
	{
		switch(nMessageID)
		{
		case(4006): {
				DialogMessage mb = new DialogMessage(wtpInfo);
				if(!mb.receive())
				{
					throw new IOException();
				}
				m_target.handleMessageBox(mb);
				break;
			}

		case(4007): {
				(new PingRequest(wtpInfo)).send();
				break;
			}

		case(4008): {
				ButtonLayoutReply bpal = new ButtonLayoutReply(wtpInfo);
				if(!bpal.receive())
				{
					throw new IOException();
				}
				m_target.handleButtonPalette(bpal);
				break;
			}

		case(4024): {
				m_target.handleUnloadButtonPalette();
				break;
			}

		case(4017): {
				ShowReply dm = new ShowReply(wtpInfo);
				if(!dm.receive())
				{
					throw new IOException();
				}
				m_target.handleDisplayMode(dm);
				break;
			}

		case(4012): {
				DataReply dialogBoxData = new DataReply(wtpInfo);
				if(!dialogBoxData.receive())
				{
					throw new IOException();
				}
				m_target.handleDialogBox(dialogBoxData);
				break;
			}

		case(4014): {
				DialogDataReply dialogBoxUpdateData = new DialogDataReply(wtpInfo);
				if(!dialogBoxUpdateData.receive())
				{
					throw new IOException();
				}
				m_target.handleDialogBoxUpdate(dialogBoxUpdateData);
				break;
			}

		case(4025): {
				m_target.handlePrintFormFeed();
				break;
			}

		case (4032): {
				(new EmptyMessage(wtpInfo)).reply();
				break;
			}

		case (4021): {
				FileEventMessage fileReceiver = new FileEventMessage(wtpInfo, m_target.getServerFileHandler());
				if(!fileReceiver.receive())
				{
					throw new IOException();
				}
				break;
			}

		case (4022): {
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

		case (4023): {
				StatusMessage pdfPrintStatus = new StatusMessage(wtpInfo);
				if(!pdfPrintStatus.receive())
				{
					throw new IOException();
				}
				m_target.handlePDFPrintStatus(pdfPrintStatus);
				break;
			}

		case(4015): {
				KeyValueMessage updateVars = new KeyValueMessage(wtpInfo);
				if(!updateVars.receive())
				{
					throw new IOException();
				}
				m_target.handleUpdateScriptAssocArray(updateVars);
				break;
			}

		case(4016): {
				KeyReplyMessage queryVars = new KeyReplyMessage(wtpInfo);
				if(!queryVars.receive())
				{
					throw new IOException();
				}
				m_target.handleQueryScriptAssocArray(queryVars);
				break;
			}

		case(4010): {
				ColorMessage setColors = new ColorMessage(wtpInfo);
				if(!setColors.receive())
				{
					throw new IOException();
				}
				m_target.handleSetCrystalColors(setColors);
				break;
			}

		case(4009): {
				UrlMessage showUrl = new UrlMessage(wtpInfo);
				if(!showUrl.receive())
				{
					throw new IOException();
				}
				m_target.handleShowURL(showUrl);
				break;
			}

		case(4011): {
				PersonalityMessage keyboard = new PersonalityMessage(wtpInfo);
				if(!keyboard.receive())
				{
					throw new IOException();
				}
				m_target.handlePopupKeyboard(keyboard);
				break;
			}

		case(4027): {
				PageSizeMessage printer = new PageSizeMessage(wtpInfo);
				if(!printer.receive())
				{
					throw new IOException();
				}
				m_target.handleGetLA210Printer(printer);
				break;
			}

		case(4028): {
				m_target.handleReleaseLA210Printer();
				break;
			}

		case(4029): {
				FontMessage setFont = new FontMessage(wtpInfo);
				if(!setFont.receive())
				{
					throw new IOException();
				}
				m_target.handleSetLA210Font(setFont);
				break;
			}

		case(4030): {
				TextOutputMessage printString = new TextOutputMessage(wtpInfo);
				if(!printString.receive())
				{
					throw new IOException();
				}
				m_target.handlePrintLA210String(printString);
				break;
			}

		case(4031): {
				m_target.handleEndLA210Page();
				break;
			}

		case(4035): {
				ProgressMessage printStatus = new ProgressMessage(wtpInfo);
				if(!printStatus.receive())
				{
					throw new IOException();
				}
				m_target.handlePDFPrintStatusProgress(printStatus);
				break;
			}

		case(4019): {
				AllocationMessage printMode = new AllocationMessage(wtpInfo);
				if(!printMode.receive())
				{
					throw new IOException();
				}
				m_target.handlePrintMode(printMode);
				break;
			}

		case(4036): {
				CommandIdMessage setClientCommands = new CommandIdMessage(wtpInfo);
				if(!setClientCommands.receive())
				{
					throw new IOException();
				}
				m_target.handleSetClientCommands(setClientCommands.getCommandIDArray());
				break;
			}

		case(4020): {
				DataBlockMessage printerChars = new DataBlockMessage(wtpInfo);
				if(!printerChars.receive())
				{
					throw new IOException();
				}
				m_target.handlePrinterChars(printerChars);
				break;
			}

		case(4018): {
				PrinterMessage printerConnected = new PrinterMessage(wtpInfo);
				if(!printerConnected.receive())
				{
					throw new IOException();
				}
				m_target.handlePrinterConnected(printerConnected);
				break;
			}

		case(4026): {
				m_target.handleSaveScreenToHistory();
				break;
			}

		case(4033): {
				// accepted and ignored.
				break;
			}

		case(4034): {
				// accepted and ignored.
				break;
			}

		default: {
				return false;
			}
		}
		return true;
	}

	private FileContentMessage pdfFileReceiver;

	private ClientMessageTarget m_target;

	private WtpConnection wtpInfo;
}
