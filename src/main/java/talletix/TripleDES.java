package talletix;

/** Triple DES (EDE, 24-byte key) in CBC mode, computed by the JDK. */

public class TripleDES extends DES {

    public TripleDES() throws CryptoException {
	// "DESede" is the JDK's name for triple DES.
	super(1, "DESede");
    }
}
