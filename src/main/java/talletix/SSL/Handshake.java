package talletix.SSL;

import talletix.Encodable;
import talletix.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** This class represents a SSL handshake message.
  * It contains a HandshakeHeader object and a HandshakeBody
  * object.
  */
class Handshake implements Encodable {
    HandshakeHeader header;
    HandshakeBody body;
    byte[] rawBody;
    ConnectionState state;

    /** Output this handshake: the header, then the raw body bytes if any
      * were read, otherwise the encoded body. */
    public void output(OutputStream out) throws IOException {
	header.output(out);

	// rawBody is non-empty only after input(), so a message that was read goes out byte for byte
	// as received. Bodies write their own 24-bit length, which is why this path writes it here.
	if (rawBody.length != 0) {
	    Utils.output24bit(rawBody.length, out);
	    out.write(rawBody);
	    return;
	}

	try {
	    body.output(out);
	} catch (IOException i) {
            // If the connection is already aborted, no second alert is sent. The exception is
            // rethrown either way.
            if  (! state.aborted) {
	      // fatal alert, handshake_failure
	      state.socket.sendAlert(Alert.fatal, Alert.handshake_failure);
	      state.socket.abort();
	    }
	    throw i;
	}
    }

    public String toString() {
	// body stays null on an instance built for reading until input() succeeds.
	if (body != null)
            return "Type " + header.toString() + 
                ", body= " + body.toString();
        else
            return "Type " + header.toString();
    }

    public Handshake(ConnectionState state) {
	header = new HandshakeHeader();
	this.state = state;
	rawBody = new byte[0];
    }

    public Handshake(int type, HandshakeBody body, ConnectionState state) {
        header = new HandshakeHeader(type);
	this.body = body;
        this.state = state;
	rawBody = new byte[0];
    }

    /** Input the header of the handshake, and then decode the body of
      * the message according to the header's type.  If the header's type
      * is unknown, an IOException is thrown, but the raw bytes can be 
      * accessed. */
    public void input(InputStream in) throws IOException {
        header.input(in);
	// The whole body is buffered first, so a body that decodes too few or too many bytes cannot
	// eat into the next message.
	int length = Utils.input24bit(in);
	rawBody = new byte[length];
	Utils.inputByteArray(rawBody, in);
	// The length is put back in front of the buffered bytes because every body's input() starts by
	// reading its own 24-bit length.
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	Utils.output24bit(length, b);
	b.write(rawBody);
	ByteArrayInputStream bodyIn = new ByteArrayInputStream(b.toByteArray());
        switch(header.type) {
            case HandshakeHeader.hello_request:
                body = new HelloRequest();
                break;
            case HandshakeHeader.client_hello:
                body = new ClientHello();
                break;
            case HandshakeHeader.server_hello:
                body = new ServerHello();
                break;
            case HandshakeHeader.certificate:
                // The flag passed is the opposite of state.client, as the message being read came
                // from the other side.
                body = new CertificateChain(state, !state.client);
                break;
            case HandshakeHeader.server_key_exchange:
                body = new ServerKeyExchange(state);
                break;
            case HandshakeHeader.certificate_request:
                body = new CertificateRequest();
                break;
            case HandshakeHeader.server_hello_done:
                body = new ServerHelloDone();
                break;
            case HandshakeHeader.certificate_verify:
                body = new CertificateVerify(state);
                break;
            // Diffie-Hellman needs the server's key exchange parameters; any other key exchange
            // uses the server certificate.
            case HandshakeHeader.client_key_exchange:
                // key exchange 2 is Diffie-Hellman
                if (state.currentCS.keyExchange == CipherSuite.DH)
                    body = new ClientKeyExchange(state.skx, state);
                else
                    body = new ClientKeyExchange(state.serverCert, state);
                break;
            case HandshakeHeader.finished:
                // As with the certificate, the flag is the opposite of our own role.
                body = new Finished(state, !state.client);
                break;
            default:
		// fatal alert, unexpected_message
		state.socket.sendAlert(Alert.fatal, Alert.unexpected_message);
		state.socket.abort();
                throw new IOException("Unknown handshake type " +
                            header.type);
	}

	try {
            body.input(bodyIn);
        } catch (IOException i) {
            if  (! state.aborted) {
	      // fatal alert, handshake_failure
	      state.socket.sendAlert(Alert.fatal, Alert.handshake_failure);
	      state.socket.abort();
	    }
	    throw i;
	}
    }

    public int length() {
        // This needs a body, so it fails on an instance read with an unknown type or never read at
        // all.
        return header.length() + body.length();
    }
}
