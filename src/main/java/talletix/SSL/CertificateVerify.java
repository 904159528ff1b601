/*
 * Builds and checks the SSL 3.0 certificate-verify handshake message, which proves the client
 * holds the private key for its certificate. The constructor clones the running MD5 and SHA-1
 * handshake hashes from the shared connection state. It then finishes the inner and outer
 * pad-and-master-secret digests without disturbing the originals. When sending, `makeSignature`
 * signs those digests with the client's private key, and the result is cached in `sigBytes`. When
 * receiving, `input` checks the received signature against the same digests using the client
 * certificate's public key. On failure it sends a fatal alert and aborts the socket.
 */
package talletix.SSL;

import talletix.Key;
import talletix.MD5Digest;
import talletix.RsaCipher;
import talletix.RsaPrivateKey;
import talletix.RsaPublicKey;
import talletix.SHA1Digest;
import talletix.Utils;
import talletix.SignatureException;
import talletix.CipherException;
import talletix.DSASignature;
import talletix.DSAPrivateKey;
import talletix.DSAPublicKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class CertificateVerify extends HandshakeBody {
  ConnectionState state;
  MD5Digest md5Outer, md5Inner;
  SHA1Digest shaOuter, shaInner;
  byte[] sigBytes;

  /**
   * Chooses RSA or DSA from the client private key's algorithm name. Any other algorithm, and any
   * error raised while signing, surfaces as an `IOException`.
   */
  void makeSignature() throws IOException {
    try {
      Key priv = state.clientCert.getPrivateKey();
      if (priv.getAlgorithm().equals("RSA")) {
        RsaCipher rsa = new RsaCipher();
        rsa.setEncryptionKey( (RsaPrivateKey) priv);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Outer MD5 (16 bytes) followed by outer SHA-1 (20 bytes) gives the 36 bytes that are
        // encrypted with the private key.
        baos.write(md5Outer.digestBits);
        baos.write(shaOuter.digestBits);
        sigBytes = rsa.encrypt(baos.toByteArray());
      } else if (priv.getAlgorithm().equals("DSA")) {
        // The DSA path signs master secret, forty 0x5c bytes and the inner SHA-1 digest,
        // concatenated. `input` builds exactly the same bytes for verification.
        byte[] pad = new byte[40];
        Utils.setArray(pad, (byte) 0x5c);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(state.masterSecret);
        baos.write(pad);
        baos.write(shaInner.digestBits);
        DSASignature sig = new DSASignature(null, (DSAPrivateKey) priv, state.rng,
                                        baos.toByteArray());
        sigBytes = sig.getBytes();
      } else {
        throw new SignatureException("Unknown signature algorithm "
                                      + priv.getAlgorithm());
      }
    } catch (Exception e) {
      throw new IOException(e.toString());
    }
  }

  public void output(OutputStream s) throws IOException {
    if (sigBytes == null) {
      // The signature is computed lazily, once; `length()` may already have filled it in.
      makeSignature();
    }
    // Prefix excludes its own 3 bytes; a 128-byte signature gives length 133, so 130 is written.
    Utils.output24bit(length() - 3, s);
    Utils.outputShort(sigBytes.length, s);
    s.write(sigBytes);
  }

  public void input(InputStream s) throws IOException {
    Utils.input24bit(s);
    // Two-byte signature length, then the raw signature bytes.
    sigBytes = new byte[ Utils.inputShort(s) ];
    Utils.inputByteArray(sigBytes, s);
    try {
      Key pub = state.clientCert.getPublicKey();
      if (pub.getAlgorithm().equals("RSA")) {
        RsaCipher rsa = new RsaCipher();
        rsa.setDecryptionKey( (RsaPublicKey) pub);
        // Recovers the 36 bytes of digests. The first 16 and next 20 must match the locally
        // computed outer MD5 and SHA-1 digests exactly.
        byte[] decryptedBytes = rsa.decrypt(sigBytes);
        // check for byte-identical hashes
        ByteArrayInputStream bais = new ByteArrayInputStream(decryptedBytes);
        byte[] md5Out = new byte[16], shaOut = new byte[20];
        Utils.inputByteArray(md5Out, bais);
        Utils.inputByteArray(shaOut, bais);
        if (!md5Outer.isEqual(md5Out) || !shaOuter.isEqual(shaOut)) {
          throw new CipherException("Invalid signature");
        }
      } else if (pub.getAlgorithm().equals("DSA")) {
        byte[] pad = new byte[40];
        Utils.setArray(pad, (byte) 0x5c);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(state.masterSecret);
        baos.write(pad);
        baos.write(shaInner.digestBits);
        DSASignature sig = new DSASignature(
                                        (DSAPublicKey) pub, sigBytes,
                                        baos.toByteArray());
        if (!sig.verify()) {
          throw new CipherException("Invalid signature");
        }
      } else {
        throw new SignatureException("Unknown signature algorithm "
                                      + pub.getAlgorithm());
      }
    } catch (Exception e) {
      // The peer is told of the handshake failure and the connection is torn down before the error
      // propagates.
      state.socket.sendAlert(Alert.fatal, Alert.handshake_failure);
      state.socket.abort();
      throw new IOException(e.toString());
    }
  }

  /**
   * Five header bytes (3-byte body length plus 2-byte signature length) plus the signature. If
   * signing fails, only the 5 is reported and the stack trace is printed.
   */
  public int length() {
    if (sigBytes == null) {
      try {
            makeSignature();
      } catch (IOException ioe) {
        ioe.printStackTrace();
        return 5;
      }
    }
    return 5 + sigBytes.length;
  }

  /*
   additional sslv3 master secret-related stuff
   */

  public CertificateVerify(ConnectionState state) {
    this.state = state;
    /* generate md5outer, shaouter for the signature */
    byte[] md5i = new byte[48];
    byte[] md5o = new byte[48];
    Utils.setArray(md5i, (byte) 0x36);
    Utils.setArray(md5o, (byte) 0x5c);
    // Clones keep the connection's running handshake hashes unchanged, so later messages can still
    // be added to them.
    md5Inner = (MD5Digest) state.md5Handshake.clone();
    md5Outer = new MD5Digest();
    md5Inner.update(state.masterSecret);
    md5Inner.update(md5i);
    md5Inner.computeCurrent();
    md5Outer.update(state.masterSecret);
    md5Outer.update(md5o);
    // The outer hash covers the master secret, the outer pad and the finished inner digest.
    md5Outer.update(md5Inner.digestBits);
    md5Outer.computeCurrent();
    byte[] shai = new byte[40];
    byte[] sho = new byte[40];
    Utils.setArray(shai, (byte) 0x36);
    Utils.setArray(sho, (byte) 0x5c);
    shaInner = (SHA1Digest) state.shaHandshake.clone();
    shaOuter = new SHA1Digest();
    shaInner.update(state.masterSecret);
    shaInner.update(shai);
    shaInner.computeCurrent();
    shaOuter.update(state.masterSecret);
    shaOuter.update(sho);
    shaOuter.update(shaInner.digestBits);
    shaOuter.computeCurrent();
  }

  public String toString() {
    return "MD5 = " + md5Outer + ", SHA = " + shaOuter;
  }
}
