/*
 * Input filter that lets callers push bytes back so they are read again before the wrapped stream
 * resumes. Pushed bytes fill buf from its end downward, and pos marks the first pending byte. That
 * leaves buf.length - pos bytes pending, and the buffer is empty when pos equals buf.length.
 */
package talletix;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PushbackStream extends FilterInputStream {

    protected byte[] buf; protected int pos;

    /**
     * Each pushed byte lands just before the pending ones, so it is read first.
     */
    public void unread(int i) throws IOException {
	if (pos > 0) buf[--pos] = (byte)i;
	else throw new IOException("Not enough room in the pushback buffer");
    }

    /**
     * Keeps the array's order: a[off] becomes the next byte read.
     */
    public void unread(byte[] a, int off, int len) throws IOException {
	if (pos >= len) {
	    pos -= len;
	    System.arraycopy(a, off, buf, pos, len);
	}
	else throw new IOException("Not enough room in the pushback buffer");
    }

    public void unread(byte[] a) throws IOException {
	unread(a, 0, a.length);
    }

    public PushbackStream(InputStream in, int size) {
	super(in);
	buf = new byte[size];
	pos = buf.length;
    }

    public PushbackStream (InputStream in) {
	this(in, 1);		// Only 1 byte by default
    }

    public synchronized int read() throws IOException {
	if (pos < buf.length)
	    return ((int)(buf[pos++])) & 0xFF;
	return super.read();
    }

    /**
     * Example: with 2 bytes pending and len 5, it copies the 2, then asks the wrapped stream for
     * up to 3 more at off+2. At end of stream it returns 2 rather than -1.
     */
    public synchronized int read(byte[] b, int off, int len) 
    throws IOException {
	int max = buf.length - pos;
	int r;
	
	if (max >= len) {
	    System.arraycopy(buf, pos, b, off, len);
	    pos += len;
	    return len;
	}
	
	if (max > 0) System.arraycopy(buf, pos, b, off, max);
	pos = buf.length;
	r = super.read(b, off + max, len - max);
	
	if (r == -1)
	    if (max == 0) return -1;
	    else return max;
	return max + r;
    }

    public int available() throws IOException {
	// Counts pending pushed-back bytes in addition to what the wrapped stream reports.
	return buf.length - pos + super.available();
    }

    public boolean markSupported() {
	return false;
    }
}
