/*
 * Holds DSA domain parameters and reads or writes them as a DER SEQUENCE of three INTEGERs. input
 * reads the outer header, then reads p, q and g, each as its own header followed by its value.
 * output writes a structure header sized by bodyLength, then each integer's header and value in
 * the same order. length is the size of that whole encoding.
 */
package talletix;

import talletix.ASN1.Asn1Header;
import talletix.ASN1.ASN1Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

/** DSA domain parameters p, q and g, DER-encoded as SEQUENCE {p, q, g}. */

public class DSAParams implements Encodable {

    /** The OIW object identifier of DSA keys, 1.3.14.3.2.12. */

    public static int[] dsaKeyOldOID = {1, 3, 14, 3, 2, 12};

    protected BigInteger p, q, g;

    public DSAParams(BigInteger p, BigInteger q, BigInteger g) {
	this.p = p;
	this.q = q;
	this.g = g;
    }

    public DSAParams(InputStream in) throws IOException {
	input(in);
    }

    public BigInteger getP() {
	return p;
    }

    public BigInteger getQ() {
	return q;
    }

    public BigInteger getG() {
	return g;
    }

    public void input(InputStream in) throws IOException {
	Asn1Header h = new Asn1Header();
	// The first header read is the outer SEQUENCE; its tag and length are not checked.
	h.input(in);
	// Each later header read is passed to inputASN1Integer to read that integer's value.
	h.input(in);
	p = ASN1Utils.inputASN1Integer(h, in);
	h.input(in);
	q = ASN1Utils.inputASN1Integer(h, in);
	h.input(in);
	g = ASN1Utils.inputASN1Integer(h, in);
    }

    int bodyLength() {
	// Sums the totalLength of the three INTEGER headers, which becomes the length in the structure
	// header.
	return ASN1Utils.integerHeader(p).totalLength()
	    + ASN1Utils.integerHeader(q).totalLength()
	    + ASN1Utils.integerHeader(g).totalLength();
    }

    public void output(OutputStream out) throws IOException {
	ASN1Utils.structHeader(bodyLength()).output(out);
	ASN1Utils.integerHeader(p).output(out);
	ASN1Utils.outputASN1Integer(p, out);
	ASN1Utils.integerHeader(q).output(out);
	ASN1Utils.outputASN1Integer(q, out);
	ASN1Utils.integerHeader(g).output(out);
	ASN1Utils.outputASN1Integer(g, out);
    }

    public int length() {
	// Measured with the same structure header that output writes.
	return ASN1Utils.structHeader(bodyLength()).totalLength();
    }

    public String toString() {
	return "p = " + p + ", q = " + q + ", g = " + g;
    }
}
