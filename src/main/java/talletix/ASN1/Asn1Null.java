/*
 * Represents the ASN.1 NULL value, which has a header and no body. Reading rejects any header that
 * is not universal NULL, and output writes only the header.
 */
package talletix.ASN1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Asn1Null implements HeaderedElement {
	protected Asn1Header header;
	/** Returns this object's header */
	public Asn1Header getHeader() {
		return header;
	}
	/**
	 * Creates a zero-length NULL object.
	 */
	public Asn1Null() {
		header=Asn1Header.nullHeader();
	}
	public Asn1Null(InputStream in) throws IOException {
		input(in);
	}
	public void input(InputStream in) throws IOException {
		header=new Asn1Header();
		header.input(in);
		if (header.tagClass!=Asn1Header.UNIVERSAL) {
			throw new IOException(
		"Only UNIVERSAL tags are supported in this method");
		}
		if (header.tag!=Asn1Header.NULL) {
			throw new IOException(
		"Got tag "+header.tag+" instead of NULL");
		}
	}
	/** Returns this object's encoding length */
	public int length() {
		// For a header built by nullHeader this is 2: one tag byte, since 5 is below 0x1f, and one
		// length byte holding 0.
		return header.totalLength();
	}
	public void output(OutputStream out) throws IOException {
		header.output(out);
	}
}
