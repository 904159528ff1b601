/*
 * Holds the one-byte type code that starts every handshake message and maps it to a name. The
 * constants follow the SSL handshake type numbers, and Handshake.input switches on them to pick a
 * body class. The 24-bit message length is not part of this header: Handshake.input reads it after
 * header.input, and each body's output writes its own.
 */
package talletix.SSL;

import talletix.Encodable;
import talletix.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The HandshakeHeader class, which is the header for all of the SSL
  * handshake messages.  It basically just contains the type of the
  * handshake message.
  */
class HandshakeHeader implements Encodable {
    public static final int hello_request = 0;
    public static final int client_hello = 1;
    public static final int server_hello = 2;
    public static final int certificate = 11;
    public static final int server_key_exchange = 12;
    public static final int certificate_request = 13;
    public static final int server_hello_done  = 14;
    public static final int certificate_verify = 15;
    public static final int client_key_exchange = 16;
    public static final int finished = 20;

    public int type;

    /**
     * Only the low 8 bits of type are written, so a value of 256 would go out as 0.
     */
    public void output(OutputStream out) throws IOException {
        out.write((byte)type);
    }

    public String toString() {
	switch (type) {
	    case hello_request:
	        return "hello_request";
	    case client_hello:
                return "client_hello";
            case server_hello:
                return "server_hello";
            case certificate:
                return "certificate";
            case server_key_exchange:
                return "server_key_exchange";
            case certificate_request:
                return "certificate_request";
            case server_hello_done:
                return "server_hello_done";
            case certificate_verify:
                return "certificate_verify";
            case client_key_exchange:
                return "client_key_exchange";
            case finished:
                return "finished";
	    // Any code not among the constants prints as unknown, including one received from the
	    // peer.
	    default:
		return "unknown";
	}
    }

    public HandshakeHeader(int type) {
	this.type = type;
    }

    public HandshakeHeader() {
    }

    public void input(InputStream in) throws IOException {
        type = Utils.inputByte(in);
    }

    /**
     * Always one byte, matching output and input; Handshake.length adds the body's length to this.
     */
    public int length() {
        return 1;
    }
}
