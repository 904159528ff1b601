package talletix;

import java.io.IOException;
import java.io.OutputStream;

/** An output stream that digests everything written through it. */

public class DigestOutputStream extends OutputStream {

    protected OutputStream out;
    protected Digest digest;

    public DigestOutputStream(OutputStream out, Digest digest) {
	this.out = out;
	this.digest = digest;
    }

    public void write(int b) throws IOException {
	// The byte is digested before it is written, so it is in the digest even if the write fails.
	digest.update((byte)b);
	out.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
	digest.update(b, off, len);
	out.write(b, off, len);
    }

    public void flush() throws IOException {
	out.flush();
    }

    /**
     * Closing does not finish the digest; computeCurrent can still be called afterwards.
     */
    public void close() throws IOException {
	out.close();
    }

    /** Returns the digest of what was written so far. */

    public byte[] computeCurrent() {
	// Returns the digest's own digestBits array.
	digest.computeCurrent();
	return digest.digestBits;
    }

    public Digest getMessageDigest() {
	return digest;
    }
}
