package talletix;

/** Thrown when an object identifier is not in its dotted form. */

public class a2 extends Exception {

    public a2() {
    }

    public a2(String s) {
	super(s);
    }
}
