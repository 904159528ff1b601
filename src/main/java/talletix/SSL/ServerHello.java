package talletix.SSL;

import talletix.RandomSource;
import talletix.b2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The ServerHello message.
  */
class ServerHello extends HandshakeBody {
    public ProtocolVersion version = new ProtocolVersion();
    public Random random;
    public c9 sessionID;
    public short cipherSuite;
    public byte compressionMethod;


    public void output(OutputStream out) throws IOException {
        b2.output24bit(length() - 3, out);
	version.output(out);
	random.output(out);
	sessionID.output(out);
	b2.outputShort(cipherSuite, out);
	out.write(compressionMethod);
    }

    public String toString() {
	return "Version = " + version + ", sessionID = " + sessionID +
	    ", cipherSuite = " + cipherSuite + ", compressionMethod = " 
		+ compressionMethod + ", random = " + random;
    }

    public ServerHello() {
        random = new Random();
	sessionID = new c9();
    }

    public ServerHello(short cipherSuite, c9 sessionID, RandomSource rars) {
        random = new Random(rars);
	this.sessionID = sessionID;
	this.cipherSuite = cipherSuite;
	compressionMethod = 0;  // no compression
    }

    public void input(InputStream in) throws IOException {
        b2.input24bit(in); // Get rid of length; redundant for a hello
	version.input(in);
	random.input(in);
	sessionID.input(in);
	cipherSuite = b2.inputShort(in);
	compressionMethod = b2.inputByte(in);
    }

    public int length() {
        return 3 + version.length() + random.length() + sessionID.length()
            + 2 + 1;
    }
}
