package talletix.SSL;

import talletix.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The HelloRequest is a body for a request to start a new string of
  * handshakes.
  */
class HelloRequest extends HandshakeBody {
    public void output(OutputStream out) throws IOException {
        // This body is empty, so only a zero 24-bit length is written, giving a length() of 3.
        Utils.output24bit(0, out);
    }

    public void input(InputStream in) throws IOException {
        // The length read here is discarded.
        Utils.input24bit(in);
    }

    public int length() {
        return 3;
    }
}
