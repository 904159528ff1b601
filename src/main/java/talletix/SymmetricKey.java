package talletix;

/** A key for a symmetric cipher: the raw key bytes and the name of
  * the algorithm they belong to. */

public class SymmetricKey implements Key {

    protected byte[] key;
    protected String alg;

    public SymmetricKey(byte[] key, String alg) {
	// The array is kept, not copied. getEncoded hands out that same array, so changes to it change
	// the key.
	this.key = key;
	this.alg = alg;
    }

    public String getFormat() {
	return "RAW";
    }

    public byte[] getEncoded() {
	return key;
    }

    public String getAlgorithm() {
	return alg;
    }
}
