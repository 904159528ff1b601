package talletix.SSL;

import talletix.PrivateKey;
import talletix.PublicKey;
import talletix.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/** An SSL certificate chain, which is also the body of the Certificate
  * handshake message: the sender's own certificate first (the bottom of
  * the chain), then the certificates of the CAs above it. A chain of our
  * own side also holds the private key that goes with it.
  */
public class CertificateChain extends HandshakeBody {
    public ConnectionState state;
    boolean clientCert; // whether the chain is the client's
    X509[] chain = new X509[0];
    PublicKey publicKey;
    PrivateKey privateKey;

    public CertificateChain(ConnectionState state, boolean clientCert) {
	this.state = state;
	this.clientCert = clientCert;
    }

    public void output(OutputStream out) throws IOException {
	// length() counts two 3-byte length fields. For one 1000-byte certificate, length() is 1009,
	// so 1006 and then 1003 are written.
	Utils.output24bit(length() - 3, out);
	Utils.output24bit(length() - 6, out);
	for (int i = 0; i < chain.length; i++) {
	    Utils.output24bit(chain[i].getEncoded().length, out);
	    out.write(chain[i].getEncoded());
	}
    }

    public void input(InputStream in) throws IOException {
	// The outer length is read and ignored; the list length in left drives the loop.
	Utils.input24bit(in);
	int left = Utils.input24bit(in);
	Vector certs = new Vector();
	while (left > 0) {
	    byte[] der = new byte[Utils.input24bit(in)];
	    Utils.inputByteArray(der, in);
	    certs.addElement(new X509(der));
	    // Each entry uses a 3-byte length plus its DER bytes.
	    left -= 3 + der.length;
	}
	// An empty list is refused, so chain[0] always exists after input.
	if (certs.size() == 0) {
	    throw new IOException("Empty certificate chain");
	}
	chain = new X509[certs.size()];
	certs.copyInto(chain);
	// The key comes from the sender's own certificate.
	publicKey = chain[0].getPublicKey();
    }

    public int length() {
	int len = 6;
	for (int i = 0; i < chain.length; i++) {
	    len += 3 + chain[i].getEncoded().length;
	}
	return len;
    }

    /** returns the public key of the bottom certificate. */
    public PublicKey getPublicKey() {
	return publicKey;
    }

    /** returns the private key, which only a chain of our own side has. */
    public PrivateKey getPrivateKey() {
	return privateKey;
    }

    /** returns the sender's own certificate. */
    public X509 getBottomCert() {
	// Throws ArrayIndexOutOfBoundsException while the chain is still empty, before input or set
	// up.
	return chain[0];
    }

    public String toString() {
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < chain.length; i++) {
	    sb.append(chain[i]).append("\n");
	}
	return sb.toString();
    }
}
