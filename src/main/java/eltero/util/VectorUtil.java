/*
 * Helpers for the legacy Vector type: sorting a whole vector or an index range through an array
 * copy, swapping two elements, and appending one vector's contents to another.
 */
package eltero.util;

import java.util.Vector;

public class VectorUtil {
  private VectorUtil() {
  }

  public static void sort(Vector v, Comparer comp) {
    // Sorts the whole vector as the range from 0 to size.
    sort(v, 0, v.size(), comp);
  }

  /**
   * Copies every element to an array, sorts the range from (inclusive) to to (exclusive) there,
   * then writes back only that range, so elements outside it keep their places.
   */
  public static void sort(Vector v, int from, int to, Comparer comp) {
    int size = v.size();
    Object[] a = new Object[size];
    v.copyInto(a);
    MergeSort.sort(a, from, to, comp);
    for(int i = from; i < to; i++)
      v.setElementAt(a[i], i);
  }

  public static void swap(Vector v, int index1, int index2) {
    Object temp = v.elementAt(index1);
    v.setElementAt(v.elementAt(index2), index1);
    v.setElementAt(temp, index2);
  }

  /**
   * Appends the elements of from to the end of to in their existing order; from is not changed.
   */
  public static void addElements(Vector from, Vector to) {
    int toAdd = from.size();
    for(int i = 0; i < toAdd; i++)
      to.addElement(from.elementAt(i));
  }
}
