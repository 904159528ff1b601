package talletix;

/** The MD5 message digest, computed by the JDK. */

public class MD5Digest extends JdkDigest {

    String jdkName() {
	return "MD5";
    }

    public Object clone() {
	// The clone has its own running state, so it can be finished separately.
	return copyTo(new MD5Digest());
    }

    public String algName() {
	return "MD5";
    }
}
