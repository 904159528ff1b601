package talletix.SSL;

import talletix.a7;
import talletix.NullOutputStream;
import talletix.PublicKey;
import talletix.RandomSource;
import talletix.ao;
import talletix.ap;
import talletix.ar;
import talletix.as;
import talletix.b2;
import talletix.f;
import talletix.CryptoException;
import talletix.s;
import talletix.u;
import talletix.w;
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
    public s dh;
    public byte[] paramBytes, sigBytes;
    ci state;
    public RandomSource rbs;

    /** Sign the parameters with the server's private key; certificate
      * type 1 is RSA, 3 is DSS, anything else leaves the signature empty. */
    void computeSignature() throws IOException {
	sigBytes = new byte[0];
	if (state.currentCS.serverCertType == 1) {
	    try {
		ao cipher = new ao();
		cipher.setEncryptionKey((ap)state.serverCert.getPrivateKey());
		u md5 = new u(new NullOutputStream(), new a7());
		state.clientRandom.output(md5);
		state.serverRandom.output(md5);
		md5.write(paramBytes);
		u sha1 = new u(new NullOutputStream(), new as());
                state.clientRandom.output(sha1);
                state.serverRandom.output(sha1);
                sha1.write(paramBytes);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(md5.computeCurrent());
		b.write(sha1.computeCurrent());
		sigBytes = cipher.encrypt(b.toByteArray());
	    } catch (Exception e) {
		throw new IOException(""+e);
	    }
	} else if (state.currentCS.serverCertType == 3) {
	    try {
	        ByteArrayOutputStream b = new ByteArrayOutputStream();
		state.clientRandom.output(b);
		state.serverRandom.output(b);
		b.write(paramBytes);
		sigBytes = (new w(null, 
		    (DSAPrivateKey)state.serverCert.getPrivateKey(), rbs, b.toByteArray()))
		    .getBytes();
	    } catch (Exception e) {
		throw new IOException(""+e);
	    }
	}
    }

    public void output(OutputStream out) throws IOException {
	b2.output24bit(length() - 3, out);
	if (paramBytes == null)
	    computeParams();
	if (sigBytes == null)
	    computeSignature();
	out.write(paramBytes);
	if (sigBytes.length != 0) {
	    b2.outputShort((short) sigBytes.length, out);
	    out.write(sigBytes);
	}
    }

    public String toString() {
	// key exchange 2 is Diffie-Hellman
	if (state.currentCS.keyExchange == 2) {
            return "p = " + p + ", g = " + g + ", gx = " + gx 
                + ", dh = " + dh;
        } else {
            return "modulus = " + modulus + ", exponent = " + exponent;
        }
    }

    public ServerKeyExchange(ci state) {
	this.state = state;
    }

    public ServerKeyExchange(RandomSource rbs, BigInteger p, BigInteger g,
					    ci state) {
	this.state = state;
	this.rbs = rbs;
        this.p = new SslBignum(p);
        this.g = new SslBignum(g);
	dh = new s(this.p.val, this.g.val, this.rbs);
        gx = new SslBignum(dh.myValue());
    }

    public ServerKeyExchange(ar key, ci state) {
	this.state = state;
        modulus = new SslBignum(key.getModulus());
	exponent = new SslBignum(key.getExponent());
    }

    /** Read a length-prefixed parameter, copying it to out as well. */
    SslBignum readParam(InputStream in, OutputStream out) throws IOException {
        short size = b2.inputShort(in);
        byte[] paramBytes = new byte[(int)size];
        b2.inputByteArray(paramBytes, in);
        b2.outputShort((short)paramBytes.length, out);
        out.write(paramBytes);
        return new SslBignum(paramBytes);
    }

    public void input(InputStream in) throws IOException {
	b2.input24bit(in);

	ByteArrayOutputStream b = new ByteArrayOutputStream();
	if (state.currentCS.keyExchange == 2) {
	    p = readParam(in, b);
	    g = readParam(in, b);
	    gx = readParam(in, b);
	} else {
	    modulus = readParam(in, b);
	    exponent = readParam(in, b);
	}
	paramBytes = b.toByteArray();

	// certificate type 0 means the parameters are unsigned
	if (state.currentCS.serverCertType != 0) {
            short siglen = b2.inputShort(in);
            sigBytes = new byte[siglen];
            b2.inputByteArray(sigBytes, in);
            verifySignature();
	} 
    }

    void computeParams() {
	try {
	    ByteArrayOutputStream b = new ByteArrayOutputStream();
	    if (state.currentCS.keyExchange == 2) {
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

    public byte[] preMasterSecret(ClientKeyExchange cke) {
	BigInteger key = dh.getKey(cke.gx.val);
	return (new SslBignum(key)).toByteArray();
    }

    public ar getPublicKey() {
	return new ar(modulus.val, exponent.val);
    }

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

    void verifySignature() throws IOException {
	try {
	    PublicKey otherkey = state.serverCert.getPublicKey();
	    if (state.currentCS.serverCertType == 3) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
		state.clientRandom.output(b);
		state.serverRandom.output(b);
		b.write(paramBytes);
	  	if (!state.serverCert.getBottomCert().verifySignature(
			b.toByteArray(), sigBytes))
		    throw new IOException("Invalid signature");
	    } else if (state.currentCS.serverCertType == 1) {
		ao cipher = new ao();
		cipher.setDecryptionKey((ar)otherkey);
	        byte[] check = cipher.decrypt(sigBytes);
		ByteArrayInputStream b = new ByteArrayInputStream(check);
		byte[] md5Bytes = new byte[16];
		byte[] sha1Bytes = new byte[20];
		b2.inputByteArray(md5Bytes,b);
		b2.inputByteArray(sha1Bytes,b);
		u md5 = new u(new NullOutputStream(), new a7());
		state.clientRandom.output(md5);
		state.serverRandom.output(md5);
		md5.write(paramBytes);
		md5.computeCurrent();
		u sha1 = new u(new NullOutputStream(), new as());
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
	    state.socket.sendAlert(2, 40);
	    state.socket.abort();
	    throw new IOException("" + e);
	} catch (f e) {
	    // fatal alert, handshake_failure
	    state.socket.sendAlert(2, 40);
	    state.socket.abort();
	    throw new IOException("" + e);
	}
    }

}
