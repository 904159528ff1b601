package eltero.util;

public class MergeSort
{

    private static void checkRange(int i, int j, int k)
    {
        if(j > k)
            throw new IllegalArgumentException((new StringBuffer()).append("nFromIndex(").append(j).append(") > nToIndex(").append(k).append(")").toString());
        if(j < 0)
            throw new ArrayIndexOutOfBoundsException(j);
        if(k > i)
            throw new ArrayIndexOutOfBoundsException(k);
        else
            return;
    }

    private MergeSort()
    {
    }

    public static void sort(Object aobj[], Comparer comparer)
    {
        try
        {
            Object aobj1[] = (Object[])aobj.clone();
            mergeSort(aobj1, aobj, 0, aobj.length, comparer);
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    public static void sort(Object aobj[], int i, int j, Comparer comparer)
    {
        try
        {
            checkRange(aobj.length, i, j);
            Object aobj1[] = (Object[])aobj.clone();
            mergeSort(aobj1, aobj, i, j, comparer);
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    private static void swap(Object aobj[], int i, int j)
    {
        Object obj = aobj[i];
        aobj[i] = aobj[j];
        aobj[j] = obj;
    }

    // Sorts aobj1[i..j) using aobj as scratch space; short runs use insertion sort
    private static void mergeSort(Object aobj[], Object aobj1[], int i, int j, Comparer comparer)
    {
        int k = j - i;
        if(k < 7)
        {
            for(int i1 = i; i1 < j; i1++)
            {
                int k1 = i1;
                while(k1 > i && comparer.compare(aobj1[k1 - 1], aobj1[k1]) > 0) 
                {
                    swap(aobj1, k1, k1 - 1);
                    k1--;
                }
            }

        } else
        {
            int j1 = (i + j) / 2;
            mergeSort(aobj1, aobj, i, j1, comparer);
            mergeSort(aobj1, aobj, j1, j, comparer);
            if(comparer.compare(aobj[j1 - 1], aobj[j1]) <= 0)
            {
                System.arraycopy(aobj, i, aobj1, i, k);
                return;
            }
            int l = i;
            int l1 = j1;
            for(int i2 = i; i2 < j; i2++)
                if(l1 < j && (l >= j1 || comparer.compare(aobj[l], aobj[l1]) > 0))
                    aobj1[i2] = aobj[l1++];
                else
                    aobj1[i2] = aobj[l++];

        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable)
        throws T
    {
        throw (T)throwable;
    }
}
