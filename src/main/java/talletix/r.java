package talletix;

/** Triple DES (EDE, 24-byte key) in CBC mode, computed by the JDK. */

public class r extends q {

    public r() throws CryptoException {
	super(1, "DESede");
    }
}
