/*
 * Holds an RSA public key as modulus and exponent, and gets its X.509 encoding by letting the
 * JDK's KeyFactory rebuild the key from those two numbers in jdkKey.
 */
package talletix;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;

/** An RSA public key. */

public class RsaPublicKey implements PublicKey, RsaKey {

    protected BigInteger modulus, exponent;

    public RsaPublicKey(BigInteger modulus, BigInteger exponent) {
	this.modulus = modulus;
	this.exponent = exponent;
    }

    public BigInteger getModulus() {
	return modulus;
    }

    public BigInteger getExponent() {
	return exponent;
    }

    public String getAlgorithm() {
	return "RSA";
    }

    public String getFormat() {
	return "X.509";
    }

    public byte[] getEncoded() {
	try {
	    return jdkKey().getEncoded();
	} catch (GeneralSecurityException e) {
	    // A KeyFactory failure, such as a missing RSA provider, gives a null encoding, so callers
	    // must check for null.
	    return null;
	}
    }

    java.security.PublicKey jdkKey() throws GeneralSecurityException {
	return KeyFactory.getInstance("RSA").generatePublic(
	    new RSAPublicKeySpec(modulus, exponent));
    }

    public String toString() {
	return "modulus = " + modulus + ", exponent = " + exponent;
    }
}
