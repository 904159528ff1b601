package eltero.wtp;

public abstract interface ClientMessageTarget extends pc {

  /**
  Displays a dialog box.
  */
  public abstract void handleDialogBox(p6 dialogBoxData);

  public abstract void handleButtonPalette(p4 p4);

  /**
  Sets the display mode.
  */
  public abstract void handleDisplayMode(p8 p8);

  public abstract void handleSetCrystalColors(pp pp);

  public abstract void handleQueryScriptAssocArray(pn pn);

  public abstract void handleUpdateScriptAssocArray(pt pt);

  public abstract p3 getServerFileHandler();

  public abstract op getPDFFileHandler();

  public abstract void handlePDFPrintStatus(pg pg);

  public abstract void handleShowURL(pr pr);

  public abstract void handleDialogBoxUpdate(p7 p7);

  public abstract void handlePopupKeyboard(pi pi);

  public abstract void handleGetLA210Printer(pa pa);

  public abstract void handleReleaseLA210Printer();

  public abstract void handleSetLA210Font(pq pq);

  public abstract void handlePrintLA210String(pl pl);

  public abstract void handleEndLA210Page();

  public abstract void handlePDFPrintStatusProgress(ph ph);

  public abstract void handlePrintMode(pm pm);

  public abstract void handlePrinterChars(pj pj);

  public abstract void handlePrinterConnected(pk pk);

  public abstract void handleSaveScreenToHistory();

  public abstract void handleUnloadButtonPalette();

  public abstract void handlePrintFormFeed();

  public abstract void handleMessageBox(pe p);

  public abstract void handleSetClientCommands(short commandIDs[]);
}
