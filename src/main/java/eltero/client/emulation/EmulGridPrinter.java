package eltero.client.emulation;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.Toolkit;

import netscape.security.PrivilegeManager;

import eltero.util.UtilDetailException;

/**
 * Class handles the logic for all printing from the emulation.
 * This includes printing of the white/black page for simulated printing or
 * true printing as well as the actual printing of the cells from the emulation
 * grid (translated by the gp into usable output).
 */
class EmulGridPrinter {

   /**
    * This is the grid that is to be printed.
    */
   private EmulGrid emulGrid;

   /**
    * This is the object responsible for outputting the actual characters in the
    * grid on the screen (simulated print) / onto the page (real print).
    */
   private CellPainter cellWriter;

   /**
    * The number of columns to be printed on a single page.
    * Note that this is optimal and may not always be observed!
    */
   protected short m_nColCount;

   /**
    * Kept from setupPage so a column change only recomputes the font width.
    */
   private short m_nFontHeight;

   /**
    * The print job object.
    * This is null if the object is created and not opened for printing.
    */
   protected PrintJob m_printJob;

   private Component component;

   private Image pageImage;

   private Graphics pageGraphics;

   /**
    * Null means the next iterateGrid starts a fresh print position; otherwise printing continues
    * on the line after the last one.
    */
   private ViewCoord currentCoord;

   private Dimension m_dimPageContent;

   /**
    * Decides which margins setupPage subtracts, so it must be set before setupPage runs.
    */
   private boolean privilegeAvailable = false;

   /**
    * Returns false when no print job is obtained, such as when the AWT print dialog is cancelled.
    * A SecurityException is rethrown as UtilDetailException.
    */
   boolean startPrintJob(String strTitle, Frame frame) {

      // see if in DT-enabled MS VM (it is a hard coded constant in ms.security.PermissionID.PRINTING)
      try {     
         // Class.forName throws rather than returning null when the class is absent, so a missing
         // VM class lands in the Throwable catch below.
         if (Class.forName("com.ms.security.PolicyEngine") != null) {
            PolicyEngine.assertPermission(PermissionID.PRINTING);
         }
      }
      catch(Throwable excP) {
         // interpret as not available and go with disabled printing
      }

      // see if in Netscape security model
      try {
         if (Class.forName("netscape.security.PrivilegeManager") != null) {
             PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");
         }
      }
      catch(Throwable excP) {
         // trudge on ahead
      }

      // start a print job
      try {
         m_printJob = Toolkit.getDefaultToolkit().getPrintJob(frame, strTitle, null);
      }
      catch(SecurityException scrtyEx) {
         // rethrowUnchecked always throws; the throw keyword here only tells the compiler this
         // path ends.
         throw rethrowUnchecked(new UtilDetailException("Could not create print job - " + strTitle));
      }

      // check value
      if (m_printJob == null) {
         return false;
      }

      // get the dimension of the page
      Dimension dimPage = m_printJob.getPageDimension();

      // see if in Netscape security model
      privilegeAvailable = false;
      // Only the presence of the class is tested here, not whether the privilege was granted.
      try {
         if (Class.forName("netscape.security.PrivilegeManager") != null) {
             privilegeAvailable = true;
         }
      }
      catch(Throwable excP) {
         // trudge on ahead
      }

      // fall back to a default page size if the reported one is too small
      if (dimPage.width < 320 || dimPage.height < 360) {
         // Reported pages under 320 x 360 are replaced by 585 x 768.
         dimPage.width = 585;
         dimPage.height = 768;
      }

      // Must be set before setupPage, which creates the page image from this component.
      component = frame;
      setupPage(dimPage);

      // all set
      return true;
   }

   /**
    * Only negative counts are rejected; updateFontSize divides the content width by the stored
    * count.
    */
   public void updateSimulPrintColumns(short nColCount) {

      // sanity check
      if (nColCount < 0) {
         return;
      }

      // store
      m_nColCount = nColCount;

      // if currently printing, adjust
      if (m_printJob != null) {
         // Only the font width is recomputed; the height stays as setupPage computed it.
         updateFontSize();
      }
   }

   /**
    * A 38 left and 27 top margin, matching the non-privileged content size in setupPage.
    */
   private void adjustPrintGraphicOrigin(Graphics gPrint) {

      // shift the origin past the left and top margins
      gPrint.translate(38, 27);
   }

   public void setEmulGrid(EmulGrid grid) {
      emulGrid = grid;
   }

