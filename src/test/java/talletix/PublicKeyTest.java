/*
 * Cross-checks the talletix RSA, DSA and Diffie-Hellman classes against keys generated by the JDK,
 * so each result made on one side is verified on the other. RSA covers PKCS #1 encryption in both
 * directions and signing with the private key. DSA covers reading and re-encoding the JDK's key
 * encodings and verifying signatures made by either side, and Diffie-Hellman compares the shared
 * secret. Keys are new in each run, so the tests check agreement between the two sides, not fixed
 * outputs.
 */
package talletix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPublicKey;

import org.junit.jupiter.api.Test;

/** RSA, DSA and Diffie-Hellman, each checked against the JDK. */
class PublicKeyTest {

    @Test
    void rsaPkcs1EncryptDecryptAndSignVerify() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair kp = g.generateKeyPair();
        RSAPublicKey jpub = (RSAPublicKey) kp.getPublic();
        RSAPrivateKey jpriv = (RSAPrivateKey) kp.getPrivate();
        // Only the modulus and the two exponents are passed in; getPublicKey derives the matching
        // public key from them.
        RsaPrivateKey priv = new RsaPrivateKey(jpub.getModulus(), jpub.getPublicExponent(), jpriv.getPrivateExponent());
        RsaPublicKey pub = priv.getPublicKey();
        // The string is exactly 48 bytes, the size of an SSL 3.0 pre-master secret, and fits in
        // one 1024-bit block with its padding.
        byte[] pms = "forty-eight bytes of pre-master secret, padded..".getBytes();

        // key exchange: type 2, public key encrypts
        RsaCipher enc = new RsaCipher();
        // Only this type 2 encryptor gets a random source; PKCS #1 type 2 padding is made of
        // random non-zero bytes.
        enc.initialize(RandomSource.getDefault(), 0);
        enc.setEncryptionKey(pub);
        Cipher jdk = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        jdk.init(Cipher.DECRYPT_MODE, jpriv);
        assertArrayEquals(pms, jdk.doFinal(enc.encrypt(pms)));
        jdk.init(Cipher.ENCRYPT_MODE, jpub);
        RsaCipher dec = new RsaCipher();
        dec.setDecryptionKey(priv);
        assertArrayEquals(pms, dec.decrypt(jdk.doFinal(pms)));

        // signature: type 1, private key encrypts
        RsaCipher sign = new RsaCipher();
        sign.setEncryptionKey(priv);
        byte[] sig = sign.encrypt(pms);
        // The JDK's PKCS1Padding, decrypting with a public key, checks type 1 padding, so this
        // confirms the block that sign produced.
        jdk.init(Cipher.DECRYPT_MODE, jpub);
        assertArrayEquals(pms, jdk.doFinal(sig));
        RsaCipher verify = new RsaCipher();
        verify.setDecryptionKey(pub);
        assertArrayEquals(pms, verify.decrypt(sig));
        // Flipping one bit of the signature must make decrypt throw CipherException rather than
        // return altered bytes.
        sig[5] ^= 1;
        assertThrows(CipherException.class, () -> verify.decrypt(sig));
    }

    @Test
    void dsaSignVerifyAndKeyEncoding() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("DSA");
        g.initialize(1024);
        KeyPair kp = g.generateKeyPair();
        java.security.interfaces.DSAPublicKey jpub =
            (java.security.interfaces.DSAPublicKey) kp.getPublic();
        // the key read from the JDK's SubjectPublicKeyInfo writes it back unchanged
        DSAPublicKey pub = new DSAPublicKey(jpub.getEncoded());
        assertEquals(jpub.getY(), pub.getY());
        assertArrayEquals(jpub.getEncoded(), pub.getEncoded());
        // DSAPrivateKey reads the JDK's PKCS #8 encoding and must write back the same bytes; its
        // domain parameter p is compared with the public key's.
        DSAPrivateKey priv = new DSAPrivateKey(kp.getPrivate().getEncoded());
        assertArrayEquals(kp.getPrivate().getEncoded(), priv.getEncoded());
        assertEquals(jpub.getParams().getP(), priv.getParams().getP());
        byte[] data = "client random, server random, params".getBytes();

        // Signs with the private key, no public key given. The signature bytes must pass the JDK's
        // SHA1withDSA verify, and the JDK's own signature is then verified here the other way.
        byte[] sig = new DSASignature(null, priv, RandomSource.getDefault(), data).getBytes();
        Signature jdk = Signature.getInstance("SHA1withDSA");
        jdk.initVerify(jpub);
        jdk.update(data);
        assertTrue(jdk.verify(sig));
        assertTrue(new DSASignature(pub, sig, data).verify());
        jdk.initSign(kp.getPrivate());
        jdk.update(data);
        assertTrue(new DSASignature(pub, jdk.sign(), data).verify());
        // Changing one bit of the data must make verify return false rather than throw.
        data[0] ^= 1;
        assertFalse(new DSASignature(pub, sig, data).verify());
    }

    @Test
    void diffieHellmanAgreementOfTwoParties() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("DH");
        g.initialize(1024);
        KeyPair other = g.generateKeyPair();
        DHPublicKey otherPub = (DHPublicKey) other.getPublic();
        DiffieHellman dh = new DiffieHellman(otherPub.getParams().getP(), otherPub.getParams().getG(),
                     RandomSource.getDefault());
        // myValue is handed to the JDK side as its peer's public key, rebuilt with the same p and
        // g through a DHPublicKeySpec.
        BigInteger mine = dh.myValue();
        KeyAgreement ka = KeyAgreement.getInstance("DH");
        ka.init(other.getPrivate());
        ka.doPhase(java.security.KeyFactory.getInstance("DH").generatePublic(
            new javax.crypto.spec.DHPublicKeySpec(mine, otherPub.getParams().getP(),
                                                  otherPub.getParams().getG())), true);
        // generateSecret returns unsigned big-endian bytes, so BigInteger(1, ...) keeps a leading
        // high bit from making the value negative before the comparison.
        assertEquals(new BigInteger(1, ka.generateSecret()), dh.getKey(otherPub.getY()));
    }
}
