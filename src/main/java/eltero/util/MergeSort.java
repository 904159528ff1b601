/*
 * Sorts Object arrays stably by a Comparer, either whole or over a half-open range. The array is
 * copied once to serve as scratch space. The two arrays then swap roles at each recursion level,
 * so merging needs no further copies. Any exception from the comparer propagates unchanged.
 */
package eltero.util;

public class MergeSort
{

    private static void checkRange(int length, int from, int to)
    {
        if(from > to)
            throw new IllegalArgumentException((new StringBuffer()).append("nFromIndex(").append(from).append(") > nToIndex(").append(to).append(")").toString());
        if(from < 0)
            throw new ArrayIndexOutOfBoundsException(from);
        if(to > length)
            throw new ArrayIndexOutOfBoundsException(to);
        else
            return;
    }

    private MergeSort()
    {
    }

    public static void sort(Object array[], Comparer comparer)
    {
        try
        {
            // The clone must hold the same elements as the array, because the recursion reads
            // sorted halves from whichever array is acting as source.
            Object aux[] = (Object[])array.clone();
            mergeSort(aux, array, 0, array.length, comparer);
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    public static void sort(Object array[], int from, int to, Comparer comparer)
    {
        try
        {
            checkRange(array.length, from, to);
            // The whole array is cloned even for a range, which keeps indices identical in both
            // arrays.
            Object aux[] = (Object[])array.clone();
            mergeSort(aux, array, from, to, comparer);
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    private static void swap(Object array[], int i, int j)
    {
        Object temp = array[i];
        array[i] = array[j];
        array[j] = temp;
    }

    // Sorts dest[from..to) using src as scratch space; short runs use insertion sort
    private static void mergeSort(Object src[], Object dest[], int from, int to, Comparer comparer)
    {
        int length = to - from;
        // Runs shorter than seven are insertion-sorted directly in dest.
        if(length < 7)
        {
            for(int i = from; i < to; i++)
            {
                int j = i;
                while(j > from && comparer.compare(dest[j - 1], dest[j]) > 0) 
                {
                    swap(dest, j, j - 1);
                    j--;
                }
            }

        } else
        {
            // For from 0 and to 10, mid is 5. Each half is sorted into src and then merged back
            // into dest.
            int mid = (from + to) / 2;
            mergeSort(dest, src, from, mid, comparer);
            mergeSort(dest, src, mid, to, comparer);
            // If the left half's last element does not exceed the right half's first, the halves
            // are already in order and are copied across unchanged.
            if(comparer.compare(src[mid - 1], src[mid]) <= 0)
            {
                System.arraycopy(src, from, dest, from, length);
                return;
            }
            int left = from;
            int right = mid;
            // The right element is taken only when compare is positive, so ties take the left one
            // and equal elements keep their original order.
            for(int i = from; i < to; i++)
                if(right < to && (left >= mid || comparer.compare(src[left], src[right]) > 0))
                    dest[i] = src[right++];
                else
                    dest[i] = src[left++];

        }
    }

    /**
     * Throws the given Throwable unchanged, checked or not, by casting it through an unchecked
     * type variable. The RuntimeException return type lets callers write "throw rethrow(t)", so
     * the compiler sees that branch end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable)
        throws T
    {
        throw (T)throwable;
    }
}
