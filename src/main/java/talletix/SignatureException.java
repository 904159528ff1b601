package talletix;

/** Thrown when a signature cannot be made or checked, e.g. for an
  * unknown signature algorithm. */

public class SignatureException extends Exception {

    /**
     * This form carries no message; the other one gives the reason.
     */
    public SignatureException() {
    }

    public SignatureException(String s) {
	super(s);
    }
}
