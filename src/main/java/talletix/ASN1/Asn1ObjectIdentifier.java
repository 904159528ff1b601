/*
 * Models an ASN.1 OBJECT IDENTIFIER as an int array of arcs plus a header whose body length
 * ASN1Utils derives from those arcs. Values come from an array, a prefix plus one to four trailing
 * arcs, a dotted string, or a stream whose header must be universal OBJECT IDENTIFIER. The
 * prefix-taking equals overloads match only the exact prefix followed by the given arcs, so a
 * longer or shorter identifier never matches. equals(Object) and hashCode depend only on the arc
 * array.
 */
package talletix.ASN1;

import talletix.OIDFormatException;
import talletix.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ASN .1 OBJECT IDENTIFIER.
 */
public class Asn1ObjectIdentifier implements HeaderedElement {
	protected Asn1Header header;
	protected int[] value;
	/** Returns this object's header */
	public Asn1Header getHeader() {
		return header;
	}
	/** Reads this object identifier from the given stream. */
	public void input(InputStream in) throws IOException {
		header=new Asn1Header();
		header.input(in);
		if (header.tagClass!=Asn1Header.UNIVERSAL) {
			throw new IOException(
		"Only UNIVERSAL tags are supported in this method");
		}
		if (header.tag!=Asn1Header.OBJECT_IDENTIFIER) {
			throw new IOException(
		"Got tag "+header.tag+" instead of OBJECT IDENTIFIER");
		}
		value=ASN1Utils.inputASN1ObjectID(header, in);
	}
	/** Writes this object identifier to the given stream. */
	public void output(OutputStream out) throws IOException {
		header.output(out);
		ASN1Utils.outputASN1ObjectID(value, out);
	}
	/**
	 * Returns this object identifier's value as an array.
	 * @return this object identifier's value
	 */
	public int[] getValue() {
		return value;
	}
	/**
	 * Returns the object identifier's length.
	 * @return object identifier encoding length
	 */
	public int length() {
		return header.totalLength();
	}
	/**
	 * Returns this OID's rest, when the prefix is stripped off.
	 */
	public int[] suffix(int[] prefix) {
		// With value {1,2,3,4} and prefix {1,2}, the remaining arcs {3,4} are copied into a new
		// array; when ASN1Utils.isPrefix returns false, null is returned instead.
		if (ASN1Utils.isPrefix(prefix, value)) {
			int[] result=new int[value.length-
					prefix.length];
			System.arraycopy(value, prefix.length,
					result, 0,
					result.length);
			return result;
		}
		return null;
	}
	public boolean equals(int[] pref, int val) {
		// The length check runs first so that value[pref.length] stays in bounds; with pref {1,2}
		// and val 5, only the three-arc value {1,2,5} matches.
		if (value.length!=pref.length+1)
			return false;
		for (int i=0; i<pref.length; i++) {
			if (value[i]!=pref[i])
				return false;
		}
		if (value[pref.length]!=val)
			return false;
		return true;
	}
	public boolean equals(int[] pref, int val1, int val2) {
		if (value.length!=pref.length+2)
			return false;
		for (int i=0; i<pref.length; i++) {
			if (value[i]!=pref[i])
				return false;
		}
		if (value[pref.length]!=val1)
			return false;
		if (value[pref.length+1]!=val2)
			return false;
		return true;
	}
	public boolean equals(int[] pref, int val1, int val2,
				int val3) {
		if (value.length!=pref.length+3)
			return false;
		for (int i=0; i<pref.length; i++) {
			if (value[i]!=pref[i])
				return false;
		}
		if (value[pref.length]!=val1)
			return false;
		if (value[pref.length+1]!=val2)
			return false;
		if (value[pref.length+2]!=val3)
			return false;
		return true;
	}
	public boolean equals(int[] pref, int val1, int val2,
				int val3, int val4) {
		if (value.length!=pref.length+4)
			return false;
		for (int i=0; i<pref.length; i++) {
			if (value[i]!=pref[i])
				return false;
		}
		if (value[pref.length]!=val1)
			return false;
		if (value[pref.length+1]!=val2)
			return false;
		if (value[pref.length+2]!=val3)
			return false;
		if (value[pref.length+3]!=val4)
			return false;
		return true;
	}
	public Asn1ObjectIdentifier() {
		this(new int[] {});
	}
	public Asn1ObjectIdentifier(int[] pref, int val) {
		// The prefix is copied, not kept, so later changes to pref leave this identifier alone;
		// the header is built last because its length depends on the full arc array.
		value=new int[pref.length+1];
		System.arraycopy(pref, 0, value, 0, pref.length);
		value[pref.length]=val;
		header=Asn1Header.objectIDHeader(value);
	}
	public Asn1ObjectIdentifier(int[] pref, int val1, int val2) {
		value=new int[pref.length+2];
		System.arraycopy(pref, 0, value, 0, pref.length);
		value[pref.length]=val1;
		value[pref.length+1]=val2;
		header=Asn1Header.objectIDHeader(value);
	}
	public Asn1ObjectIdentifier(int[] pref, int val1, int val2,
				int val3) {
		value=new int[pref.length+3];
		System.arraycopy(pref, 0, value, 0, pref.length);
		value[pref.length]=val1;
		value[pref.length+1]=val2;
		value[pref.length+2]=val3;
		header=Asn1Header.objectIDHeader(value);
	}
	public Asn1ObjectIdentifier(int[] pref, int val1, int val2,
				int val3, int val4) {
		value=new int[pref.length+4];
		System.arraycopy(pref, 0, value, 0, pref.length);
		value[pref.length]=val1;
		value[pref.length+1]=val2;
		value[pref.length+2]=val3;
		value[pref.length+3]=val4;
		header=Asn1Header.objectIDHeader(value);
	}
	/** Creates an object identifier of the given value */
	public Asn1ObjectIdentifier(int[] val) {
		// The caller's array is kept by reference, so later writes to it change output and
		// equality, while the header length stays as computed here.
		value=val;
		header=Asn1Header.objectIDHeader(value);
	}
	/** Creates an object identifier from its dotted string form */
	public Asn1ObjectIdentifier(String val) throws OIDFormatException {
		// The first pass counts arcs: dots starts at 1 and gains one per '.', so "1.2.840" sizes
		// the array to 3.
		int dots=1;
		int last=0;
		while (last<val.length()) {
			last=val.indexOf('.', last);
			if (last==-1)
				break;
			last++;
			dots++;
		}
		value=new int[dots];
		last=0;
		int i=0;
		// The second pass parses the text between dots; an empty piece, as in "1..2", or a
		// non-numeric one makes parseInt throw, which is rethrown as OIDFormatException.
		while (last<val.length()) {
			int next=val.indexOf('.', last);
			if (next==-1)
				next=val.length();
			try {
				value[i]=Integer.parseInt(
					val.substring(last, next));
			} catch (NumberFormatException e) {
				throw new OIDFormatException(e.toString());
			}
			last=next+1;
			i++;
		}
		header=Asn1Header.objectIDHeader(value);
	}
	public Asn1ObjectIdentifier(InputStream in) throws IOException {
		input(in);
	}
	public String toString() {
		String result="";
		for (int i=0; i<value.length; i++) {
			if (i>0)
				result+=".";
			result+=value[i];
		}
		return result;
	}
	public int hashCode() {
		// The hash is seeded with the arc count and XORed with Utils.rotl of each arc and its
		// index, so it depends only on the arcs, as equals(Object) does.
		int result=value.length;
		for (int i=0; i<value.length; i++) {
			result^=Utils.rotl(value[i], i);
		}
		return result;
	}
	public boolean equals(Object o) {
		if (!(o instanceof Asn1ObjectIdentifier))
			return false;
		Asn1ObjectIdentifier oid=
			(Asn1ObjectIdentifier) o;
		// Only the arc arrays are compared; the header is ignored, so identifiers with the same
		// arcs are equal however they were built.
		if (value.length!=oid.getValue().length)
			return false;
		for (int i=0; i<value.length; i++) {
			if (value[i]!=oid.getValue()[i]) {
				return false;
			}
		}
		return true;
	}
}
