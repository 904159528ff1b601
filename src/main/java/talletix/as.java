package talletix;

/** The SHA-1 message digest, computed by the JDK. */

public class as extends JdkDigest {

    String jdkName() {
	return "SHA-1";
    }

    public Object clone() {
	return copyTo(new as());
    }

    public String algName() {
	return "SHA";
    }
}
