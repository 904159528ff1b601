/*
 * Stream cipher that copies input to output unchanged, byte by byte or as whole arrays. Its key
 * generation and initialization do nothing.
 */
package talletix;

/** Implements the null cipher, which copies its input unchanged.
  */

public class NullCipher extends StreamCipher {

    public void decryptOp(byte[] in, int inPos, 
			  byte[] out, int outPos) {
	out[outPos] = in[inPos];
    }

    public void initialize(RandomSource rand, int mode) {
    }

    public NullCipher() throws CryptoException {
    }

    public void encryptOp(byte[] in, int inPos, 
			  byte[] out, int outPos) {
	out[outPos] = in[inPos];
    }

    /**
     * Returns a new array of exactly len bytes copied from position, ignoring generateBlockIV, so
     * output length always equals input length.
     */
    public byte[] encrypt(byte[] inputText, int position, 
			  int len, boolean generateBlockIV) {
	byte[] t = new byte[len];
	System.arraycopy(inputText, position, t, 0, len);
	return t;
    }

    public byte[] decrypt(byte[] inputText, int inputOffset, 
			  int len, boolean generateBlockIV) {
	byte[] t = new byte[len];
	System.arraycopy(inputText, inputOffset, t, 0, len);
	return t;
    }

    public void generateKey(RandomSource rand, int keyLength) {
    }

    public String algName() {
	return "NullCipher";
    }
}
