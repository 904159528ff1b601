/*
 * Checked exception for cryptographic failures, with an optional message.
 */
package talletix;

public class CryptoException extends Exception {

    public CryptoException() {
    }

    public CryptoException(String s) {
	super(s);
    }
}
