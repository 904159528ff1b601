package talletix;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

/** A DSA signature over SHA-1 of the data, DER-encoded as
  * SEQUENCE {r, s}; computed by the JDK. */

public class DSASignature {

    protected byte[] sig;
    protected DSAPublicKey pub;
    protected byte[] data;

    /** Signs data with the private key; params, when given, are used
      * instead of the key's own. */

    public DSASignature(DSAParams params, DSAPrivateKey key, final RandomSource rng,
	     byte[] data) throws SignatureException {
	// Only x comes from key; p, q and g come from params.
	if (params == null) params = key.getParams();
	this.data = data;
	try {
	    Signature s = Signature.getInstance("SHA1withDSA");
	    java.security.PrivateKey k = KeyFactory.getInstance("DSA")
		.generatePrivate(new DSAPrivateKeySpec(key.getX(),
		    params.getP(), params.getQ(), params.getG()));
	    // Without rng, the JDK's default source supplies the random per-signature value.
	    if (rng == null) {
		s.initSign(k);
	    } else {
		// Feeds the JDK's requests for random bytes from rng.
		s.initSign(k, new SecureRandom() {
		    public void nextBytes(byte[] b) {
			rng.randomBytes(b);
		    }
		});
	    }
	    s.update(data);
	    sig = s.sign();
	} catch (GeneralSecurityException e) {
	    throw new SignatureException("" + e);
	}
    }

    /** Holds the signature sig of data for checking with the key. */

    public DSASignature(DSAPublicKey key, byte[] sig, byte[] data) {
	// Nothing is checked here; verify does all the work.
	pub = key;
	this.sig = sig;
	this.data = data;
    }

    public byte[] getBytes() {
	return sig;
    }

    public boolean verify() throws SignatureException {
	// Always the public key's own parameters; there is no override as there is when signing.
	DSAParams params = pub.getParams();
	try {
	    Signature s = Signature.getInstance("SHA1withDSA");
	    s.initVerify(KeyFactory.getInstance("DSA")
		.generatePublic(new DSAPublicKeySpec(pub.getY(),
		    params.getP(), params.getQ(), params.getG())));
	    s.update(data);
	    // A malformed signature encoding may throw SignatureException instead of returning false.
	    return s.verify(sig);
	} catch (GeneralSecurityException e) {
	    throw new SignatureException("" + e);
	}
    }
}
