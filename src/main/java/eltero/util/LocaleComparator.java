package eltero.util;

import java.text.Collator;
import java.util.Locale;

/**
 * Orders objects by toString(). With a locale it uses that locale's Collator, otherwise
 * String.compareTo, which compares UTF-16 code units.
 */
public class LocaleComparator implements Comparer
{
	private Collator collator;


	public LocaleComparator()
	{
		this(null);
	}

	public LocaleComparator(Locale locale)
	{
		if (locale != null)
			collator = Collator.getInstance(locale);
	}


	/**
	* Returns true if the specified object is a comparator
	* and imposes the same ordering as this comparator.
	* Overrides Object.equals().
	*
	* @param object Comparator object to be compared for equality with this object
	* @return true if the specified object is a comparator and imposes the same ordering
	*   as this comparator.
	* @see java.lang.Object#equals(java.lang.Object)
	**/
	public boolean equals(Object object)
	{
		// Without a collator, equality is identity, matching hashCode.
		if (collator != null)
			return object instanceof LocaleComparator && collator.equals(((LocaleComparator) object).collator);
		return super.equals(object);
	}

	public int hashCode()
	{
		if (collator != null)
			return collator.hashCode();
		return super.hashCode();
	}

	/**
	* Compare two objects.
	*
	* @param o1 The first object.
	* @param o2 The second object
	* @return		a negative integer if o1 is less than o2, 0 if o1 equals o2, a positive integer if o1 is greater than o2
	**/
	public int compare(Object o1, Object o2)
	{
		// A null argument throws NullPointerException.
		if (collator != null)
			return collator.compare(o1.toString(), o2.toString());
		return o1.toString().compareTo(o2.toString());
	}

}
