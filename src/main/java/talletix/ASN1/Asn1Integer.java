package talletix.ASN1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 * INTEGER element. The header is built from the value, so its body length matches the encoding
 * written by output.
 */
public class Asn1Integer implements HeaderedElement {
	protected Asn1Header header;
	protected BigInteger value;
	/** Returns this object's header */
	public Asn1Header getHeader() {
		return header;
	}
	/**
	 * Returns value of this integer.
	 * @return this integer's value
	 */
	public BigInteger getValue() {
		return value;
	}
	/**
	 * Helper method for getting this integer's <code>long</code>
	 * value.
	 */
	public long longValue() {
		// Keeps only the low 64 bits when the value is larger, as BigInteger.longValue does.
		return value.longValue();
	}
	/**
	 * Helper method for getting this integer's <code>int</code>
	 * value.
	 */
	public int intValue() {
		return value.intValue();
	}
	/**
	 * Creates a "zero" element.
	 */
	public Asn1Integer() {
		this(BigInteger.valueOf(0));
	}
	/**
	 * Creates an element of the given <code>long</code> value.
	 */
	public Asn1Integer(long val) {
		this(BigInteger.valueOf(val));
	}
	/**
	 * Creates an element of the given value. 
	 * @param val this element's value
	 */
	public Asn1Integer(BigInteger val) {
		value=val;
		header=Asn1Header.integerHeader(value);
	}
	public Asn1Integer(InputStream in) throws IOException {
		input(in);
	}
	public void input(InputStream in) throws IOException {
		header=new Asn1Header();
		header.input(in);
		// The class is checked before the tag, so a non-universal tag numbered 2 is not taken as
		// an INTEGER.
		if (header.tagClass!=Asn1Header.UNIVERSAL) {
			throw new IOException(
		"Only UNIVERSAL tags are supported in this method");
		}
		if (header.tag!=Asn1Header.INTEGER) {
			throw new IOException(
		"Got tag "+header.tag+" instead of INTEGER");
		}
		value=ASN1Utils.inputASN1Integer(header, in);
	}
	/** Returns this integer encoding's length */
	public int length() {
		return header.totalLength();
	}
	public void output(OutputStream out) throws IOException {
		header.output(out);
		ASN1Utils.outputASN1Integer(value, out);
	}
}
