/*
 * Holds an RSA private key as modulus, private exponent and public exponent; getPublicKey pairs
 * the modulus with the public exponent to build the matching RsaPublicKey. Encoding is delegated
 * to the JDK: jdkKey builds a key from modulus and private exponent, and getEncoded returns that
 * key's bytes.
 */
package talletix;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateKeySpec;

/** An RSA private key; it also knows its public exponent. */

public class RsaPrivateKey implements PrivateKey, RsaKey {

    protected BigInteger modulus, publicExponent, exponent;

    public RsaPrivateKey(BigInteger modulus, BigInteger publicExponent,
	      BigInteger exponent) {
	this.modulus = modulus;
	this.publicExponent = publicExponent;
	this.exponent = exponent;
    }

    public BigInteger getModulus() {
	return modulus;
    }

    /** Returns the private exponent. */

    public BigInteger getExponent() {
	return exponent;
    }

    public RsaPublicKey getPublicKey() {
	return new RsaPublicKey(modulus, publicExponent);
    }

    public String getAlgorithm() {
	return "RSA";
    }

    public String getFormat() {
	return "PKCS#8";
    }

    public byte[] getEncoded() {
	try {
	    return jdkKey().getEncoded();
	} catch (GeneralSecurityException e) {
	    // Any KeyFactory failure surfaces as a null encoding rather than an exception.
	    return null;
	}
    }

    java.security.PrivateKey jdkKey() throws GeneralSecurityException {
	return KeyFactory.getInstance("RSA").generatePrivate(
	    new RSAPrivateKeySpec(modulus, exponent));
    }
}
