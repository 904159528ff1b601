package talletix.SSL;

import talletix.RandomSource;
import talletix.Utils;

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
class V2ClientHello {
    public ProtocolVersion version = new ProtocolVersion();
    short[] cipherSuites;
    SessionID sessionID;
    byte[] challenge;
    ConnectionState state;

    /** A hello to send, offering the given SSL 3.0 cipher suites. */
    public V2ClientHello(short[] suites, RandomSource rng, SessionID sessionID, ConnectionState state) {
	this.state = state;
	cipherSuites = suites;
	// A null ID becomes an empty one, so output writes a zero session ID length and no ID bytes.
	this.sessionID = (sessionID == null) ? new SessionID() : sessionID;
	// The challenge is the encoding of a fresh Random. getRandom puts it back right-aligned in 32
	// bytes.
	challenge = Utils.toBytes(new Random(rng));
    }

    /** A hello to be read. */
    public V2ClientHello(ConnectionState state) {
	this.state = state;
    }

    public void output(OutputStream out) throws IOException {
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	b.write(1); // CLIENT-HELLO
	version.output(b);
	// Each suite takes three bytes on the wire: a zero kind byte, then the two-byte SSL 3.0 suite.
	Utils.outputShort(3 * cipherSuites.length, b);
	Utils.outputShort(sessionID.id.length, b);
	Utils.outputShort(challenge.length, b);
	for (int i = 0; i < cipherSuites.length; i++) {
	    b.write(0);
	    Utils.outputShort(cipherSuites[i], b);
	}
	b.write(sessionID.id);
	b.write(challenge);
	byte[] message = b.toByteArray();
	// The digests take the message without its 2-byte header, both when sending and when reading.
	state.md5Handshake.update(message);
	state.shaHandshake.update(message);
	// The top bit marks a 2-byte SSL 2.0 record header, so the message length must fit in 15 bits.
	Utils.outputShort(0x8000 | message.length, out);
	out.write(message);
    }

    public void input(InputStream in) throws IOException {
	// The mask drops the header's top bit. For example, 0x802e gives a 46-byte message.
	byte[] message = new byte[Utils.inputShort(in) & 0x7fff];
	Utils.inputByteArray(message, in);
	state.md5Handshake.update(message);
	state.shaHandshake.update(message);
	ByteArrayInputStream b = new ByteArrayInputStream(message);
	if (Utils.inputByte(b) != 1) {
	    throw new IOException("SSL 2.0 message is not a CLIENT-HELLO");
	}
	version.input(b);
	int specLength = Utils.inputShort(b) & 0xffff;
	sessionID = new SessionID();
	// All three lengths come first, then the suites, the ID and the challenge in that order.
	sessionID.id = new byte[Utils.inputShort(b) & 0xffff];
	challenge = new byte[Utils.inputShort(b) & 0xffff];
	Vector suites = new Vector();
	for (int i = 0; i < specLength / 3; i++) {
	    int kind = Utils.inputByte(b);
	    short suite = Utils.inputShort(b);
	    // SSL 3.0 cipher suites have a zero first byte
	    if (kind == 0) {
		suites.addElement(Short.valueOf(suite));
	    }
	}
	cipherSuites = new short[suites.size()];
	for (int i = 0; i < cipherSuites.length; i++) {
	    cipherSuites[i] = ((Short) suites.elementAt(i)).shortValue();
	}
	Utils.inputByteArray(sessionID.id, b);
	Utils.inputByteArray(challenge, b);
    }

    /** the client random: the challenge, right-aligned in 32 bytes. */
    public Random getRandom() throws IOException {
	byte[] r = new byte[32];
	// A 16-byte challenge fills bytes 16..31 after 16 zeros. A challenge longer than 32 bytes
	// makes arraycopy throw.
	System.arraycopy(challenge, 0, r, 32 - challenge.length,
			 challenge.length);
	Random random = new Random();
	random.input(new ByteArrayInputStream(r));
	return random;
    }

    public short[] getCipherSuites() {
	return cipherSuites;
    }

    public SessionID getSessionID() {
	return sessionID;
    }
}
