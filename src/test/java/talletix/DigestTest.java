/*
 * Runs MD5Digest and SHA1Digest through the same steps, checking the results against the known
 * digests of "a", "abc" and empty input. computeCurrent leaves the digest of the data so far in
 * digestBits, and later updates continue the same message. clone gives a copy that continues on
 * its own, and init starts again from empty. The stream test checks the same behaviour through
 * DigestOutputStream against the JDK's SHA-1.
 */
package talletix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** MD5 and SHA-1 against the RFC 1321 / FIPS 180 test vectors. */
class DigestTest {

    /**
     * Reads digestBits directly, so the result only means something after computeCurrent.
     */
    static String hex(Digest d) {
        return Utils.toHexString(d.digestBits);
    }

    @Test
    void digestTakenMidStreamThenContinued() {
        Digest[] ds = {new MD5Digest(), new SHA1Digest()};
        String[] a = {"0cc175b9c0f1b6a831c399e269772661",
                      "86f7e437faa5a7fce15d1ddcb9eaeaea377667b8"};
        String[] abc = {"900150983cd24fb0d6963f7d28e17f72",
                        "a9993e364706816aba3e25717850c26c9cd0d89d"};
        for (int i = 0; i < ds.length; i++) {
            Digest d = ds[i];
            d.update("a".getBytes());
            d.computeCurrent();
            assertEquals(a[i], hex(d));
            // The copy is taken after the mid-stream digest and then fed b and c one byte at a
            // time, which checks both that the clone is independent and that the single-byte
            // update path gives the same "abc" result.
            Digest copy = (Digest) d.clone();
            d.update("bc".getBytes());
            d.computeCurrent();
            assertEquals(abc[i], hex(d));
            copy.update((byte) 'b');
            copy.update((byte) 'c');
            copy.computeCurrent();
            assertEquals(abc[i], hex(copy));
            // After init the expected values are the digests of empty input.
            d.init();
            d.computeCurrent();
            assertEquals(i == 0 ? "d41d8cd98f00b204e9800998ecf8427e"
                         : "da39a3ee5e6b4b0d3255bfef95601890afd80709", hex(d));
        }
    }

    @Test
    void digestingStream() throws Exception {
        // The underlying stream discards the bytes; only the digest fed by each write matters
        // here.
        DigestOutputStream out = new DigestOutputStream(new NullOutputStream(), new SHA1Digest());
        out.write("ab".getBytes());
        out.write('c');
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d",
                     Utils.toHexString(out.computeCurrent()));
        // Writing after computeCurrent must extend the same message, so the final digest has to
        // equal the JDK's SHA-1 of "abcd".
        out.write("d".getBytes());
        out.computeCurrent();
        assertTrue(out.getMessageDigest().isEqual(
            java.security.MessageDigest.getInstance("SHA-1").digest("abcd".getBytes())));
    }
}
