/*
 * Checks that the RC4 and Triple-DES classes keep their state from one call to the next, by
 * splitting one message at different points for encryption and for decryption. RC4 is compared
 * with a published vector, and 3DES in CBC mode with the JDK's DESede/CBC/NoPadding on the same
 * key, IV and input. Each direction uses its own cipher object, keyed separately, because every
 * call advances that object's state.
 */
package talletix;

import static org.junit.jupiter.api.Assertions.*;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

/** The bulk ciphers keep their state from one record to the next. */
class CipherTest {

    @Test
    void rc4AcrossTwoCalls() throws Exception {
        // Published vector: key "Key", plaintext "Plaintext"
        RC4 enc = new RC4(), dec = new RC4();
        enc.setKey(new SymmetricKey("Key".getBytes(), "RC4"));
        dec.setKey(new SymmetricKey("Key".getBytes(), "RC4"));
        byte[] in = "Plaintext".getBytes(), out = new byte[9];
        // Encrypting 4 then 5 bytes and decrypting 5 then 4 gives the wrong result if the
        // keystream restarts at each call.
        enc.encrypt(in, 0, 4, out, 0);
        enc.encrypt(in, 4, 5, out, 4);
        assertEquals("bbf316e8d940af0ad3", Utils.toHexString(out));
        byte[] back = new byte[9];
        dec.decrypt(out, 0, 5, back, 0);
        dec.decrypt(out, 5, 4, back, 5);
        assertEquals("Plaintext", new String(back));
    }

    @Test
    void tripleDesCbcAcrossTwoCalls() throws Exception {
        // The 24-byte key holds three DES keys, with key byte i set to i*7+1 and IV byte i set to
        // 0xa0+i. The input bytes are 0 to 31, four 8-byte blocks, so no padding is needed.
        byte[] key = new byte[24], iv = new byte[8], in = new byte[32];
        for (int i = 0; i < key.length; i++) key[i] = (byte) (i * 7 + 1);
        for (int i = 0; i < iv.length; i++) iv[i] = (byte) (0xa0 + i);
        for (int i = 0; i < in.length; i++) in[i] = (byte) i;
        Cipher jdk = Cipher.getInstance("DESede/CBC/NoPadding");
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(iv));
        byte[] expected = jdk.doFinal(in);

        SymmetricCipher enc = new TripleDES(), dec = new TripleDES();
        enc.setKey(new SymmetricKey(key, "DESede"));
        enc.setIV(iv);
        dec.setKey(new SymmetricKey(key, "DESede"));
        dec.setIV(iv);
        byte[] out = new byte[32], back = new byte[32];
        // Each call covers whole blocks, and the second call must chain from the last ciphertext
        // block of the first to match the JDK's single call.
        enc.encrypt(in, 0, 16, out, 0);
        enc.encrypt(in, 16, 16, out, 16);
        assertArrayEquals(expected, out);
        // Decryption splits after one block rather than two, so the saved chaining block must be
        // right after a single block as well.
        dec.decrypt(out, 0, 8, back, 0);
        dec.decrypt(out, 8, 24, back, 8);
        assertArrayEquals(in, back);
        assertEquals(8, enc.blockSize());
    }
}
