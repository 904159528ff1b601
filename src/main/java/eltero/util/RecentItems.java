/*
 * A most-recently-used list in a fixed-size array kept packed from index 0. add pushes an item
 * onto the front and drops the last entry. A successful get moves the match to the front, so
 * [a,b,c] after get(c) becomes [c,a,b].
 */
package eltero.util;

public class RecentItems 
{
	private Object[] items;


    public synchronized Object get(Object item)
    {
		if (items.length <= 0 || item == null)
			return null;

		for (int i = 0; i < items.length; i++)
		{
			// A null ends the search, so clear, which nulls only slot 0, hides every entry from
			// get.
			if (items[i] == null)
				return null;

			if (items[i].equals(item))
			{
				// move to head:
				Object object = items[i];
				if (i != 0)
				{
					System.arraycopy(items, 0, items, 1, i);
					items[0] = object;
				}

				return object;
			}
		}

		return null;
    }

	public RecentItems()
	{
		this(0);
	}

	public RecentItems(int size)
	{
		setSize(size);
	}

	public synchronized void add(Object item)
	{
		// The default size of 0 makes add and get no-ops. Duplicates are not checked, so adding an
		// item twice stores two copies.
		if (items.length <= 0)
			return;

		System.arraycopy(items, 0, items, 1, items.length-1);
		items[0] = item;
	}

	public synchronized void setSize(int size)
	{
		Object[] old = items;
		items = new Object[size];
		if (old != null)
			System.arraycopy(old, 0, items, 0, Math.min(old.length, items.length));
	}

	public synchronized int getSize() 
	{
		return items.length;
	}

	public synchronized void clear()
	{
		if (items.length <= 0)
			return;

		items[0] = null;
	}

}
