package eltero.client.emulation;

public class CellRow {

   // row attribute
   protected short m_nRowAttr;

   // number of actural columns
   protected int m_nColumns = 0;

   // number of cells with a blinking attribute
   protected int m_nBlinkCount = 0;

   // display attribute (DIM row, update on content change)
   protected boolean m_fDim = false;

   // the cell data
   protected EmulCell m_aCell[];
   
   /**
    * 0-based index to get cell at.
    * @returns The cell at the given coordinate or null if out of bounds.
    */
   public EmulCell getCell(int nColumn) {
      // Only the upper bound is checked, so callers must pass a non-negative column; an index at
      // or past the width yields null.
      return (nColumn < m_nColumns ? m_aCell[nColumn] : null);
   }
                                                                                
   public short getNumColumns() {
      return (short)m_nColumns;
   }

   public void setCell(int nColumn, byte bCharSet, byte bOffset, byte bAttr, byte bCrystalAttr,
                       int nFGColorRGB, int nBGColorRGB) {

      // Writes past the row width are silently ignored.
      if (nColumn < m_nColumns) {
      
         // subtract 1 from count if there was a blinking attr here (0x1c = blink bits)
         if ((m_aCell[nColumn].m_bAttribute & 0x1c) != 0) {
            // The count is taken off for the old attribute and added back for the new one, so it
            // always equals the number of cells with any of bits 0x1c set.
            m_nBlinkCount--;
         }

         // set the cell value
         m_aCell[nColumn].setCell(bCharSet, bOffset, bAttr, bCrystalAttr,
                                  nFGColorRGB, nBGColorRGB);

         // add 1 if there is a blinking attr here
         if ((bAttr & 0x1c) != 0) {
            m_nBlinkCount++;
         }

         // get rid of dim since config goes into effect now
         m_fDim = false;
      }
   }

   public void copyCell(int nColumn, EmulCell ecSource) {

      if (nColumn < m_nColumns) {
      
         // subtract 1 from count if there was a blinking attr here (0x1c = blink bits)
         if ((m_aCell[nColumn].m_bAttribute & 0x1c) != 0) {
            m_nBlinkCount--;
         }
         
         // copy cell
         m_aCell[nColumn].copyCell(ecSource);

         // add 1 if there is a blinking attr here
         if ((m_aCell[nColumn].m_bAttribute & 0x1c) != 0) {
            m_nBlinkCount++;
         }

         // get rid of dim since config goes into effect now
         m_fDim = false;
      }
   }

   public void setRowAttr(short nRowAttr) {
      m_nRowAttr = nRowAttr;
   }

   public short getRowAttr() {
      return m_nRowAttr;
   }

   public void dimRow() {

      // Returns early so cells are dimmed at most once until a set, copy or width change clears
      // the flag.
      if (m_fDim) return;

      // set the dim bit on the row
      m_fDim = true;
      
      // dim all cells in the row
      for (int a = 0; a < m_nColumns; a++) {
         m_aCell[a].dimCell();
      }
   }

   /**
    * Keeps the first min(old, new) cells when fClear is false, dropping trailing cells on a
    * shrink; every other position gets a cell built from ecDefault. The blink count is rebuilt
    * from the whole new array.
    */
   public void setWidth(int nWidth, boolean fClear, EmulCell ecDefault) {

      // If width is the same and not clearing, leave as is.
      if ((nWidth == m_nColumns) && !fClear) return;
      
      // Create a new structure with new width.
      EmulCell acNew[] = new EmulCell[nWidth];
      // Reset here because the loop below recounts every cell of the new array.
      m_nBlinkCount = 0;
      
      for (int a = 0; a < nWidth; a++) {
         if ((a < m_nColumns) && !fClear) {
              acNew[a] = m_aCell[a];
         
         }
         else {
            acNew[a] = new EmulCell(ecDefault);
         }

         // count the cells with a blinking attr (0x1c = blink bits)
         if ((acNew[a].m_bAttribute & 0x1c) != 0) {
            m_nBlinkCount++;
         }
      }
      
      m_aCell       = acNew;
      m_nColumns    = nWidth;
      m_fDim        = false;
   }
}
