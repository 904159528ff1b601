/*
 * Wraps the JDK's DES with no padding: mode 1 gives CBC with the current IV, and any other mode
 * gives ECB. A JDK Cipher for each direction is built on the first encrypt or decrypt call.
 * setKey, setIV, initialize and eraseKeys drop both ciphers, so the next call rebuilds them with
 * the new settings. Because data goes through update rather than doFinal, CBC chaining carries on
 * from one call to the next.
 */
package talletix;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** DES in CBC mode (mode 1; any other mode is ECB), computed by the
  * JDK. One JDK cipher per direction carries the chaining from one
  * call to the next. */

public class DES extends SymmetricCipher {

    protected int mode;
    protected String alg;
    protected byte[] iv;
    protected Cipher enc, dec;

    public DES(int mode) throws CryptoException {
	this(mode, "DES");
    }

    protected DES(int mode, String alg) throws CryptoException {
	this.mode = mode;
	this.alg = alg;
	// One DES block of IV, used in CBC mode until setIV replaces it.
	iv = new byte[8];
    }

    public void initialize(RandomSource rand, int mode) {
	// Both arguments are ignored; the parameter mode shadows the field, which keeps the value
	// given to the constructor.
	enc = dec = null;
    }

    public void setKey(Key k) {
	super.setKey(k);
	enc = dec = null;
    }

    public void setIV(byte[] iv) {
	// Only the reference is kept.
	this.iv = iv;
	enc = dec = null;
    }

    Cipher cipher(int op) throws CipherException {
	try {
	    // For example, mode 1 with alg "DES" asks for "DES/CBC/NoPadding".
	    Cipher c = Cipher.getInstance(alg
		+ (mode == 1 ? "/CBC/NoPadding" : "/ECB/NoPadding"));
	    SecretKeySpec k = new SecretKeySpec(key.getEncoded(), alg);
	    if (mode == 1)
		c.init(op, k, new IvParameterSpec(iv));
	    else
		c.init(op, k);
	    return c;
	} catch (GeneralSecurityException e) {
	    // JDK failures such as an unknown algorithm or a bad key length become CipherException.
	    throw new CipherException("" + e);
	}
    }

    static void update(Cipher c, byte[] in, int pos, int len,
		       byte[] out, int outpos) throws CipherException {
	try {
	    c.update(in, pos, len, out, outpos);
	} catch (GeneralSecurityException e) {
	    throw new CipherException("" + e);
	}
    }

    public void encrypt(byte[] in, int pos, int len,
			byte[] out, int outpos) throws CipherException {
	if (enc == null) enc = cipher(Cipher.ENCRYPT_MODE);
	update(enc, in, pos, len, out, outpos);
    }

    public void decrypt(byte[] in, int pos, int len,
			byte[] out, int outpos) throws CipherException {
	if (dec == null) dec = cipher(Cipher.DECRYPT_MODE);
	update(dec, in, pos, len, out, outpos);
    }

    /** Encrypts one block; a JDK failure here is a bug, not bad data. */

    public void encryptOp(byte[] in, int inPos, byte[] out, int outPos) {
	try {
	    // The block goes through the same chaining cipher as encrypt.
	    encrypt(in, inPos, 8, out, outPos);
	} catch (CipherException e) {
	    throw new IllegalStateException("" + e);
	}
    }

    public void decryptOp(byte[] in, int inPos, byte[] out, int outPos) {
	try {
	    decrypt(in, inPos, 8, out, outPos);
	} catch (CipherException e) {
	    throw new IllegalStateException("" + e);
	}
    }

    public void generateKey(RandomSource rand, int keyLength) {
	// keyLength random bytes become the key, without any check on their count.
	byte[] b = new byte[keyLength];
	rand.randomBytes(b);
	setKey(new SymmetricKey(b, alg));
    }

    public void eraseKeys() {
	// Zeroes the array that getEncoded returns before the superclass clears the key.
	if (key != null) Utils.setArray(key.getEncoded(), (byte)0);
	super.eraseKeys();
	enc = dec = null;
    }

    public int blockSize() {
	return 8;
    }

    public String algName() {
	return alg;
    }
}
