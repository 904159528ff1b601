/*
 * Holds an X.500 distinguished name as a JDK X500Principal. input reads the ASN.1 header, then
 * passes the header and body bytes to the principal, and reports its IllegalArgumentException as
 * an IOException. output, length and toString all read that principal, so input must run before
 * any of them.
 */
package talletix;

import talletix.ASN1.Asn1Header;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import javax.security.auth.x500.X500Principal;

/** An X.500 distinguished name, DER-encoded; parsed and printed by
  * the JDK's X500Principal. */

public class X500Name implements Encodable {

    protected X500Principal name;

    public X500Name() {
    }

    public void input(InputStream in) throws IOException {
	Asn1Header h = new Asn1Header();
	h.input(in);
	try {
	    name = new X500Principal(h.headerAndBody(in));
	} catch (IllegalArgumentException e) {
	    throw new IOException("Bad X.500 name: " + e.getMessage());
	}
    }

    public void output(OutputStream out) throws IOException {
	out.write(name.getEncoded());
    }

    public int length() {
	return name.getEncoded().length;
    }

    public String toString() {
	return name.getName();
    }
}
