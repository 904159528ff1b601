/*
 * Builds, signs, parses and verifies the server_key_exchange body. The parameters are either
 * Diffie-Hellman p, g and gx or an RSA modulus and exponent, chosen by the current cipher suite's
 * key exchange, and each goes on the wire with a 2-byte length. When sending, a constructor sets
 * the values and length() or output() lazily fills paramBytes and then sigBytes. When receiving,
 * input records the exact parameter bytes and verifies the signature at once, over the two randoms
 * from the shared ConnectionState plus paramBytes.
 */
package talletix.SSL;

import talletix.MD5Digest;
import talletix.NullOutputStream;
import talletix.PublicKey;
import talletix.RandomSource;
import talletix.RsaCipher;
import talletix.RsaPrivateKey;
import talletix.RsaPublicKey;
import talletix.SHA1Digest;
import talletix.Utils;
import talletix.SignatureException;
import talletix.CryptoException;
import talletix.DiffieHellman;
import talletix.DigestOutputStream;
import talletix.DSASignature;
import talletix.DSAPrivateKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

/** The ServerKeyExchange handshake message.
  * It carries the server's Diffie-Hellman or RSA parameters and their
  * signature, and keeps track of our private Diffie-Hellman component.
  */
class ServerKeyExchange extends HandshakeBody {
    public SslBignum p, g, gx, modulus, exponent;
    public DiffieHellman dh;
    public byte[] paramBytes, sigBytes;
    ConnectionState state;
    public RandomSource rng;

    /** Sign the parameters with the server's private key; certificate
      * type 1 is RSA, 3 is DSS, anything else leaves the signature empty. */
    void computeSignature() throws IOException {
	// Starting with an empty array means any other certificate type yields no signature, and
	// output and length then leave out the signature and its length field.
	sigBytes = new byte[0];
	if (state.currentCS.serverCertType == CipherSuite.RSA) {
	    try {
		RsaCipher cipher = new RsaCipher();
		cipher.setEncryptionKey((RsaPrivateKey)state.serverCert.getPrivateKey());
		// The null stream discards the bytes; only the running MD5 digest of client random, server
		// random and parameters is kept.
		DigestOutputStream md5 = new DigestOutputStream(new NullOutputStream(), new MD5Digest());
		state.clientRandom.output(md5);
		state.serverRandom.output(md5);
		md5.write(paramBytes);
		DigestOutputStream sha1 = new DigestOutputStream(new NullOutputStream(), new SHA1Digest());
                state.clientRandom.output(sha1);
                state.serverRandom.output(sha1);
                sha1.write(paramBytes);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(md5.computeCurrent());
		b.write(sha1.computeCurrent());
		// The 16-byte MD5 and 20-byte SHA-1 digests are joined into 36 bytes and encrypted with
		// the server's RSA private key.
		sigBytes = cipher.encrypt(b.toByteArray());
	    } catch (Exception e) {
		throw new IOException(""+e);
	    }
	} else if (state.currentCS.serverCertType == CipherSuite.DSA) {
	    try {
	        ByteArrayOutputStream b = new ByteArrayOutputStream();
		state.clientRandom.output(b);
		state.serverRandom.output(b);
		b.write(paramBytes);
		sigBytes = (new DSASignature(null, 
		    (DSAPrivateKey)state.serverCert.getPrivateKey(), rng, b.toByteArray()))
		    .getBytes();
	    } catch (Exception e) {
		throw new IOException(""+e);
	    }
	}
    }

    public void output(OutputStream out) throws IOException {
	// length() computes paramBytes and sigBytes first if they are missing, so this prefix already
	// counts the bytes written below.
	Utils.output24bit(length() - 3, out);
	if (paramBytes == null)
	    computeParams();
	if (sigBytes == null)
	    computeSignature();
	out.write(paramBytes);
	if (sigBytes.length != 0) {
	    Utils.outputShort(sigBytes.length, out);
	    out.write(sigBytes);
	}
    }

    public String toString() {
	// key exchange 2 is Diffie-Hellman
	if (state.currentCS.keyExchange == CipherSuite.DH) {
            return "p = " + p + ", g = " + g + ", gx = " + gx 
                + ", dh = " + dh;
        } else {
            return "modulus = " + modulus + ", exponent = " + exponent;
        }
    }

    public ServerKeyExchange(ConnectionState state) {
	this.state = state;
    }

    /**
     * The DH object is built from p, g and rng, and gx keeps the value dh.myValue() returns, which
     * is what gets sent; dh stays here for preMasterSecret.
     */
    public ServerKeyExchange(RandomSource rng, BigInteger p, BigInteger g,
					    ConnectionState state) {
	this.state = state;
	this.rng = rng;
        this.p = new SslBignum(p);
        this.g = new SslBignum(g);
	dh = new DiffieHellman(this.p.val, this.g.val, this.rng);
        gx = new SslBignum(dh.myValue());
    }

    public ServerKeyExchange(RsaPublicKey key, ConnectionState state) {
	this.state = state;
        modulus = new SslBignum(key.getModulus());
	exponent = new SslBignum(key.getExponent());
    }

