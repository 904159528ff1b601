/*
 * Buffers the decrypted bytes of records of one content type for a reader. The socket appends
 * data, and read blocks by calling socket.getData until bytes are buffered or the connection state
 * is closed. The field count marks the next unread byte and left says how many remain.
 */
package talletix.SSL;

import java.io.IOException;
import java.io.InputStream;

/** An InputStream for the RecordLayer.  It collects data from appended
  * records, and returns value to clients as they request it.
  */
class RecordInputStream extends InputStream {
    SSLSocket socket;
    int type;
        // The type of content this input stream accepts

    byte[] buf;
    int count;
    int left;

    /**
     * Unread bytes are moved to the front of buf and the new data follows them: with count 5, left
     * 3 and 4 new bytes, buf ends with 7 bytes, count 0 and left 7.
     */
    synchronized void append(byte[] data, int offset, int length) {
        byte[] temp = buf;
        length += left;
	if (buf.length < length)
	    buf = new byte[length];
        if(left != 0)
            System.arraycopy(temp, count, buf, 0, left);
        System.arraycopy(data, offset, buf, left, length-left);
	count = 0;
	left = length;
    }

    public RecordInputStream(SSLSocket socket, int contentType) {
        this.socket = socket;
	left = 0;
        count = 0;
	buf = new byte[256];
	type = contentType;
    }

    public synchronized int read(byte b[], int off, int len) 
        throws IOException {
	try {
	  while (left == 0 && !socket.state.closed)
	    socket.getData();
	  if (left == 0 && socket.state.closed)
	    return -1;
          if(len > left)
	    len = left;
          System.arraycopy(buf, count, b, off, len);
	  count += len;
	  left -= len;
	  return len;
	} catch (IOException e) {
	    socket.abort();
	    throw e;
	}
    }

    public synchronized int read() throws IOException {
	try {
	  while (left == 0 && !socket.state.closed)
	    socket.getData();
	  if (left == 0 && socket.state.closed)
	    return -1;
	  count++; left--;
	  return buf[count -1] & 0xff;
	} catch (IOException e) {
	    socket.abort();
	    throw e;
	}
    }

    public synchronized int available() throws IOException {
	return left;
    }
}
