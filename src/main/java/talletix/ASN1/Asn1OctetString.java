/*
 * Holds an ASN.1 OCTET STRING as a header plus a raw byte array. When it is built from bytes, the
 * body length comes from the array length; when it is read, the header must be universal OCTET
 * STRING before ASN1Utils reads the body. Output writes the header, then the bytes unchanged.
 */
package talletix.ASN1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Asn1OctetString implements HeaderedElement {
	protected Asn1Header header;
	protected byte[] value;
	/** Returns this object's header */
	public Asn1Header getHeader() {
		return header;
	}
	/** Returns the object's value. */
	public byte[] getValue() {
		return value;
	}
	/** Creates an empty string. */
	public Asn1OctetString() {
		this(new byte[] {});
	}
	/** Returns this object's length */
	public int length() {
		return header.totalLength();
	}
	public Asn1OctetString(byte[] val) {
		// The array is kept by reference, so changing its bytes later changes what output writes;
		// its length cannot change, so the header stays consistent.
		value=val;
		header=Asn1Header.octetStringHeader(value);
	}
	public Asn1OctetString(InputStream in) throws IOException {
		input(in);
	}
	public void input(InputStream in) throws IOException {
		header=new Asn1Header();
		header.input(in);
		if (header.tagClass!=Asn1Header.UNIVERSAL) {
			throw new IOException(
		"Only UNIVERSAL tags are supported in this method");
		}
		if (header.tag!=Asn1Header.OCTET_STRING) {
			throw new IOException(
		"Got tag "+header.tag+" instead of OCTET STRING");
		}
		value=ASN1Utils.inputASN1OctetString(header, in);
	}
	public void output(OutputStream out) throws IOException {
		header.output(out);
		out.write(value);
	}
}
