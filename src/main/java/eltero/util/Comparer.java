/*
 * Orders objects for MergeSort, which treats a positive compare result as out of order.
 */
package eltero.util;

public interface Comparer
{

    public abstract boolean equals(Object object);

    public abstract int compare(Object o1, Object o2);
}
