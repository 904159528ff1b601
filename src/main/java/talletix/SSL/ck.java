package talletix.SSL;

import talletix.RandomSource;
import talletix.b2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/** A ClientHello in SSL 2.0 format that offers SSL 3.0, as a client sends
  * it to servers that may only understand SSL 2.0. The 32 byte challenge
  * is the client random. The message (without its 2 byte record header)
  * goes into the handshake digests.
  */
class ck {
    public ProtocolVersion version = new ProtocolVersion();
    short[] cipherSuites;
    c9 sessionID;
    byte[] challenge;
    ci state;

    /** A hello to send, offering the given SSL 3.0 cipher suites. */
    public ck(short[] suites, RandomSource rng, c9 sessionID, ci state) {
	this.state = state;
	cipherSuites = suites;
	this.sessionID = (sessionID == null) ? new c9() : sessionID;
	challenge = b2.toBytes(new Random(rng));
    }

    /** A hello to be read. */
    public ck(ci state) {
	this.state = state;
    }

    public void output(OutputStream out) throws IOException {
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	b.write(1); // CLIENT-HELLO
	version.output(b);
	b2.outputShort(3 * cipherSuites.length, b);
	b2.outputShort(sessionID.id.length, b);
	b2.outputShort(challenge.length, b);
	for (int i = 0; i < cipherSuites.length; i++) {
	    b.write(0);
	    b2.outputShort(cipherSuites[i], b);
	}
	b.write(sessionID.id);
	b.write(challenge);
	byte[] message = b.toByteArray();
	state.md5Handshake.update(message);
	state.shaHandshake.update(message);
	b2.outputShort(0x8000 | message.length, out);
	out.write(message);
    }

    public void input(InputStream in) throws IOException {
	byte[] message = new byte[b2.inputShort(in) & 0x7fff];
	b2.inputByteArray(message, in);
	state.md5Handshake.update(message);
	state.shaHandshake.update(message);
	ByteArrayInputStream b = new ByteArrayInputStream(message);
	if (b2.inputByte(b) != 1) {
	    throw new IOException("SSL 2.0 message is not a CLIENT-HELLO");
	}
	version.input(b);
	int specLength = b2.inputShort(b) & 0xffff;
	sessionID = new c9();
	sessionID.id = new byte[b2.inputShort(b) & 0xffff];
	challenge = new byte[b2.inputShort(b) & 0xffff];
	Vector suites = new Vector();
	for (int i = 0; i < specLength / 3; i++) {
	    int kind = b2.inputByte(b);
	    short suite = b2.inputShort(b);
	    // SSL 3.0 cipher suites have a zero first byte
	    if (kind == 0) {
		suites.addElement(Short.valueOf(suite));
	    }
	}
	cipherSuites = new short[suites.size()];
	for (int i = 0; i < cipherSuites.length; i++) {
	    cipherSuites[i] = ((Short) suites.elementAt(i)).shortValue();
	}
	b2.inputByteArray(sessionID.id, b);
	b2.inputByteArray(challenge, b);
    }

    /** the client random: the challenge, right-aligned in 32 bytes. */
    public Random getRandom() throws IOException {
	byte[] r = new byte[32];
	System.arraycopy(challenge, 0, r, 32 - challenge.length,
			 challenge.length);
	Random random = new Random();
	random.input(new ByteArrayInputStream(r));
	return random;
    }

    public short[] getCipherSuites() {
	return cipherSuites;
    }

    public c9 getSessionID() {
	return sessionID;
    }
}
