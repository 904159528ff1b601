/*
 * Callbacks a client implements to act on decoded server messages, one for each message type that
 * ClientMessageHandler passes on, plus two getters that supply the listeners used while file data
 * is received.
 */
package eltero.wtp;

public abstract interface ClientMessageTarget extends ConnectionListener {

  /**
  Displays a dialog box.
  */
  public abstract void handleDialogBox(DataReply dialogBoxData);

  public abstract void handleButtonPalette(ButtonLayoutReply p4);

  /**
  Sets the display mode.
  */
  public abstract void handleDisplayMode(ShowReply p8);

  public abstract void handleSetCrystalColors(ColorMessage pp);

  public abstract void handleQueryScriptAssocArray(KeyReplyMessage pn);

  public abstract void handleUpdateScriptAssocArray(KeyValueMessage pt);

  /**
   * Called once for each file response message, when the handler builds the receiver for that
   * message.
   */
  public abstract FileReceiveListener getServerFileHandler();

  /**
   * Called only once per handler, when the first PDF print file message arrives; the returned
   * listener then receives all later PDF file data as well.
   */
  public abstract FileTransferListener getPDFFileHandler();

  public abstract void handlePDFPrintStatus(StatusMessage pg);

  public abstract void handleShowURL(UrlMessage pr);

  public abstract void handleDialogBoxUpdate(DialogDataReply p7);

  public abstract void handlePopupKeyboard(PersonalityMessage pi);

  public abstract void handleGetLA210Printer(PageSizeMessage pa);

  /**
   * The methods without parameters stand for server messages that carry no body.
   */
  public abstract void handleReleaseLA210Printer();

  public abstract void handleSetLA210Font(FontMessage pq);

  public abstract void handlePrintLA210String(TextOutputMessage pl);

  public abstract void handleEndLA210Page();

  public abstract void handlePDFPrintStatusProgress(ProgressMessage ph);

  public abstract void handlePrintMode(AllocationMessage pm);

  public abstract void handlePrinterChars(DataBlockMessage pj);

  public abstract void handlePrinterConnected(PrinterMessage pk);

  public abstract void handleSaveScreenToHistory();

  public abstract void handleUnloadButtonPalette();

  public abstract void handlePrintFormFeed();

  public abstract void handleMessageBox(DialogMessage p);

  /**
   * Receives just the array of command IDs taken from the server message.
   */
  public abstract void handleSetClientCommands(short commandIDs[]);
}
