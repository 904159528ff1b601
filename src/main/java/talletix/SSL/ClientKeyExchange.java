/*
 * Builds and parses the client's key exchange message in one of two modes, chosen by whether skx
 * is set. With a ServerKeyExchange it carries a Diffie-Hellman public value gx and derives
 * sharedSecret; otherwise it carries an RSA-encrypted pre-master secret. Constructors given a
 * RandomSource produce the sending side, and those without one leave fields for input to fill,
 * which in RSA mode decrypts with the state's temporary key or the certificate's private key.
 * preMasterSecret returns the agreed secret in either mode, and erasePMS clears it.
 */
package talletix.SSL;

import talletix.RandomSource;
import talletix.RsaCipher;
import talletix.RsaPrivateKey;
import talletix.Utils;
import talletix.CryptoException;
import talletix.DiffieHellman;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

class ClientKeyExchange extends HandshakeBody {
    public ConnectionState state;
    /**
     * Clears whichever secret the mode uses: DH mode replaces sharedSecret with zero, and RSA mode
     * zero-fills pms in place.
     */
    public void erasePMS() {
        if (skx != null) {
            sharedSecret = BigInteger.valueOf(0);
        } else {
            Utils.setArray(pms, (byte)0);
        }
    }
    public void output(OutputStream os)
    throws IOException {
        Utils.output24bit(length() - 3, os);
        if (skx != null) {
            gx.output(os);
        } else {
            os.write(encryptedPMS);
        }
    }
    public String toString() {
        if (skx != null) {
            return "gx = " + gx + ", dh = " + dh + ", skx = {" + skx + "}, k = " + sharedSecret;
        } else {
            return "pms = " + Utils.toHexString(pms);
        }
    }
    public DiffieHellman dh; /* only set if skx is not null */
    public SslBignum gx;
    public ServerKeyExchange skx;
    public BigInteger sharedSecret;
    public CertificateChain serverCert; /* only set if skx is null */
    public byte[] pms; /* only set if skx is null */
    public byte[] encryptedPMS; /* only set if skx is null */
    public ClientKeyExchange(ServerKeyExchange skx, ConnectionState state) {
        this(skx, null, state);
    }
    /**
     * With rng, computes this side's DH value from the server's p and g and derives sharedSecret
     * at once from the server's gx; without rng it creates only an empty gx for input to fill.
     */
    public ClientKeyExchange(ServerKeyExchange skx, RandomSource rng, ConnectionState state) {
        this.state = state;
        this.skx = skx;
        if (rng != null) {
            dh = new DiffieHellman(this.skx.p.val, this.skx.g.val, rng);
            gx = new SslBignum(dh.myValue());
            sharedSecret = dh.getKey(this.skx.gx.val);
        } else {
            gx = new SslBignum();
        }
    }
    public ClientKeyExchange(CertificateChain serverCert, ConnectionState state) {
        this(serverCert, null, state);
    }
    public ClientKeyExchange(CertificateChain serverCert, RandomSource rng, ConnectionState state) {
        this.state = state;
        this.serverCert = serverCert;
        if (rng != null) {
            // pms is the ProtocolVersion encoding followed by 46 random bytes.
            byte[] nonce = new byte[46];
            rng.randomBytes(nonce);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                new ProtocolVersion().output(baos);
                baos.write(nonce);
            } catch(IOException e) {
            }
            pms = baos.toByteArray();
            try {
                RsaCipher enc = new RsaCipher();
                enc.initialize(rng, 0);
                // When the chain's state holds a server key exchange, that message's public key is
                // used in place of the certificate's key.
                if (this.serverCert.state.skx == null) {
                    enc.setEncryptionKey(this.serverCert.getPublicKey());
                } else {
                    enc.setEncryptionKey(this.serverCert.state.skx.getPublicKey());
                }
                encryptedPMS = enc.encrypt(pms);
            } catch(CryptoException e) {
            }
        }
    }
    public void input(InputStream is)
    throws IOException {
        int len = Utils.input24bit(is);
        if (skx != null) {
            gx.input(is);
            // Combines the peer's gx with the DH object that skx holds.
            sharedSecret = skx.dh.getKey(gx.val);
        } else {
            encryptedPMS = new byte[len];
            Utils.inputByteArray(encryptedPMS, is);
            try {
                RsaCipher dec = new RsaCipher();
                if (state.tempKey != null) {
                    dec.setDecryptionKey(state.tempKey);
                } else {
                    dec.setDecryptionKey((RsaPrivateKey)serverCert.getPrivateKey());
                }
                pms = dec.decrypt(encryptedPMS);
            } catch(CryptoException e) {
                // A failed decryption gives 48 random bytes instead of an error, so input still
                // completes normally.
                pms = new byte[48];
                state.rng.randomBytes(pms);
            }
        }
    }
    public byte[] preMasterSecret() {
        if (skx != null) {
            // The DH secret goes out through SslBignum's byte encoding; the RSA path returns a
            // copy, so callers cannot change pms.
            return new SslBignum(sharedSecret).toByteArray();
        } else {
            byte[] bytes = new byte[pms.length];
            System.arraycopy(pms, 0, bytes, 0, pms.length);
            return bytes;
        }
    }
    public int length() {
        // The body length depends on the mode, plus the 3-byte header.
        return 3 + ((skx != null) ? gx.length() : encryptedPMS.length);
    }
}
