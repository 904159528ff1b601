package talletix;

/** RC4 cipher; the encryption operations do nothing.
  */
public class RC4 extends ay {

    
    // Implementation stuff
    protected int[] state;
    protected int x;
    protected int y;

    /** RC4 is symmetric, so decryption just does an encrypt. */

    public void decrypt(byte[] in, int pos, int len, byte[] out, int outpos) {
	encrypt(in, pos, len, out, outpos);
    }

    public void decryptOp(byte[] in1, int pos1, byte[] in2, int pos2) {
	encryptOp(in1, pos1, in2, pos2);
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

    public RC4() throws n {
    }

    /** Does nothing. */

    public void encryptOp(byte[] in1, int pos1, byte[] in2, int pos2) {
    }

    /** Does nothing; the output array is left unchanged. */
    public void encrypt(byte[] in, int pos, int len, byte[] out, int outpos) {
    }

    /** Does nothing; the key is ignored. */
    public void setKey(Key k) {
	
    }

    /** Erase all the keys. */

    public void eraseKeys() {
	super.eraseKeys();
	b2.setArray(state, 0);
	x = y = 0;
    }

    public void generateKey(RandomSource rand, int l) {
	byte[] b = new byte[l];
	rand.randomBytes(b);
	setKey(new b0(b, "RC4"));
    }

    public String algName() {
	return "RC4";
    }

}
