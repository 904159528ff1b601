package talletix;

import java.math.BigInteger;

/** One party of a Diffie-Hellman key agreement over the group (p, g). */

public class DiffieHellman {

    protected BigInteger p, g, x;

    /** Chooses a random private value for the group (p, g). */

    public DiffieHellman(BigInteger p, BigInteger g, RandomSource rng) {
	this.p = p;
	this.g = g;
	// x is uniform below 2^(bitLength-1), so it is always less than p; for a 1024-bit p, x <
	// 2^1023. rng must be a java.util.Random for this constructor.
	x = new BigInteger(p.bitLength() - 1, rng);
    }

    /** Returns g^x mod p, the value sent to the other party. */

    public BigInteger myValue() {
	return g.modPow(x, p);
    }

    /** Returns the agreed key from the other party's value. */

    public BigInteger getKey(BigInteger other) {
	return other.modPow(x, p);
    }

    public String toString() {
	return "p = " + p + ", g = " + g;
    }
}