    /** Read a length-prefixed parameter, copying it to out as well. */
    SslBignum readParam(InputStream in, OutputStream out) throws IOException {
        short size = Utils.inputShort(in);
        byte[] bytes = new byte[size];
        Utils.inputByteArray(bytes, in);
        // The length and bytes are copied into out unchanged, so paramBytes later holds exactly
        // the wire bytes the signature covers.
        Utils.outputShort(bytes.length, out);
        out.write(bytes);
        return new SslBignum(bytes);
    }

    public void input(InputStream in) throws IOException {
	// The 24-bit length is read and dropped; the cipher suite decides which parameters follow.
	Utils.input24bit(in);

	ByteArrayOutputStream b = new ByteArrayOutputStream();
	if (state.currentCS.keyExchange == CipherSuite.DH) {
	    p = readParam(in, b);
	    g = readParam(in, b);
	    gx = readParam(in, b);
	} else {
	    modulus = readParam(in, b);
	    exponent = readParam(in, b);
	}
	paramBytes = b.toByteArray();

	// certificate type 0 means the parameters are unsigned
	if (state.currentCS.serverCertType != CipherSuite.ANON) {
            // The signature is verified as soon as it is read, so a bad one makes input fail with
            // an IOException.
            short siglen = Utils.inputShort(in);
            sigBytes = new byte[siglen];
            Utils.inputByteArray(sigBytes, in);
            verifySignature();
	} 
    }

    void computeParams() {
	try {
	    ByteArrayOutputStream b = new ByteArrayOutputStream();
	    if (state.currentCS.keyExchange == CipherSuite.DH) {
                p.output(b);
		g.output(b);
		gx.output(b);
	    } else {
		modulus.output(b);
		exponent.output(b);
	    }
	    paramBytes = b.toByteArray();
	} catch (IOException e) {
	    // Shouldn't happen with ByteArrayOutputStream.
	}
    }

    /**
     * Only usable after the Diffie-Hellman constructor, since dh is set nowhere else; the peer's
     * gx from the client key exchange gives the shared key.
     */
    public byte[] preMasterSecret(ClientKeyExchange cke) {
	BigInteger key = dh.getKey(cke.gx.val);
	return (new SslBignum(key)).toByteArray();
    }

    public RsaPublicKey getPublicKey() {
	return new RsaPublicKey(modulus.val, exponent.val);
    }

    /**
     * The result is 3 length bytes plus the parameters plus, when there is a signature, 2 bytes of
     * signature length and the signature itself; a failed signing prints its trace and reports 3.
     */
    public int length() {
        if (paramBytes == null)
	    computeParams();
	if (sigBytes == null) {
	    try {
		computeSignature();
	    } catch (IOException e) {
		e.printStackTrace();
		return 3;
	    }
	}
        return 3 + paramBytes.length + 
          ((sigBytes.length == 0) ? 0 : 2 + sigBytes.length);
    }

    /**
     * For RSA the signature is decrypted with the certificate's public key, and its first 16 bytes
     * must equal the MD5 digest and its next 20 the SHA-1 digest of the data computeSignature
     * hashes. CryptoException and SignatureException send a handshake_failure alert and abort
     * before being rethrown as IOException. An Invalid signature IOException passes straight
     * through, and Handshake.input sends the alert for it if the state is not yet aborted.
     */
    void verifySignature() throws IOException {
	try {
	    PublicKey otherkey = state.serverCert.getPublicKey();
	    if (state.currentCS.serverCertType == CipherSuite.DSA) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
		state.clientRandom.output(b);
		state.serverRandom.output(b);
		b.write(paramBytes);
	  	if (!state.serverCert.getBottomCert().verifySignature(
			b.toByteArray(), sigBytes))
		    throw new IOException("Invalid signature");
	    } else if (state.currentCS.serverCertType == CipherSuite.RSA) {
		RsaCipher cipher = new RsaCipher();
		cipher.setDecryptionKey((RsaPublicKey)otherkey);
	        byte[] check = cipher.decrypt(sigBytes);
		ByteArrayInputStream b = new ByteArrayInputStream(check);
		byte[] md5Bytes = new byte[16];
		byte[] sha1Bytes = new byte[20];
		Utils.inputByteArray(md5Bytes,b);
		Utils.inputByteArray(sha1Bytes,b);
		DigestOutputStream md5 = new DigestOutputStream(new NullOutputStream(), new MD5Digest());
		state.clientRandom.output(md5);
		state.serverRandom.output(md5);
		md5.write(paramBytes);
		md5.computeCurrent();
		DigestOutputStream sha1 = new DigestOutputStream(new NullOutputStream(), new SHA1Digest());
		state.clientRandom.output(sha1);
		state.serverRandom.output(sha1);
		sha1.write(paramBytes);
		sha1.computeCurrent();
		if (!md5.getMessageDigest().isEqual(md5Bytes)
                    || !sha1.getMessageDigest().isEqual(sha1Bytes))
		    throw new IOException("Invalid signature");
	    }
	} catch (CryptoException e) {
	    // fatal alert, handshake_failure
	    state.socket.sendAlert(Alert.fatal, Alert.handshake_failure);
	    state.socket.abort();
	    throw new IOException("" + e);
	} catch (SignatureException e) {
	    // fatal alert, handshake_failure
	    state.socket.sendAlert(Alert.fatal, Alert.handshake_failure);
	    state.socket.abort();
	    throw new IOException("" + e);
	}
    }

}
