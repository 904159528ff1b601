package talletix;

/** The SHA-1 message digest, computed by the JDK. */

public class SHA1Digest extends JdkDigest {

    String jdkName() {
	return "SHA-1";
    }

    public Object clone() {
	return copyTo(new SHA1Digest());
    }

    public String algName() {
	return "SHA";
    }
}
