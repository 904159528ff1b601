package eltero.client.emulation;

/**
 * This class provides a standard and convienent means for iterating through
 * and processing the Grid's cells on a row-by-row basis.
 */
public class GridCellIterator {

   private EmulGrid grid;
   private GridCoord startCoord;
   private GridCoord endCoord;
   private GridCoord currentCoord;
   private boolean done;

   public boolean isDone() {
      return done;
   }

   /**
    * Simple constructor that iterates from the first cell of the grid to the
    * last cell of the grid.
    */
   public GridCellIterator(EmulGrid inputGrid) {
      grid = inputGrid;
      short rows = grid.getNumRows();
      // The last row's width is used as the end column, so the grid must have at least one row.
      short cols = grid.getRow(rows - 1).getNumColumns();

      // initialize start
      startCoord = new GridCoord((short)0, (short)0);

      // initialize end
      endCoord = new GridCoord((short)(rows - 1), (short)(cols - 1));
   }

   /**
    * The coordinates are kept by reference; changing them during iteration changes the bounds.
    * setFirst copies the start.
    */
   public GridCellIterator(EmulGrid inputGrid,
                           GridCoord inputStartCoord,
                           GridCoord inputEndCoord) {

      // initialize members
      grid = inputGrid;
      startCoord = inputStartCoord;
      endCoord = inputEndCoord;
   }

   public GridCellIterator(EmulGrid inputGrid,
                           ViewCoord inputStartCoord,
                           ViewCoord inputEndCoord) {

      // go with it
      this(inputGrid,
           new GridCoord(inputStartCoord),
           new GridCoord(inputEndCoord));
   }

   public GridCoord getCurrentCoordinate() {
      return getCurrentCoordinate(new GridCoord());
   }

   /**
    * Fills the caller's object so a loop can avoid allocating per cell.
    */
   public GridCoord getCurrentCoordinate(GridCoord outputCoord) {
      // copy over values
      outputCoord.setValue(currentCoord);
      return outputCoord;
   }

   /**
    * Done once incrementCoordinate reports no further cell or the coordinate passes endCoord as
    * greaterThan decides.
    */
   public void setNext() {
      // increment coord, if beyond bounds then done
      done = !grid.incrementCoordinate(currentCoord) ||
             currentCoord.greaterThan(endCoord);
   }

   /**
    * Must be called before getCurrentCell, since currentCoord is null until then. The start cell
    * is not checked against the end.
    */
   public void setFirst() {
      done = false;
      currentCoord = new GridCoord(startCoord);
   }

   public EmulCell getCurrentCell() {
      return grid.getCell(currentCoord);
   }
}
