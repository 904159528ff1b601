/*
 * Encodes and decodes the client's opening handshake message: protocol version, client random,
 * session ID, offered cipher suite numbers and compression methods. output writes a 3-byte body
 * length taken from length(), then each field in wire order. input reads the whole body into a
 * buffer and parses the fields from it in that same order. The second constructor builds an
 * outgoing hello, while the no-argument one gives an empty object for input to fill.
 */
package talletix.SSL;

import talletix.RandomSource;
import talletix.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ClientHello extends HandshakeBody {
    public void output(OutputStream os)
    throws IOException {
        // length() counts these 3 length bytes, so subtracting 3 leaves only the body size.
        Utils.output24bit(length() - 3, os);
        version.output(os);
        random.output(os);
        sessionID.output(os);
        // The suite list length is in bytes, two per suite, so 3 suites give 6.
        Utils.outputShort((short)(2*cipherSuites.length), os);
        for (int i=0; i<cipherSuites.length; i++) {
            Utils.outputShort(cipherSuites[i], os);
        }
        // The compression list carries a one-byte count before its bytes.
        os.write(compressionMethods.length);
        os.write(compressionMethods);
    }
    public String toString() {
        String result = "Version = " + version + ", random = " + random + ", sessionID = " + sessionID + ", cipherSuites = " + cipherSuites.length + " {";
        for (int i=0; i<cipherSuites.length; i++) {
            result = result + Integer.toString(cipherSuites[i],16);
            if (i < cipherSuites.length-1) {
                result = result + ", ";
            } else {
                result = result + "}, ";
            }
        }
        result = result + "compressionMethods = " + compressionMethods.length + " {";
        for (int i=0; i<compressionMethods.length; i++) {
            result = result + Integer.toString(compressionMethods[i],16);
            if (i < compressionMethods.length-1) {
                result = result + ", ";
            } else {
                result = result + "}";
            }
        }
        return result;
    }
    public ProtocolVersion version = new ProtocolVersion();
    public Random random;
    public SessionID sessionID;
    public short[] cipherSuites;
    public byte[] compressionMethods;
    public ClientHello() {
        random = new Random();
        sessionID = new SessionID();
        cipherSuites = new short[0];
        compressionMethods = new byte[0];
    }
    /**
     * Copies ciphers, so later changes to the caller's array do not alter this hello. A null
     * resumeSession gets a new SessionID; any other is reused as given. The only compression
     * method offered is 0.
     */
    public ClientHello(short[] ciphers, RandomSource rng, SessionID resumeSession) {
        random = new Random(rng);
        if (resumeSession == null) {
            sessionID = new SessionID();
        } else {
            sessionID = resumeSession;
        }
        cipherSuites = new short[ciphers.length];
        System.arraycopy(ciphers, 0, cipherSuites, 0, ciphers.length);
        compressionMethods = new byte[1];
        compressionMethods[0] = 0;
    }
    public void input(InputStream is)
    throws IOException {
        // The whole body is read first, so the field parsing below reads from that buffer and
        // never from the stream.
        byte[] buffer = new byte[Utils.input24bit(is)];
        Utils.inputByteArray(buffer, is);
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        version.input(bais);
        random.input(bais);
        sessionID.input(bais);
        // The byte length is halved to get the entry count: 6 bytes give 3 suites.
        cipherSuites = new short[Utils.inputShort(bais) / 2];
        for (int i=0; i<cipherSuites.length; i++) {
            cipherSuites[i] = Utils.inputShort(bais);
        }
        compressionMethods = new byte[Utils.inputByte(bais)];
        for (int i=0; i<compressionMethods.length; i++) {
            compressionMethods[i] = Utils.inputByte(bais);
        }
    }
    public int length() {
        // For example, with 2 suites and 1 compression method the total is 3 + version + random +
        // sessionID + 2 + 4 + 1 + 1.
        return 3 + version.length() + random.length() + sessionID.length() + 2 + 2 * cipherSuites.length + 1 + compressionMethods.length;
    }
}
