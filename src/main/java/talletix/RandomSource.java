package talletix;

import java.util.Random;

/** An abstract class for all pseudo-random number generators. */

public abstract class RandomSource extends Random {

    private static RandomSource defaultInstance = null;

    /** Fill the byte array with random bytes, lowest index first. */

    public synchronized byte[] randomBytes(byte[] b) {
	for (int i = 0; i < b.length; i++) {
	    b[i] = randomByte();
	}
	return b;
    }

    /** Returns the next random n bits */

    public synchronized int next(int bits) {
	byte[] b = new byte[4];
	randomBytes(b);
	int t = Utils.bytesToWord(b[0], b[1], b[2], b[3]);
	
	// Keeps the top bits of a 32-bit word. next(8) gives 0..255, and next(32) returns the whole
	// word.
	return t >>> (32 - bits); // Unsigned shift
    }

    /** Subclasses should implement this method to return a random byte. */

    public abstract byte randomByte();

    /** Mixes the given bytes into the generator's state. */

    public abstract void seed(byte[] seed);

    /** Returns an entropy estimate; always 0. */

    public int entropy() {
	return 0;
    }

    /** Returns the default instance of the pseudo random number
      * generator seeded (if possible) when first invoked. */

    public static RandomSource getDefault() {
	// The first call builds the generator and seeds it from the clock and a JdkRandom.
	if (defaultInstance == null) {
	    // The default is a DigestRandom seeded
	    defaultInstance = new DigestRandom(true);
	}

	return defaultInstance;
    }

    public static void setDefault(RandomSource ran) {
	// Passing null makes the next getDefault call build a new seeded DigestRandom.
	defaultInstance = ran;
    }
}
