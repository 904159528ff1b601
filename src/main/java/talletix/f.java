package talletix;

/** Thrown when a signature cannot be made or checked, e.g. for an
  * unknown signature algorithm. */

public class f extends Exception {

    public f() {
    }

    public f(String s) {
	super(s);
    }
}
