/*
 * Empty server_hello_done body: on the wire it is only a 24-bit length of zero, so length() is 3
 * and input discards what it reads.
 */
package talletix.SSL;

import talletix.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ServerHelloDone extends HandshakeBody {
    public void output(OutputStream out) throws IOException {
        Utils.output24bit(0, out);
    }

    public String toString() {
        return "";
    }

    public void input(InputStream in) throws IOException {
        Utils.input24bit(in);
    }

    public int length() {
        return 3;
    }
}
