package eltero.wtp;

import java.io.IOException;

public class ClientMessageHandler extends pb
{
	protected pc getTarget()
	{
		return m_target;
	}

	ClientMessageHandler(ClientMessageTarget target, px wtpInfo)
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
				pe mb = new pe(wtpInfo);
				if(!mb.receive())
				{
					throw new IOException();
				}
				m_target.handleMessageBox(mb);
				break;
			}

		case(4007): {
				(new o7(wtpInfo)).send();
				break;
			}

		case(4008): {
				p4 bpal = new p4(wtpInfo);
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
				p8 dm = new p8(wtpInfo);
				if(!dm.receive())
				{
					throw new IOException();
				}
				m_target.handleDisplayMode(dm);
				break;
			}

		case(4012): {
				p6 dialogBoxData = new p6(wtpInfo);
				if(!dialogBoxData.receive())
				{
					throw new IOException();
				}
				m_target.handleDialogBox(dialogBoxData);
				break;
			}

		case(4014): {
				p7 dialogBoxUpdateData = new p7(wtpInfo);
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
				(new ps(wtpInfo)).reply();
				break;
			}

		case (4021): {
				p9 fileReceiver = new p9(wtpInfo, m_target.getServerFileHandler());
				if(!fileReceiver.receive())
				{
					throw new IOException();
				}
				break;
			}

		case (4022): {
				if(pdfFileReceiver == null)
				{
					pdfFileReceiver = new pf(wtpInfo, m_target.getPDFFileHandler());
				}
				if(!pdfFileReceiver.receive())
				{
					throw new IOException();
				}
				break;
			}

		case (4023): {
				pg pdfPrintStatus = new pg(wtpInfo);
				if(!pdfPrintStatus.receive())
				{
					throw new IOException();
				}
				m_target.handlePDFPrintStatus(pdfPrintStatus);
				break;
			}

		case(4015): {
				pt updateVars = new pt(wtpInfo);
				if(!updateVars.receive())
				{
					throw new IOException();
				}
				m_target.handleUpdateScriptAssocArray(updateVars);
				break;
			}

		case(4016): {
				pn queryVars = new pn(wtpInfo);
				if(!queryVars.receive())
				{
					throw new IOException();
				}
				m_target.handleQueryScriptAssocArray(queryVars);
				break;
			}

		case(4010): {
				pp setColors = new pp(wtpInfo);
				if(!setColors.receive())
				{
					throw new IOException();
				}
				m_target.handleSetCrystalColors(setColors);
				break;
			}

		case(4009): {
				pr showUrl = new pr(wtpInfo);
				if(!showUrl.receive())
				{
					throw new IOException();
				}
				m_target.handleShowURL(showUrl);
				break;
			}

		case(4011): {
				pi keyboard = new pi(wtpInfo);
				if(!keyboard.receive())
				{
					throw new IOException();
				}
				m_target.handlePopupKeyboard(keyboard);
				break;
			}

		case(4027): {
				pa printer = new pa(wtpInfo);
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
				pq setFont = new pq(wtpInfo);
				if(!setFont.receive())
				{
					throw new IOException();
				}
				m_target.handleSetLA210Font(setFont);
				break;
			}

		case(4030): {
				pl printString = new pl(wtpInfo);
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
				ph printStatus = new ph(wtpInfo);
				if(!printStatus.receive())
				{
					throw new IOException();
				}
				m_target.handlePDFPrintStatusProgress(printStatus);
				break;
			}

		case(4019): {
				pm printMode = new pm(wtpInfo);
				if(!printMode.receive())
				{
					throw new IOException();
				}
				m_target.handlePrintMode(printMode);
				break;
			}

		case(4036): {
				po setClientCommands = new po(wtpInfo);
				if(!setClientCommands.receive())
				{
					throw new IOException();
				}
				m_target.handleSetClientCommands(setClientCommands.getCommandIDArray());
				break;
			}

		case(4020): {
				pj printerChars = new pj(wtpInfo);
				if(!printerChars.receive())
				{
					throw new IOException();
				}
				m_target.handlePrinterChars(printerChars);
				break;
			}

		case(4018): {
				pk printerConnected = new pk(wtpInfo);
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

	private pf pdfFileReceiver;

	private ClientMessageTarget m_target;

	private px wtpInfo;
}
