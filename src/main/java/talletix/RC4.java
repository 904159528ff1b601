package talletix;

/** RC4 cipher.
  */
public class RC4 extends StreamCipher {

    
    // Implementation stuff
    protected int[] state;
    protected int x;
    protected int y;

    /** RC4 is symmetric, so decryption just does an encrypt. */

    public void decrypt(byte[] in, int pos, int len, byte[] out, int outpos) {
	// Shares x, y and state with encrypt, so decrypting needs an instance keyed the same and at
	// the same stream position.
	encrypt(in, pos, len, out, outpos);
    }

    public void decryptOp(byte[] in, int inPos, byte[] out, int outPos) {
	encryptOp(in, inPos, out, outPos);
    }

    /** Initializes the RC4 cipher; the arguments are ignored. */

    public void initialize(RandomSource rand, int mode) {
	initialize();
    }

    /** Does nothing. */

    public void initialize() {
    }

    /** Just returns RC4 */

    public String toString() {
	return "RC4";
    }

    /** Construct an RC4 cipher. */

    public RC4() throws CryptoException {
    }

    /** Encrypts the byte in1[pos1] into in2[pos2]. */

    public void encryptOp(byte[] in1, int pos1, byte[] in2, int pos2) {
	// The 0xff masks keep x and y in 0..255. Each call consumes one key-stream byte.
	x = (x + 1) & 0xff;
	// state is null until setKey, so calling this first throws NullPointerException.
	y = (y + state[x]) & 0xff;
	int t = state[x]; state[x] = state[y]; state[y] = t;
	// Entries are 0..255, so their sum, up to 510, is masked back into range.
	in2[pos2] = (byte)(in1[pos1] ^ state[(state[x] + state[y]) & 0xff]);
    }

    /** Encrypts len bytes, going on from where the last call stopped. */
    public void encrypt(byte[] in, int pos, int len, byte[] out, int outpos) {
	for (int i = 0; i < len; i++)
	    encryptOp(in, pos + i, out, outpos + i);
    }

    /** Sets the key and starts the key stream afresh. */
    public void setKey(Key k) {
	byte[] kb = k.getEncoded();
	state = new int[256];
	for (int i = 0; i < 256; i++) state[i] = i;
	for (int i = 0, j = 0; i < 256; i++) {
	    // Key bytes repeat cyclically. A 5-byte key is used 51 full times, plus kb[0]. An empty
	    // key throws ArithmeticException.
	    j = (j + state[i] + (kb[i % kb.length] & 0xff)) & 0xff;
	    int t = state[i]; state[i] = state[j]; state[j] = t;
	}
	// Resetting the counters starts the key stream afresh for this key.
	x = y = 0;
    }

    /** Erase all the keys. */

    public void eraseKeys() {
	super.eraseKeys();
	Utils.setArray(state, 0);
	x = y = 0;
    }

    public void generateKey(RandomSource rand, int keyLength) {
	byte[] b = new byte[keyLength];
	rand.randomBytes(b);
	setKey(new SymmetricKey(b, "RC4"));
    }

    public String algName() {
	return "RC4";
    }

}
