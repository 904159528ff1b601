package talletix;

/** Abstract base class for padding schemes. */

public abstract class Padding {
    
    public abstract byte[] unpad(byte[] inputText) throws l;
    public abstract byte[] pad(byte[] inputText, 
					int blockSize) throws l;
    public abstract String algName();
}
