package eltero.client.emulation;

import java.awt.Frame;

/* 
* Class handles the logic for the printing of rows of the emulation grid.
* This class will print a row region of the emulation grid based on the
* starting row and the number of rows to be printed (everything else is
* taken care of for you.)
*/
class EmulRowPrinter extends EmulGridPrinter {

   /**
    * These are reused across printRows calls and handed to the iterator by reference.
    */
   private GridCoord startCoord;
   private GridCoord endCoord;

   public EmulRowPrinter(EmulGrid inputGrid, CellPainter cellWriter) {
      
      // pass it up
      super(inputGrid, cellWriter);
      
      // allocate inners
      startCoord = new GridCoord();
      endCoord = new GridCoord();
   }

   /**
    * The column count is stored before calling up because setupPage divides by it.
    */
   boolean startPrintJob(String strTitle, Frame frame, short nColCount) {
   
      // store
      m_nColCount = nColCount;
   
      // pass up
      return super.startPrintJob(strTitle, frame);
   }

   public void updateSimulPrintColumns(short nColCount) {
   
      // sanity check
      if (nColCount < 0) {
         return;
      }
   
      // store
      m_nColCount = nColCount;
   
      // pass up to get real printing adjusted
      super.updateSimulPrintColumns(nColCount);
   }

   /**
    * The end row is inclusive: start row 10 with 5 rows covers grid rows 10 to 14, columns 0 to
    * m_nColCount - 1. Successive calls continue on the next print line.
    */
   public void printRows(short nStartRow, short nNumRows) {

      // set up the start and end points
      startCoord.m_nRow = nStartRow;
      startCoord.m_nCol = 0;
      endCoord.m_nRow   = (short)(nStartRow + nNumRows - 1);
      endCoord.m_nCol   = (short)(m_nColCount - 1);

      // go with it
      iterateGrid(startCoord, endCoord);
   }
}
