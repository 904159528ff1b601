package talletix;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import javax.crypto.Cipher;

/** RSA with PKCS#1 v1.5 padding, computed by the JDK. Encrypting with
  * a public key pads with block type 2 (key exchange), with a private
  * key with block type 1 (signature); decrypting takes the other key. */

public class RsaCipher {

    protected Cipher cipher;
    protected RandomSource rng;

    public RsaCipher() throws CryptoException {
	try {
	    // One cipher serves both directions; whichever of setEncryptionKey and setDecryptionKey
	    // was called last decides which.
	    cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
	} catch (GeneralSecurityException e) {
	    throw new CryptoException("" + e);
	}
    }

    /** Sets the random source for the padding; the mode is unused. */

    public void initialize(RandomSource rng, int mode) {
	// Takes effect at the next key setting, because init reads rng.
	this.rng = rng;
    }

    public void setEncryptionKey(Key k) throws CryptoException {
	init(Cipher.ENCRYPT_MODE, k);
    }

    public void setDecryptionKey(Key k) throws CryptoException {
	init(Cipher.DECRYPT_MODE, k);
    }

    void init(int op, Key k) throws CryptoException {
	try {
	    // RsaPrivateKey is tested first; anything else is cast to RsaPublicKey, and a failed cast
	    // becomes the CryptoException below.
	    java.security.Key jk = (k instanceof RsaPrivateKey) ? (java.security.Key)((RsaPrivateKey)k).jdkKey()
		: ((RsaPublicKey)k).jdkKey();
	    if (rng == null) {
		cipher.init(op, jk);
	    } else {
		cipher.init(op, jk, new SecureRandom() {
		    public void nextBytes(byte[] b) {
			rng.randomBytes(b);
		    }
		});
	    }
	} catch (GeneralSecurityException e) {
	    throw new CryptoException("" + e);
	} catch (ClassCastException e) {
	    throw new CryptoException("Not an RSA key: " + k);
	}
    }

    public byte[] encrypt(byte[] data) throws CryptoException {
	try {
	    // doFinal leaves the cipher as it was after init, so it can be called again with the same
	    // key.
	    return cipher.doFinal(data);
	} catch (GeneralSecurityException e) {
	    throw new CryptoException("" + e);
	}
    }

    /** Decrypts and strips the padding; throws l if it is wrong. */

    public byte[] decrypt(byte[] data) throws CipherException {
	try {
	    // Wrong padding, such as from the wrong key, surfaces here as a CipherException.
	    return cipher.doFinal(data);
	} catch (GeneralSecurityException e) {
	    throw new CipherException("" + e);
	}
    }
}
