package talletix.SSL;

import java.io.IOException;
import java.io.OutputStream;

/** The OutputStream of an SSLSocket: every write is sent as application
  * data records of at most 2^14 bytes each.
  */
class RecordOutputStream extends OutputStream {
    SSLSocket socket;

    public RecordOutputStream(SSLSocket socket) {
	this.socket = socket;
    }

    public void write(int b) throws IOException {
	byte[] one = new byte[1];
	one[0] = (byte) b;
	write(one, 0, 1);
    }

    public void write(byte[] b, int off, int len) throws IOException {
	while (len > 0) {
	    // 16384 = 2^14. For example, 40000 bytes go out as 16384, 16384 and 7232.
	    int n = (len < 16384) ? len : 16384;
	    socket.write(b, off, n);
	    off += n;
	    len -= n;
	}
    }

    /**
     * Closing this stream closes the whole socket.
     */
    public void close() throws IOException {
	socket.close();
    }
}
