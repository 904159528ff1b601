package talletix;

/** Base class of the stream ciphers: one byte is one block, and
  * records are never padded. */

public abstract class ay extends az {

    public int blockSize() {
	return 1;
    }
}
