package talletix;

/** Thrown when an object identifier is not in its dotted form. */

public class OIDFormatException extends Exception {

    /**
     * Extends Exception directly, unlike CipherException, which extends CryptoException.
     */
    public OIDFormatException() {
    }

    public OIDFormatException(String s) {
	super(s);
    }
}
