package talletix;

/** The MD5 message digest, computed by the JDK. */

public class a7 extends JdkDigest {

    String jdkName() {
	return "MD5";
    }

    public Object clone() {
	return copyTo(new a7());
    }

    public String algName() {
	return "MD5";
    }
}
