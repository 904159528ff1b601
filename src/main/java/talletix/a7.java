package talletix;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The MD5 message digest, computed by the JDK. computeCurrent leaves
  * the running state as it is, so the digest can go on after it. */

public class a7 extends Digest {

    protected MessageDigest md;

    public void init() {
	if (md == null) md = newDigest("MD5");
	md.reset();
	digestBits = new byte[16];
	digestValid = false;
    }

    public void update(byte b) {
	md.update(b);
    }

    public synchronized void update(byte[] buf, int offset, int length) {
	md.update(buf, offset, length);
    }

    public void computeCurrent() {
	digestBits = copy(md).digest();
	digestValid = true;
    }

    public Object clone() {
	a7 d = new a7();
	d.md = copy(md);
	d.digestBits = (byte[])digestBits.clone();
	d.digestValid = digestValid;
	return d;
    }

    public String algName() {
	return "MD5";
    }

    static MessageDigest newDigest(String alg) {
	try {
	    return MessageDigest.getInstance(alg);
	} catch (NoSuchAlgorithmException e) {
	    throw new InternalError(alg + " not available");
	}
    }

    static MessageDigest copy(MessageDigest md) {
	try {
	    return (MessageDigest)md.clone();
	} catch (CloneNotSupportedException e) {
	    throw new InternalError(md.getAlgorithm() + " not cloneable");
	}
    }
}
