package talletix;

/** Thrown when a cipher or a padding scheme fails on its data. */

public class l extends CryptoException {

    public l() {
    }

    public l(String s) {
	super(s);
    }
}
