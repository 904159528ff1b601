package talletix;

/** Base class of the symmetric ciphers. encryptOp and decryptOp work
  * on one block of blockSize() bytes; encrypt and decrypt on a run of
  * whole blocks. A cipher keeps its state (stream position, CBC
  * chaining) from one call to the next. */

public abstract class SymmetricCipher {

    protected Key key;

    public abstract void initialize(RandomSource rand, int mode);

    public abstract void encryptOp(byte[] in, int inPos,
				   byte[] out, int outPos);

    public abstract void decryptOp(byte[] in, int inPos,
				   byte[] out, int outPos);

    public abstract void generateKey(RandomSource rand, int keyLength);

    public abstract String algName();

    public abstract int blockSize();

    /**
     * The key is kept by reference, not copied.
     */
    public void setKey(Key k) {
	key = k;
    }

    /** Sets the initialization vector of a CBC cipher; a cipher
      * without one ignores it. */

    public void setIV(byte[] iv) {
    }

    public void eraseKeys() {
	// Here only the reference is dropped. A subclass holding expanded keys must clear them itself.
	key = null;
    }

    public void encrypt(byte[] in, int pos, int len,
			byte[] out, int outpos) throws CipherException {
	// len must be a multiple of blockSize(), since each step reads and writes a whole block.
	for (int i = 0; i < len; i += blockSize())
	    encryptOp(in, pos + i, out, outpos + i);
    }

    public void decrypt(byte[] in, int pos, int len,
			byte[] out, int outpos) throws CipherException {
	for (int i = 0; i < len; i += blockSize())
	    decryptOp(in, pos + i, out, outpos + i);
    }

    public String toString() {
	return algName();
    }
}
