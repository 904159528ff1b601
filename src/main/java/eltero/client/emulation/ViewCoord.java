package eltero.client.emulation;

/**
 * Provides a means for referencing a column/row that has an additional
 * modifier on the row in order to reference a row region - i.e. an offset
 * that describes the first row in this region, and the real row is the row
 * value plus the offset.
 */
public class ViewCoord extends EmulCoord {

   /**
    * The row offset of the region.
    */
   private short m_nOffset;

   /**
    * This gets the grid row
    */
   public short getGridRow() {
      // The grid row is row plus offset, cast back to short.
      return (short)(m_nRow + m_nOffset);
   }

   /**
    * This sets the grid row (ie , row + offset).
    */
   public void setGridRow(short nRow) {
      // The offset is kept: with offset 14, grid row 20 stores row 6.
      m_nRow = (short)(nRow - m_nOffset);
   }

   public void setValue(ViewCoord evc) {
      m_nRow = evc.m_nRow;
      m_nCol = evc.m_nCol;
      m_nOffset = evc.m_nOffset;
   }

   /**
    * @param gridCoord A grid coordinate.
    */
   public void setValue(GridCoord gridCoord) {
      // The offset is kept and subtracted: with offset 14, grid row 20 gives row 6.
      m_nRow = (short)(gridCoord.m_nRow - m_nOffset);
      m_nCol = gridCoord.m_nCol;
   }

   /**
    * This compares to see if the two coordinate values are equal, and the X
    * condition is based on the Y condition.
    */
   public boolean isEqual(ViewCoord evc) {

      // compare ordered on z/y/x
      if (( m_nRow + m_nOffset) == (evc.m_nRow + evc.m_nOffset) &&
           m_nCol == evc.m_nCol) {

         // all equal
         return true;
      }

      // not equal
      return false;
   }

   /**
    * This compares two coordinates and returns whether or not the current
    * one is less than or equal to the given one. Equal here means that the
    * coordinate values are exactly the same. Less than means that this
    * coordinate is less than means that in a two dimensional grid, this
    * coordinate is ordered before in a left-right/top-bottom orientation. This
    * means that if the Y values (row) are the same, checking X values (column)
    * is the determining factor, otherwise it is the Y values (row)...in other
    * words, in a two dimensional Y,X grid orientation, the Y value is
    * determinant and the X value is a "see if still can't make the difference
    * value" after the Y value check failed.
    */
   public boolean lessThanEqual(ViewCoord evc) {

      // compare ordered on z/y/x
      if (( m_nRow + m_nOffset) == (evc.m_nRow + evc.m_nOffset)) {

         // if current row is greater then it was not less
         if (m_nCol > evc.m_nCol) {
            // Equal columns count as less than or equal.
            return false;
         }

         // less than
         return true;
      }
      else if ((m_nRow + m_nOffset) >= (evc.m_nRow + evc.m_nOffset)) {
         return false;
      }

      // must be less than
      return true;
   }

   /**
    * Constructor - makes a coordinate with x/y (col/row) - initializes start.
    */
   public ViewCoord(short nRow, short nCol) {
      super(nRow, nCol);
   }

   /**
    * Default constructor.
    */
   public ViewCoord() {
      // Default offset is 0.
      this((short)0);
   }

   /**
    * Constructor - just takes an offset.
    */
   public ViewCoord(short nOffset) {
      // store the offset
      setOffset(nOffset);
   }

   /**
    * Constructor - makes a coordinate with nRow, nCol, nOffset.
    */
   public ViewCoord(short nRow, short nCol, short nOffset) {
      this(nRow, nCol);

      // store the offset
      setOffset(nOffset);
   }

   /**
    * Constructor - makes a coordinate with o.
    */
   public ViewCoord(ViewCoord evc) {
      super(evc);
      m_nOffset = evc.m_nOffset;
   }

   /**
    * Constructor - takes offset and copies rest from the grid coordinate.
    */
   public ViewCoord(short nOffset,
                    GridCoord gridCoord) {

      // use that sort of construct
      this(nOffset);
      // Runs after the offset is stored, since setValue subtracts it.
      setValue(gridCoord);
   }

   /**
    * Adjusts the offset based on nVal.
    */
   public void adjustOffset(short nVal) {
      // Changing only the offset shifts the grid row by nVal; checkPageBreak pairs this with
      // resetting the row.
      m_nOffset += nVal;
   }

   /**
    * This compares two coordinates and returns whether or not the current
    * one is less than the given one. Equal here means that the coordinate
    * values are exactly the same. Less than means that this coordinate is
    * less than means that in a two dimensional grid, this coordinate is
    * ordered before in a left-right/top-bottom orientation. This means that
    * if the Y values (row) are the same, checking X values (column) is the
    * determining factor, otherwise it is the Y values (row)...in other words,
    * in a two dimensional Y,X grid orientation, the Y value is determinant and
    * the X value is a "see if still can't make the difference value" after the
    * Y value check failed.
    */
   public boolean lessThan(ViewCoord evc) {

      // compare ordered on z/y/x
      if ((m_nRow + m_nOffset) == (evc.m_nRow + evc.m_nOffset)) {

         // if current row greater then it is not less than
         if (m_nCol >= evc.m_nCol) {
            // Equal columns on the same grid row are not less.
            return false;
         }

         // must be less than
         return true;
      }
      else if ((m_nRow + m_nOffset) >= (evc.m_nRow + evc.m_nOffset)) {
         return false;
      }

      // must be less than
      return true;
   }

   /**
    * This compares two coordinates and returns whether or not the current
    * one is greater than the given one. Greater is the opposite of less
    * than (see above).
    */
   public boolean greaterThan(ViewCoord evc) {

      // compare ordered on z/y/x
      if ((m_nRow + m_nOffset) == (evc.m_nRow + evc.m_nOffset)) {

         // if current row greater than it is greater than
         if (m_nCol <= evc.m_nCol) {
            // Equal columns on the same grid row are not greater.
            return false;
         }

         // must be greater than
         return true;
      }
      else if ((m_nRow + m_nOffset) <= (evc.m_nRow + evc.m_nOffset)) {
         return false;
      }

      // must be greater than
      return true;
   }

   /**
    * This compares two coordinates and returns whether or not the current
    * one is greater than or equal to the given one. Equivilant to greater
    * than except when the coordinate values are equal.
    */
   public boolean greaterThanEqual(ViewCoord evc) {

      // compare ordered on z/y/x
      if ((m_nRow + m_nOffset) == (evc.m_nRow + evc.m_nOffset)) {

         // if current row greater than/equal then it is greater than/equal
         if (m_nCol < evc.m_nCol) {
            // Equal columns on the same grid row count as greater than or equal.
            return false;
         }

         // must be greater
         return true;
      }
      else if ((m_nRow + m_nOffset) <= (evc.m_nRow + evc.m_nOffset)) {
         return false;
      }

      // must be greater than
      return true;
   }

   /**
    * Nice string package
    */
   public String toString() {
      return "EmulViewCoord[m_nRow=" + m_nRow + ",m_nCol=" + m_nCol + ",m_nOffset=" + m_nOffset + "]";
   }

   /**
    * This sets the offset.
    */
   public void setOffset(short nOffset) {
      m_nOffset = nOffset;
   }

   /**
    * This returns the offset
    */
   public short getOffset() {
      return m_nOffset;
   }
}
