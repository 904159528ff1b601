package talletix.SSL;

import talletix.DSAPublicKey;
import talletix.PublicKey;
import talletix.RsaPublicKey;
import talletix.SignatureException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

/** An X.509 certificate as sent in an SSL Certificate message, parsed
  * with the JDK's CertificateFactory. It hands out its public key as an
  * RSA or DSA key of this library and checks signatures made with it.
  */
public class X509 {
    byte[] encoded;
    X509Certificate cert;

    public X509(byte[] encoded) throws IOException {
	// The bytes are kept as given and handed back unchanged by getEncoded.
	this.encoded = encoded;
	try {
	    cert = (X509Certificate) CertificateFactory.getInstance("X.509")
		.generateCertificate(new ByteArrayInputStream(encoded));
	} catch (Exception e) {
	    // Any parse failure, including a wrong certificate type, becomes an IOException carrying
	    // the cause's text.
	    throw new IOException("Bad certificate: " + e);
	}
    }

    /** returns the DER encoding of the certificate. */
    public byte[] getEncoded() {
	return encoded;
    }

    /** returns the subject's public key: an RsaPublicKey for RSA, a DSAPublicKey
      * for DSA. */
    public PublicKey getPublicKey() throws IOException {
	java.security.PublicKey key = cert.getPublicKey();
	// RSA is recognised by its JDK interface. DSA is recognised by algorithm name and rebuilt from
	// the key's encoding.
	if (key instanceof RSAPublicKey) {
	    RSAPublicKey rsa = (RSAPublicKey) key;
	    return new RsaPublicKey(rsa.getModulus(), rsa.getPublicExponent());
	} else if (key.getAlgorithm().equals("DSA")) {
	    return new DSAPublicKey(key.getEncoded());
	}
	// Any other key algorithm is refused here.
	throw new IOException("Unsupported key algorithm " + key.getAlgorithm());
    }

    /** checks a DSS signature (SHA-1 with DSA) of data made with the
      * subject's key; throws f if it can not be checked. */
    public boolean verifySignature(byte[] data, byte[] sig) throws SignatureException {
	try {
	    // This is always SHA-1 with DSA, checked with the JDK key itself, whatever the
	    // certificate's key type.
	    Signature s = Signature.getInstance("SHA1withDSA");
	    s.initVerify(cert.getPublicKey());
	    s.update(data);
	    return s.verify(sig);
	} catch (Exception e) {
	    // A key or signature that can not be used throws here. A well-formed but wrong signature
	    // returns false.
	    throw new SignatureException("" + e);
	}
    }

    public String toString() {
	return "Subject: " + cert.getSubjectX500Principal()
	    + "\nIssuer: " + cert.getIssuerX500Principal()
	    + "\nValid: " + cert.getNotBefore() + " - " + cert.getNotAfter()
	    + "\nSerial: " + cert.getSerialNumber().toString(16);
    }
}
