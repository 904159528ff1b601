/*
 * Produces pseudo-random bytes by hashing the current seed bytes together with a counter that goes
 * up by one for each block, then handing out that block's bytes one at a time. The buffer field
 * holds the current block and bufferPos the next unused byte in it, and both randomBytes and
 * randomByte draw from them. Each seed call replaces seedBytes with the digest of the old seed
 * plus the new input and drops the buffered block, while count keeps running.
 */
package talletix;

import java.util.Date;

public class DigestRandom extends RandomSource {

    /**
     * Starts as 16 zero bytes, and each seed call replaces it with digest output.
     */
    byte[] seedBytes = new byte[16]; //128 bits
    byte[] buffer;
    /**
     * Never reset by seeding, so no two blocks use the same counter value.
     */
    long count;
    int bufferPos = 0;
    Digest digest;

    /**
     * Example: with a 16-byte block, bufferPos 10 and out of length 20, six leftover bytes are
     * copied, then one new block supplies 14 bytes and two stay buffered.
     */
    public synchronized byte[] randomBytes(byte[] out) {
	int cnt = Math.min(buffer.length - bufferPos, out.length),
	    pos = cnt;
	System.arraycopy(buffer, bufferPos, out, 0, cnt);
	bufferPos += cnt;
	while (pos < out.length) {
	    digest.init();
	    digest.update(seedBytes);
	    digest.update(count++);
	    digest.computeCurrent();
	    buffer = digest.digestBits;
	    // Unused bytes of the last block stay available for later calls
	    bufferPos = Math.min(buffer.length, out.length - pos);
	    System.arraycopy(digest.digestBits, 0, out, pos, bufferPos);
	    pos+=bufferPos;
	}
	return out;
    }

    public DigestRandom() {
	this.count = 0;
	// An empty buffer makes bufferPos equal its length, so the first request generates a block.
	this.buffer = new byte[0];
	digest = new MD5Digest();
    }

    public DigestRandom(boolean seedIt) {
	this();
	if (seedIt) seed();
    }

    public synchronized byte randomByte() {
	if (bufferPos == buffer.length) {
	    digest.init();
	    digest.update(seedBytes);
	    digest.update(count++);
	    digest.computeCurrent();
	    buffer = digest.digestBits;
	    bufferPos = 0;
	}
	return buffer[bufferPos++];
    }

    public synchronized void seed(byte[] s) {
	if (digest == null) return;
	digest.init();
	digest.update(seedBytes);
	digest.update(s);
	digest.computeCurrent();
	seedBytes = digest.digestBits;
	// Discards buffered bytes derived from the old seed.
	bufferPos = 0;
	buffer = new byte[0];
    }
    public synchronized void seed(Object o) {
	digest.init();
	digest.update(seedBytes);
	digest.update(o.hashCode());
	digest.update(o.toString());
	digest.computeCurrent();
	seedBytes = digest.digestBits;
	bufferPos = 0;
	buffer = new byte[0];
    }
    /**
     * Mixes in the current date, then 20 bytes from a JdkRandom.
     */
    public synchronized void seed() {
	seed(new Date());
	RandomSource r = new JdkRandom();
	byte[] b = new byte[20];
	r.randomBytes(b);
	seed(b);
    }
}