   /**
    * Starts a new page if the given print coordinate (plus the extra rows
    * needed by the row attribute) would run past the last line of the page.
    */
   private void checkPageBreak(ViewCoord prtCoord, short nRowAttr) {
   
      // a page holds 66 lines
      if ((prtCoord.m_nRow + RowAttrUtil.getAttrAdditionalRows(nRowAttr)) > 66) {
         // flush out the existing page image
         outputCurrentPage();
   
         // clear content (don't clear if returning back to real print as
         // that puppy is a file)
         if (!(cellWriter instanceof TextCellPainter)) {
            // Only the offscreen image is repainted white. With a TextCellPainter,
            // outputCurrentPage disposes and nulls pageGraphics, and iterateGrid fetches a new one
            // from the print job.
            pageGraphics.setColor(Color.white);
            pageGraphics.fillRect(0, 0,
                                  m_dimPageContent.width,
                                  m_dimPageContent.height);
            pageGraphics.setColor(Color.black);
         }
   
         // reset the z/y coords to start of print line
         prtCoord.adjustOffset(prtCoord.m_nRow);
         // The offset has already absorbed the old row, so getGridRow returns the same grid row
         // while the print row restarts at 0.
         prtCoord.m_nRow = 0;
      }
   }

   /**
    * Closes up shop.
    */
   void endPrintJob() {
   
      // emit last page
      outputCurrentPage();
   
      // dispose graphics object
      if (pageGraphics != null) {
         pageGraphics.dispose();
      }
   
      // close print job
      if (m_printJob != null) {
         // The page image is only flushed when a print job exists.
         pageImage.flush();
         m_printJob.end();
      }
   
      // reset
      currentCoord = null;
   }

   /**
    * Constructor - sets the printer emulation cell writer.
    */
   public EmulGridPrinter(EmulGrid inputGrid, CellPainter cellWriter) {
      setEmulGrid(inputGrid);
      setPrinterEmulCellWriter(cellWriter);
   }

   /**
    * This sets the printer emulation cell writer which allows for positive
    * transparency in terms of how the emulation grid is output depending on
    * whether or not it is simulated printing or real printing. Setting this
    * replaces the old one.
    */
   public void setPrinterEmulCellWriter(CellPainter cw) {
      cellWriter = cw;
   }

   /**
    * Flushes out the current page to the print job / allows for transparency
    * in this program for screen and real printing.
    */
   protected void outputCurrentPage() {
      // flush it out to the printer object
      if (cellWriter instanceof TextCellPainter) {
         // set some object variables to null to clarify junk is done
         if (pageGraphics != null) {
            // pageGraphics is nulled after finishing so iterateGrid fetches a fresh page from the
            // print job before drawing again.
            cellWriter.finalizePrintJob(pageGraphics);
            pageGraphics.dispose();
            pageGraphics = null;
         }
      }
      else {
         // Each AWT PrintJob.getGraphics starts a new page, and disposing it sends the page, so
         // the whole offscreen image goes out as one page.
         Graphics gPrint = m_printJob.getGraphics();
         gPrint.drawImage(pageImage, 0, 0, null);
         gPrint.dispose();
      }
   }

   /**
    * Content size is the page minus margins: 92 x 72 when privileged, otherwise 56 x 36. Example:
    * a 612 x 792 page without privilege gives 556 x 756. Font height is then 756 / 66 = 11 and, at
    * 80 columns, font width is 556 / 80 = 6. m_nColCount must be non-zero before this runs.
    */
   void setupPage(Dimension dimPage) {

      // calculate the dimension of the page after margins and reduction
      if (privilegeAvailable) {
         m_dimPageContent = new Dimension(dimPage.width - 36 - 38 - 18,
                                          dimPage.height - 36 - 36);
      }
      else {
         m_dimPageContent = new Dimension(dimPage.width  - 38 - 18,
                                          dimPage.height - 27 - 9);
      }
   
      // get an image to use for a page
      pageImage = component.createImage(m_dimPageContent.width,
                                        m_dimPageContent.height);
   
   
      // determine the maximum font size
      short fontWidth = (short)(m_dimPageContent.width / m_nColCount);
      short fontHeight = (short)(m_dimPageContent.height / 66);
      m_nFontHeight = fontHeight;

      // set the size
      cellWriter.setFontSize(fontWidth, fontHeight);

      // obtain a graphics object for the page (depending on real/simul)
      if (cellWriter instanceof TextCellPainter) {
   
         // get the graphics object from the print job (same as current
         // graphics type)
         pageGraphics = m_printJob.getGraphics();
      }
      else {
         // get the graphic object from the offscreen image
         pageGraphics = pageImage.getGraphics();
      }
   
      // Without a graphics object the page is neither cleared nor translated.
      if (pageGraphics == null) {
         return;
      }
   
      // clear out the last content (to white)
      pageGraphics.setColor(Color.white);
      // The clear runs before the margin translation, so it starts at the untranslated corner.
      pageGraphics.fillRect(0, 0,
                            dimPage.width,
                            dimPage.height);
      pageGraphics.setColor(Color.black);
   
      // adjust origin to account for margin
      adjustPrintGraphicOrigin(pageGraphics);
   }

