package eltero.util;

public interface Comparer
{

    public abstract boolean equals(Object obj);

    public abstract int compare(Object obj, Object obj1);
}
