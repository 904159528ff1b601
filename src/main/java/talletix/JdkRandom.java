package talletix;

import java.security.SecureRandom;

/** Random bytes from the JDK's SecureRandom; used to seed the
  * default DigestRandom. */

public class JdkRandom extends RandomSource {

    protected SecureRandom random = new SecureRandom();

    public synchronized byte[] randomBytes(byte[] b) {
	random.nextBytes(b);
	return b;
    }

    /**
     * Draws a single byte from the same source that randomBytes uses.
     */
    public synchronized byte randomByte() {
	byte[] b = new byte[1];
	random.nextBytes(b);
	return b[0];
    }

    public synchronized void seed(byte[] seed) {
	// SecureRandom.setSeed adds to the existing seed rather than replacing it.
	random.setSeed(seed);
    }
}