   /**
    * Consecutive cells in the same grid row with equal charset, offset, attribute and crystal
    * attribute are drawn as one run through repeatDrawCell; colours are not compared. Example of
    * continuing: if the last print row was 5 and start is grid row 20, the offset becomes 20 - 6 =
    * 14, so grid row 20 prints on row 6.
    */
   protected void iterateGrid(GridCoord start, GridCoord end) {

      // build out the print coordinate given the grid coordinate
      if (currentCoord == null) {
         // The offset equals the start row, so setValue maps the start row to print row 0.
         currentCoord = new ViewCoord(start.m_nRow);
      }
      else {
         // adjust the row
         currentCoord = new ViewCoord((short)(currentCoord.m_nRow + 1),
                                      (short)0,
                                      (short)(start.m_nRow - (currentCoord.m_nRow + 1)));
      }
   
      // provide a starter value for the last and current
      GridCoord lastCoord  = new GridCoord();

      // provide a starter value for the last cell
      EmulCell lastCell = new EmulCell();
      EmulCell currentCell = null;

      // provide a set of current coordinates
      GridCoord currentCoord = new GridCoord();

      // have no repeat count yet
      int nRepeatCount = 0;
   
      // go for each row, and for each column in the row
      GridCellIterator it = new GridCellIterator(emulGrid, start, end);
      for (it.setFirst(); !it.isDone(); it.setNext()) {
   
         // see if this cell draw signature is exactly the same as last
         if (nRepeatCount == 0) {
            // initialize with the first char and charset
            currentCell = it.getCurrentCell();
            // Only the four compared fields are copied; any other field of lastCell keeps what new
            // EmulCell() gave it.
            lastCell.m_bCharset    = currentCell.m_bCharset;
            lastCell.m_bOffset     = currentCell.m_bOffset;
            lastCell.m_bAttribute  = currentCell.m_bAttribute;
            lastCell.m_bCrystalAttr = currentCell.m_bCrystalAttr;
            it.getCurrentCoordinate(lastCoord);
            // The first cell opens a run of length 1 without drawing anything.
            nRepeatCount++;
   
            // keep on going
            continue;
         }
   
         // get the current coordinate and cell
         currentCell = it.getCurrentCell();
         // This local currentCoord shadows the field; the print position is always reached through
         // this.currentCoord.
         it.getCurrentCoordinate(currentCoord);
   
         // see if cell type the same
         if ((lastCell.m_bCharset == currentCell.m_bCharset) &&
             (lastCell.m_bOffset == currentCell.m_bOffset) &&
             (lastCell.m_bAttribute == currentCell.m_bAttribute) &&
             (lastCell.m_bCrystalAttr == currentCell.m_bCrystalAttr) &&
             (lastCoord.m_nRow == currentCoord.m_nRow)) {
            
            // increment the repeat count
            nRepeatCount++;
         }
         else {
   
            // convert the grid coordinate to a print coordinate
            this.currentCoord.setValue(lastCoord);
   
            // first check for page break
            checkPageBreak(this.currentCoord, emulGrid.getRowAttrAbsolute(lastCoord.m_nRow));

            // get the graphic from the print object if real printing
            if (pageGraphics == null) {
               // Null after a TextCellPainter page is finished, so a new page is fetched and the
               // margin translation is reapplied.
               pageGraphics = m_printJob.getGraphics();
               adjustPrintGraphicOrigin(pageGraphics);
            }

            // draw the cell out - handle no repeats as a special case
            if (nRepeatCount == 1) {
               cellWriter.drawCell(lastCell, emulGrid.getRowAttrAbsolute(lastCoord.m_nRow),
                                   this.currentCoord, pageGraphics);
            }
            // handle repeat count
            else {
               cellWriter.repeatDrawCell(lastCell, emulGrid.getRowAttrAbsolute(lastCoord.m_nRow),
                                         this.currentCoord, nRepeatCount, pageGraphics);
            }
   
            // different cell sig, flush out last to output
            lastCell.m_bCharset    = currentCell.m_bCharset;
            lastCell.m_bOffset     = currentCell.m_bOffset;
            lastCell.m_bAttribute  = currentCell.m_bAttribute;
            lastCell.m_bCrystalAttr = currentCell.m_bCrystalAttr;
            // Copied rather than aliased, since the local coordinate is overwritten on every
            // iteration.
            lastCoord.setValue(currentCoord);
            nRepeatCount = 1;
         }
      }
   
      // take care of trailing characters
      if (nRepeatCount > 0) {

         // convert the grid coordinate to a print coordinate
         this.currentCoord.setValue(lastCoord);
   
         // handle page breaks
         checkPageBreak(this.currentCoord, emulGrid.getRowAttrAbsolute(lastCoord.m_nRow));

         // get the graphic from the print object if real printing
         if (pageGraphics == null) {
            pageGraphics = m_printJob.getGraphics();
            adjustPrintGraphicOrigin(pageGraphics);
         }

         // draw the cell out (and handle as special case no repeat count)
         if (nRepeatCount == 1) {
            cellWriter.drawCell(lastCell, emulGrid.getRowAttrAbsolute(lastCoord.m_nRow),
                                this.currentCoord, pageGraphics);
         }
         // handle repeat count
         else {
            cellWriter.repeatDrawCell(lastCell, emulGrid.getRowAttrAbsolute(lastCoord.m_nRow),
                                      this.currentCoord, nRepeatCount, pageGraphics);
         }

      }
   }

