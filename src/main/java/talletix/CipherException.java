package talletix;

/** Thrown when a cipher or a padding scheme fails on its data. */

public class CipherException extends CryptoException {

    /**
     * Carries no message.
     */
    public CipherException() {
    }

    /**
     * The message passes unchanged to CryptoException.
     */
    public CipherException(String s) {
	super(s);
    }
}
