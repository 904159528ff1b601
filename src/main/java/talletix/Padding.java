package talletix;

/** Abstract base class for padding schemes. */

public abstract class Padding {
    
    public abstract byte[] unpad(byte[] inputText) throws CipherException;
    /**
     * Only pad receives blockSize. unpad must work from the padded bytes alone.
     */
    public abstract byte[] pad(byte[] inputText, 
					int blockSize) throws CipherException;
    public abstract String algName();
}