   /**
    * Prints out a form feed into the print job if currently printing (this
    * information should have to be sent by the server along with the print
    * data in order to be accurate).
    */
   protected void printFormFeed() {

      // flush out the existing page image
      outputCurrentPage();

      // clear content (don't clear if returning back to real print as
      // that puppy is a file)
      if (!(cellWriter instanceof TextCellPainter)) {
         // Only the offscreen image is repainted; with a TextCellPainter pageGraphics is null
         // here. Clearing currentCoord below makes the next iterateGrid start at print row 0.
         pageGraphics.setColor(Color.white);
         pageGraphics.fillRect(0, 0,
                               m_dimPageContent.width,
                               m_dimPageContent.height);
         pageGraphics.setColor(Color.black);
      }

      // reset the z/y coords to start of print line
      currentCoord = null;
   }

   /**
    * This simply sets up the font size to the optimum value, and sets it
    * inside the printer emulation cell writer.
    */
   private void updateFontSize() {

      // determine the maximum font size
      short fontWidth = (short)(m_dimPageContent.width / m_nColCount);

      // set the size
      cellWriter.setFontSize(fontWidth, m_nFontHeight);
   }

   /**
    * Prints out the entire grid.
    */
   public void printGrid(String strTitle, Frame frame, short nColCount) throws UtilDetailException {

      // print out the entire grid
      short rows = emulGrid.getNumRows();
      // The last row's width is used for the whole grid; the grid must have at least one row.
      short cols = emulGrid.getRow(rows - 1).getNumColumns();
   
      // print out the session grid given the start and end points
      printGrid(strTitle, frame,
                new GridCoord((short)0, (short)0),
                new GridCoord((short)(rows - 1), (short)(cols - 1)),
                nColCount);
   }

   /**
    * Prints out the specified region of the grid given the specified column
    * width.
    */
   public void printGrid(String strTitle,
                         Frame frame,
                         GridCoord sessionGridStat,
                         GridCoord sessionGridEnd,
                         short nColCount) throws UtilDetailException {

      // store the column count
      m_nColCount = nColCount;

      // m_nColCount is stored first because startPrintJob's setupPage divides by it. If the start
      // row does not exist, no job is started.
      if (emulGrid.getRowAbsolute(sessionGridStat.m_nRow) == null) {
         return;
      }

      // define the print object
      if (!startPrintJob(strTitle, frame)) {
         // With no print job there is nothing to end.
         return;
      }

      // go with it
      iterateGrid(sessionGridStat, sessionGridEnd);

      // close up shop
      endPrintJob();
   }

   /**
    * Throws the given exception without it having to be declared.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call site, so the compiler demands no throws
      // clause. The erased cast lets any Throwable pass through unchanged.
      throw (T) thrown;
   }
}
