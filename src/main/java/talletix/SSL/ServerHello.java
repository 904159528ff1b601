/*
 * Encodes and decodes the server_hello body: a 24-bit length, then the version, the 32-byte
 * random, the session ID, a 2-byte cipher suite and a 1-byte compression method. The no-argument
 * constructor makes empty parts for input to fill; the other constructor builds a reply with fresh
 * random bytes.
 */
package talletix.SSL;

import talletix.RandomSource;
import talletix.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The ServerHello message.
  */
class ServerHello extends HandshakeBody {
    public ProtocolVersion version = new ProtocolVersion();
    public Random random;
    public SessionID sessionID;
    public short cipherSuite;
    public byte compressionMethod;


    public void output(OutputStream out) throws IOException {
        // The length field excludes its own 3 bytes, so it equals 2 + 32 + sessionID.length() + 3.
        Utils.output24bit(length() - 3, out);
	version.output(out);
	random.output(out);
	sessionID.output(out);
	Utils.outputShort(cipherSuite, out);
	out.write(compressionMethod);
    }

    public String toString() {
	return "Version = " + version + ", sessionID = " + sessionID +
	    ", cipherSuite = " + cipherSuite + ", compressionMethod = " 
		+ compressionMethod + ", random = " + random;
    }

    public ServerHello() {
        // Random() without a source starts zeroed; input overwrites both the random and the
        // session ID.
        random = new Random();
	sessionID = new SessionID();
    }

    public ServerHello(short cipherSuite, SessionID sessionID, RandomSource rars) {
        random = new Random(rars);
	this.sessionID = sessionID;
	this.cipherSuite = cipherSuite;
	compressionMethod = 0;  // no compression
    }

    public void input(InputStream in) throws IOException {
        Utils.input24bit(in); // Get rid of length; redundant for a hello
	version.input(in);
	random.input(in);
	sessionID.input(in);
	cipherSuite = Utils.inputShort(in);
	compressionMethod = Utils.inputByte(in);
    }

    public int length() {
        return 3 + version.length() + random.length() + sessionID.length()
            + 2 + 1;
    }
}
