package talletix.SSL;

import talletix.RandomSource;
import talletix.Encodable;
import talletix.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The SSL session ID: up to 32 bytes, sent with a one byte length.
  * An empty ID means the session can not be resumed. Session IDs are
  * the keys of the session cache.
  */
public class SessionID implements Encodable {
    public byte[] id;

    /** Creates an empty session ID. */
    public SessionID() {
	id = new byte[0];
    }

    /** Creates a new random session ID of 32 bytes. */
    public SessionID(RandomSource rng) {
	id = new byte[32];
	rng.randomBytes(id);
    }

    public void output(OutputStream out) throws IOException {
	// write(int) keeps only the low 8 bits, so the ID must stay under 256 bytes for the length
	// byte to be right.
	out.write(id.length);
	out.write(id);
    }

    public void input(InputStream in) throws IOException {
	// The mask reads the length byte as 0..255. A peer may send longer IDs than the 32 bytes made
	// here.
	id = new byte[Utils.inputByte(in) & 0xff];
	Utils.inputByteArray(id, in);
    }

    public int length() {
	return 1 + id.length;
    }

    /**
     * Equality and hash go by content, so an ID read from the wire finds the same cache entry as
     * the one stored.
     */
    public boolean equals(Object o) {
	return (o instanceof SessionID) && java.util.Arrays.equals(id, ((SessionID) o).id);
    }

    public int hashCode() {
	return java.util.Arrays.hashCode(id);
    }

    public String toString() {
	return Utils.toHexString(id);
    }
}
