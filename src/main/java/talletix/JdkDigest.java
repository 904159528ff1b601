package talletix;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Base of the digests that the JDK computes (MD5, SHA-1).
  * computeCurrent digests a copy of the running state, so the digest
  * can go on after it. */

abstract class JdkDigest extends Digest {

    protected MessageDigest md;

    /** Returns the JDK's name of the algorithm. */

    abstract String jdkName();

    public void init() {
	// The JDK digest is made once and reused; later init calls only reset it.
	if (md == null) {
	    try {
		md = MessageDigest.getInstance(jdkName());
	    } catch (NoSuchAlgorithmException e) {
		// Every Java platform must provide MD5 and SHA-1, so this means the runtime is broken.
		throw new InternalError(jdkName() + " not available");
	    }
	}
	md.reset();
	// The size comes from the algorithm: 16 bytes for MD5, 20 for SHA-1.
	digestBits = new byte[md.getDigestLength()];
	digestValid = false;
    }

    public void update(byte b) {
	md.update(b);
    }

    public synchronized void update(byte[] buf, int offset, int length) {
	md.update(buf, offset, length);
    }

    public void computeCurrent() {
	digestBits = copy().digest();
	digestValid = true;
    }

    MessageDigest copy() {
	try {
	    return (MessageDigest)md.clone();
	} catch (CloneNotSupportedException e) {
	    throw new InternalError(jdkName() + " not cloneable");
	}
    }

    /** Gives d this digest's running state and result; returns d. */

    Object copyTo(JdkDigest d) {
	// d gets its own clone, so later updates to either digest do not affect the other.
	d.md = copy();
	d.digestBits = digestBits.clone();
	d.digestValid = digestValid;
	return d;
    }
}
