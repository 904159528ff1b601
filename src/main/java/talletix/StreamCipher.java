package talletix;

/** Base class of the stream ciphers: one byte is one block, and
  * records are never padded. */

public abstract class StreamCipher extends SymmetricCipher {

    /**
     * With a block size of 1, encrypt and decrypt call the block operation once per byte.
     */
    public int blockSize() {
	return 1;
    }
}
