/*
 * Extends a Choice so each label can carry an object, kept in itemObjects at the same index as the
 * label. Label-only adds and inserts record the label string itself as the object, but only while
 * both lists have equal length; once they differ, further labels are added without objects and
 * removal leaves itemObjects untouched.
 */
package eltero.graphics;

import java.awt.Choice;
import java.util.Vector;

public class MultiStateChoice extends Choice
{
	private Vector		itemObjects;
	private static int	instanceCount = 0;

	public void remove(int nItem)
	{
		// Only touch the objects while they still match the items
		if (itemObjects.size() == super.getItemCount())
			itemObjects.removeElementAt(nItem);
		super.remove(nItem);
	}

	public void removeAll()
	{
		itemObjects.removeAllElements();
		super.removeAll();
	}

	public MultiStateChoice()
	{
		super();
		setName("multistatebutton" + instanceCount++);
		itemObjects = new Vector();
	}

	public void insert(String item, int nIndex)
	{
		if (itemObjects.size() != super.getItemCount())
			super.insert(item, nIndex);
		else
			insert(item, item, nIndex);
	}

	public void insert(Object objectItem, int nIndex)
	{
		insert(objectItem.toString(), objectItem, nIndex);
	}

	public void insert(String item, Object objectItem, int nIndex)
	{
		itemObjects.insertElementAt(objectItem, nIndex);
		super.insert(item, nIndex);
	}

	public void addItem(String item)
	{
		if (itemObjects.size() != super.getItemCount())
			super.addItem(item);
		else
			addItem(item, item);
	}

	public void addItem(Object item)
	{
		addItem(item.toString(), item);
	}

	public void addItem(String item, Object objectItem)
	{
		itemObjects.addElement(objectItem);
		super.addItem(item);
	}

	public Vector getItemObjects()
	{
		// A clone is returned so callers cannot change the stored list.
		return (Vector)itemObjects.clone();
	}

	public Object getItemObject(int nIndex)
	{
		return itemObjects.elementAt(nIndex);
	}

	public void addItems(Vector v)
	{
		int	nItems = v.size();
		for (int i = 0; i < nItems; i++)
			addItem(v.elementAt(i));
	}

	public void addItems(Vector vText, Vector vValue)
	{
		int	nItems = vText.size();
		// vValue is read by the same index and needs at least as many elements as vText.
		for (int i = 0; i < nItems; i++)
			addItem((String)vText.elementAt(i), vValue.elementAt(i));
	}

	public Object getSelectedItemObject()
	{
		// Returns null when nothing is selected, where getSelectedIndex gives -1.
		return (getSelectedIndex() < 0) ? null : getItemObject(getSelectedIndex());
	}
}
