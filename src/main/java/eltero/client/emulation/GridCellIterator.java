package eltero.client.emulation;

/**
 * This class provides a standard and convienent means for iterating through
 * and processing the Grid's cells on a row-by-row basis.
 */
public class GridCellIterator {

   private gc grid;
   private gd startCoord;
   private gd endCoord;
   private gd currentCoord;
   private boolean done;

   public boolean isDone() {
      return done;
   }

   /**
    * Simple constructor that iterates from the first cell of the grid to the
    * last cell of the grid.
    */
   public GridCellIterator(gc inputGrid) {
      grid = inputGrid;
      short rows = grid.getNumRows();
      short cols = grid.getRow(rows - 1).getNumColumns();

      // initialize start
      startCoord = new gd((short)0, (short)0);

      // initialize end
      endCoord = new gd((short)(rows - 1), (short)(cols - 1));
   }

   public GridCellIterator(gc inputGrid,
                           gd inputStartCoord,
                           gd inputEndCoord) {

      // initialize members
      grid = inputGrid;
      startCoord = inputStartCoord;
      endCoord = inputEndCoord;
   }

   public GridCellIterator(gc inputGrid,
                           ViewCoord inputStartCoord,
                           ViewCoord inputEndCoord) {

      // go with it
      this(inputGrid,
           new gd(inputStartCoord),
           new gd(inputEndCoord));
   }

   public gd getCurrentCoordinate() {
      return getCurrentCoordinate(new gd());
   }

   public gd getCurrentCoordinate(gd outputCoord) {
      // copy over values
      outputCoord.setValue(currentCoord);
      return outputCoord;
   }

   public void setNext() {
      // increment coord, if beyond bounds then done
      done = !grid.incrementCoordinate(currentCoord) ||
             currentCoord.greaterThan(endCoord);
   }

   public void setFirst() {
      done = false;
      currentCoord = new gd(startCoord);
   }

   public EmulCell getCurrentCell() {
      return grid.getCell(currentCoord);
   }
}
