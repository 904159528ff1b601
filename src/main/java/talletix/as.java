package talletix;

import java.security.MessageDigest;

/** The SHA-1 message digest, computed by the JDK. computeCurrent leaves
  * the running state as it is, so the digest can go on after it. */

public class as extends Digest {

    protected MessageDigest md;

    public void init() {
	if (md == null) md = a7.newDigest("SHA-1");
	md.reset();
	digestBits = new byte[20];
	digestValid = false;
    }

    public void update(byte b) {
	md.update(b);
    }

    public synchronized void update(byte[] buf, int offset, int length) {
	md.update(buf, offset, length);
    }

    public void computeCurrent() {
	digestBits = a7.copy(md).digest();
	digestValid = true;
    }

    public Object clone() {
	as d = new as();
	d.md = a7.copy(md);
	d.digestBits = (byte[])digestBits.clone();
	d.digestValid = digestValid;
	return d;
    }

    public String algName() {
	return "SHA";
    }
}
