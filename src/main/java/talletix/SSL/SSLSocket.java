package talletix.SSL;

import talletix.PushbackStream;
import talletix.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/*
 * This class represents a socket capable of handling SSL3 traffic.
 * It is created with the 4 standard constructors and has a new parameter
 * indicating whether the handshake should be performed in the constructor.
 * If the handshake is deferred, it can be started later with
 * performClientHandshake() or, on accepted sockets, performAcceptHandshake().
 */

public class SSLSocket extends Socket {
    ConnectionState state;

    SSLParams initialParams; // used only temporarily until handshake is done

    PushbackStream socketIn; // wrapped input stream

    OutputStream socketOut; // wrapped output stream

    /** buffers handshake messages until they are flushed as one record. */
    ByteArrayOutputStream handshakeBuffer;

    RecordInputStream ccsChannel;

    RecordInputStream alertChannel;

    RecordInputStream handshakeChannel;

    RecordInputStream appDataChannel;

    /**
     * processes all alerts waiting in the alert channel.
     */
    void processAlerts() {
	try {
	    Alert alertRecord = new Alert();
	    // If alertChannel is empty, but there is data on the socket, get it
	    // to hopefully process alerts. This happens in the message oriented
	    // version of the algorithm
	    if ((alertChannel.available() == 0) && (availableInput() > 0)) {
		while (availableInput() > 0) {
		    getData();
		}
	    }
	    // One Alert object is reused. Every alert waiting in the channel is handled in turn, and a
	    // fatal one stops the loop with an IOException.
	    while (alertChannel.available() > 0) {
		alertRecord.input(alertChannel);
		processAlert(alertRecord);
	    }
	} catch (Throwable t) {
	    throw rethrow(t);
	}
    }

    /**
     * creates the record channels and the wrapped streams, sets up the
     * state from the given parameters and performs the client or server
     * handshake.
     */
    protected void initialize(boolean client, SSLParams params) throws IOException {
	// One channel per record content type
	ccsChannel = new RecordInputStream(this, ContentType.change_cipher_spec);
	alertChannel = new RecordInputStream(this, ContentType.alert);
	handshakeChannel = new RecordInputStream(this, ContentType.handshake);
	appDataChannel = new RecordInputStream(this, ContentType.application_data);
	// Wrap the in and out streams
	socketIn = new PushbackStream(new BufferedInputStream(super.getInputStream(),
						  20480));
	// The streams of super are wrapped, because this class's getInputStream and getOutputStream
	// switch to the record layer once state is set.
	socketOut = new BufferedOutputStream(super.getOutputStream(), 20480);
	// Setting state switches getInputStream and getOutputStream to the record layer and makes the
	// raw stream getters refuse. The channels and streams must exist before this.
	state = new ConnectionState(this, client, params);
	if (client) {
	    clientInit();
	} else {
	    serverInit();
	}
    }

    /**
     * performs the server's accept handshake. Must only be invoked on
     * uninitialized sockets. Throws exception on error and aborts session.
     */
    public void performAcceptHandshake() throws IOException {
	// This requires params from a constructor and no state yet, so a second call, or a call after
	// a client handshake, fails.
	if ((initialParams != null) && (state == null)) {
	    initialize(false, initialParams);
	} else {
	    throw new IOException("performAcceptHandshake() must be invoked "
				      + "on uninitialized sockets");
	}
    }

    /**
     * performs the client's part of the handshake. Handshake messages are
     * buffered and sent together when flushed. This is a fairly large
     * function, but it implements the entire handshake from start to finish.
     * <p>
     * 
     * The handshake roughly will roughly have the following structure.
     * 
     * <pre>
     *    
     *    1. If the parameters ask for it and no session is resumed, send a
     *       V2ClientHello, otherwise send clientHello and flush
     *       
     *       2. Wait for serverHello, deal with suggestion.
     *       
     *       3. Deal with various certificates and keys sent by the server.
     *       
     *       4. If the server requested client auth send the client
     *       certificate, or a warning if there is none.
     *       
     *       5. Send the correct key exchange message and verify message if client
     *       returned certificate.
     *       
     *       6. Send change CipherSpec and finished messages
     *       
     *       7. Wait for server's change ciphersuite, decrypt finished message
     *       
     *       8. If any errors are encountered abort session and report
     *       </pre>
     */
    protected void clientInit() throws IOException {
	try { // must catch exception for abort() on IOException
	    if (handshakeBuffer == null) {
		handshakeBuffer = new ByteArrayOutputStream();
	    }
	    // While handshakeInProgress is true, getData leaves handshake records in handshakeChannel
	    // for getHandshake instead of dispatching them to processHandshakeRecords. With
	    // finishedReceived false, any application data arriving before the peer's Finished is
	    // fatal.
	    state.handshakeInProgress = true;
	    state.finishedReceived = false;
	    // Reset the digests
	    state.md5Handshake.init();
	    state.shaHandshake.init();
	    // Create the handshake messages
	    if (state.params.useV2Hello && (state.sessionID == null)) {
		V2ClientHello v2Hello = new V2ClientHello(state.params.clientCipherSuites,
						       state.rng, state.sessionID,
						       state);
		// Cache the random, then output the message
		state.clientRandom = v2Hello.getRandom();
		v2Hello.output(socketOut);
		socketOut.flush();
	    } else {
		ClientHello clientHello
		    = new ClientHello(state.params.clientCipherSuites,
					     state.rng, state.sessionID);
		state.clientRandom = clientHello.random;
		sendHandshake(HandshakeHeader.client_hello, clientHello);
		// The hello must be flushed before getHandshake blocks for the reply. Left in
		// handshakeBuffer, it would never reach the server and both sides would wait.
		flushHandshake();
	    }
	    // Wait for server's hello
	    Handshake handshake = getHandshake();
	    // Check for correct type
	    if (handshake.header.type != HandshakeHeader.server_hello) {
		sendAlert(Alert.fatal, Alert.unexpected_message);
		abort();
		throw new IOException("Unexpected message");
	    }
	    // Cast to ServerHello
	    ServerHello serverHello = (ServerHello) handshake.body;
	    // The test below resumes only when all of these hold: a session ID was offered, the server
	    // echoed a non-empty ID equal to it, and it chose the current suite. currentCS is read
	    // only when sessionID is non-null, so it must then hold that session's suite. Any mismatch
	    // falls back to a full handshake under the server's ID.
	    state.serverRandom = serverHello.random;
	    // Check whether session is resumed
	    if ((state.sessionID == null)
		    || (serverHello.sessionID.id.length == 0)
		    || (!state.sessionID.equals(serverHello.sessionID))
		    || (serverHello.cipherSuite != state.currentCS.cipherSuite)) {
		// full handshake, take over the server's sessionID
		state.sessionID = serverHello.sessionID;
		// Checks suggestion
		if (!isClientCipherSuite(serverHello.cipherSuite)) {
		    sendAlert(Alert.fatal, Alert.handshake_failure);
		    abort();
		    throw new IOException("Unsupported ciphersuite requested");
		}
		// Set suggested ciphersuite, we're doing the SSL3 handshake
		state.currentCS = new CipherSuite(serverHello.cipherSuite);
		// This loop deals with the certificate, server key exchange
		// and certificate request until a server hello done message
		// is received
		boolean requestCert = false;
		// The condition tests the type read in the previous pass. The loop starts from the server
		// hello and ends once server_hello_done has been read. Each message is checked as it
		// arrives, and anything missing is caught after the loop.
		while (handshake.header.type != HandshakeHeader.server_hello_done) {
		    handshake = getHandshake();
		    switch (handshake.header.type) {
		    case HandshakeHeader.certificate:
			state.serverCert = (CertificateChain) handshake.body;
			switch (state.currentCS.serverCertType) {
			case CipherSuite.ANON:
			    sendAlert(Alert.fatal, Alert.unexpected_message);
			    abort();
			    throw new IOException(
						     "An anonymous server sent a certificate");
			case CipherSuite.RSA:
			    if (!state.serverCert.getPublicKey().getAlgorithm()
				    .equals("RSA")) {
				sendAlert(Alert.fatal, Alert.unsupported_certificate);
				abort();
				throw new IOException(
						"Certificate of type "
						    + state.serverCert
							    .getPublicKey()
							    .getAlgorithm()
						    + " was received instead of RSA");
			    }
			    break;
			case CipherSuite.DSA:
			    if (!state.serverCert.getPublicKey().getAlgorithm()
				    .equals("DSA")) {
				sendAlert(Alert.fatal, Alert.unsupported_certificate);
				abort();
				throw new IOException(
					"Certificate of type "
					    + state.serverCert.getPublicKey()
						    .getAlgorithm()
					    + " was received instead of DSA");
			    }
			    break;
			}
			break;
		    case HandshakeHeader.server_key_exchange:
			if (state.currentCS.serverCertType != CipherSuite.ANON
				&& state.serverCert == null) {
			    sendAlert(Alert.fatal, Alert.handshake_failure);
			    abort();
			    throw new IOException(
						     "ServerKeyExchange received before certificate");
			}
			state.skx = (ServerKeyExchange) handshake.body;
			break;
		    case HandshakeHeader.certificate_request:
			// This can only happen in a regular, non anonymous
			// server
			if (state.currentCS.serverCertType == CipherSuite.ANON) {
			    sendAlert(Alert.fatal, Alert.handshake_failure);
			    abort();
			    throw new IOException(
						     "An anonymous server requesting client certificate");
			}
			requestCert = true;
			break;
		    case HandshakeHeader.server_hello_done:
			break;
		    default:
			sendAlert(Alert.fatal, Alert.unexpected_message);
			abort();
			throw new IOException("Unexpected message");
		    }
		}
		// A non anonymous server must have sent its certificate
		if (state.currentCS.serverCertType != CipherSuite.ANON
			&& state.serverCert == null) {
		    sendAlert(Alert.fatal, Alert.handshake_failure);
		    abort();
		    throw new IOException("No certificate was received");
		}
		// Answer a certificate request with our certificate, or warn
		// that we have none
		if (requestCert) {
		    if (state.clientCert == null) {
			// The warning goes out at once as its own alert record. The handshake messages that
			// follow are still buffered, so the server receives the warning before the client key
			// exchange.
			sendAlert(Alert.warning, Alert.no_certificate);
		    } else {
			sendHandshake(HandshakeHeader.certificate, state.clientCert);
		    }
		}
		// The server has sent us everything it has to, send client's
		// response
		// get the right type of key exchange
		ClientKeyExchange clientKeyExchange;
		// DH needs the server's parameters from ServerKeyExchange. Every other key exchange is
		// built from the server certificate.
		if (state.currentCS.keyExchange == CipherSuite.DH) {
		    if (state.skx == null) {
			sendAlert(Alert.fatal, Alert.handshake_failure);
			abort();
			throw new IOException(
					"No serverKeyExchange was received for DH");
		    }
		    clientKeyExchange = new ClientKeyExchange(
							    state.skx,
							    state.rng, state);
		} else {
		    clientKeyExchange = new ClientKeyExchange(
							    state.serverCert,
							    state.rng, state);
		}
		sendHandshake(HandshakeHeader.client_key_exchange, clientKeyExchange);
		// Compute master_secret , set pms then
		// erase pre_master_secret
		state.preMasterSecret = clientKeyExchange.preMasterSecret();
		clientKeyExchange.erasePMS();
		state.computeMasterSecret();
		// Send a certificateVerify message if a client certificate
		// was sent
		if (requestCert && state.clientCert != null) {
		    sendHandshake(HandshakeHeader.certificate_verify,
					       new CertificateVerify(state));
		}
		// Flush out client key exchange and certificate verify messages
		flushHandshake();
		// Compute the MAC keys and IVs
		state.computeSecrets();
		// Send ChangeCipherSpec and enable write cipher
		sendChangeCipherSpec();
		state.finishHandshake();
		// Send finished message
		sendHandshake(HandshakeHeader.finished,
					   new Finished(state, true));
		// In a full handshake the client sends its ChangeCipherSpec and Finished first and only
		// then waits for the server's.
		flushHandshake();
		// Wait for ChangeCipherSpec
		getChangeCipherSpec();
		state.finishHandshake();
		// Wait for the finished message
		handshake = getHandshake();
		if (handshake.header.type != HandshakeHeader.finished) {
		    sendAlert(Alert.fatal, Alert.unexpected_message);
		    abort();
		    throw new IOException("Unexpected message");
		}
		// finishedReceived is set only after the peer's Finished has arrived. From then on,
		// getData accepts application data.
		state.finishedReceived = true;
	    }
	    // Resuming
	    else {
		// Set suggested ciphersuite
		state.currentCS = new CipherSuite(serverHello.cipherSuite);
		// Compute the keys from the cached master secret
		state.computeSecrets();
		// Get ChangeCipherSpec and enable read cipher
		getChangeCipherSpec();
		// When resuming, the order is reversed: the server sends ChangeCipherSpec and Finished
		// first, so the client reads both before sending its own.
		state.finishHandshake();
		// Get servers finished message (check)
		handshake = getHandshake();
		if (handshake.header.type != HandshakeHeader.finished) {
		    sendAlert(Alert.fatal, Alert.unexpected_message);
		    abort();
		    throw new IOException("Unexpected message");
		}
		state.finishedReceived = true;
		// Send client change cipherspec and finished message
		sendChangeCipherSpec();
		state.finishHandshake();
		sendHandshake(HandshakeHeader.finished,
					   new Finished(state, true));
		// Flush handshake buffer
		flushHandshake();
	    }
	    // With handshakeBuffer null, later sendHandshake calls, such as the hello request in
	    // renegotiate, go out as records at once. With handshakeInProgress false, later handshake
	    // records go to processHandshakeRecords, which is how a renegotiation request is noticed.
	    handshakeBuffer = null;
	    state.handshakeInProgress = false;
	    // Reset digests, anything received after this is app data
	    state.md5Handshake.init();
	    state.shaHandshake.init();
	} catch (IOException e) {
	    abort();
	    throw e;
	}
    }

    /**
     * This is a no-op when no handshake is running (buffer null) or nothing is buffered, so an
     * empty record is never sent. reset keeps the buffer for the next flight.
     */
    public void flushHandshake() throws IOException {
	if (handshakeBuffer == null) {
	    return;
	}
	byte[] handshakeData = handshakeBuffer.toByteArray();
	if (handshakeData.length != 0) {
	    sendRecord(ContentType.handshake, handshakeData);
	}
	handshakeBuffer.reset();
    }

    /**
     * Sends a CipherSpec and enables write cipher.
     */
    protected void sendChangeCipherSpec() throws IOException {
	sendRecord(ContentType.change_cipher_spec, Utils
		.toBytes(new ChangeCipherSpec()));
	// The reset must come after sendRecord, because sendRecord advances outSeqNum for the
	// ChangeCipherSpec record itself. In this order the first record under the new write cipher is
	// numbered 0.
	state.outSeqNum = 0;
	state.enableWriteCipher();
    }

    /**
     * receives a CipherSpec and enables read cipher.
     */
    protected void getChangeCipherSpec() throws IOException {
	ChangeCipherSpec ccspec = new ChangeCipherSpec();
	ccspec.input(ccsChannel);
	// readNextRecord has already counted the record that carried the ChangeCipherSpec, so the
	// counter is set to 0 only after it has been read. The first record under the new read cipher
	// is then numbered 0.
	state.inSeqNum = 0;
	state.enableReadCipher();
    }

    /**
     * returns an InputStream capable of receiving application data, or the
     * raw input stream if the socket is not initialized.
     */
    public InputStream getInputStream() {
	// Before the handshake the raw stream is returned, or null if the underlying socket cannot
	// supply one.
	if (state != null) {
	    return appDataChannel;
	}
	try {
	    return getRawInputStream();
	} catch (IOException e) {
	    return null;
	}
    }

    /**
     * protected method that sends an alert with given level and description.
     * 
     * @throws IOException
     */
    protected void sendAlert(int level, int description) throws IOException {
	Alert alert = new Alert(level, description);
	sendRecord(ContentType.alert, Utils
		.toBytes(alert));
    }

    /**
     * method that returns an OutputStream that can be used to write to the
     * underlying socket. Only available before the handshake has been
     * started.
     */
    public OutputStream getRawOutputStream() throws IOException {
	if (state != null) {
	    throw new IOException(
		"getRawOutputStream() cannot be invoked after the handshake is done");
	}
	return super.getOutputStream();
    }

    /**
     * Tries to process one handshake message. If the message is a HelloRequest
     * and we are a client, the handshake is renegotiated. If it is a
     * ClientHello, we are a server and will deal with it. Otherwise an alert is
     * sent and throws exception.
     * 
     * @param hsMessage
     *                a Handshake message received from the other party.
     */
    void processHandshakeMessage(Handshake hsMessage) {
	try {
	    // if we are a client
	    if (state.client && (hsMessage.header.type == HandshakeHeader.hello_request)) {
		// A hello request restarts the full client handshake synchronously, inside the getData
		// call that read it.
		clientInit();
		return;
	    }
	    // if we should be a server and the message is a clientHello
	    else if (!state.client
		    && (hsMessage.header.type == HandshakeHeader.client_hello)) {
		// This message was read by processHandshakeRecords, not getHandshake, so it is not yet in
		// the digests. It is added here before serverInit2 sends anything. The digests were last
		// reset at the end of the previous handshake, or by renegotiate after its hello request.
		byte[] handshakeData = Utils.toBytes(hsMessage);
		state.md5Handshake.update(handshakeData);
		state.shaHandshake.update(handshakeData);
		state.md5Handshake.computeCurrent();
		state.shaHandshake.computeCurrent();

		state.handshakeInProgress = true;
		state.finishedReceived = false;
		// Must be a server, forward cast is safe
		ClientHello clientHello = (ClientHello) hsMessage.body;
		// Randoms must be set up correctly before hello is sent
		state.clientRandom = clientHello.random;
		serverInit2(clientHello.cipherSuites, clientHello.sessionID);
		// renegotiated is set only after serverInit2 returns, so the wait loop in renegotiate ends
		// only once the whole handshake has completed.
		state.renegotiated = true;
		return;
	    } else {
		// Any other message arriving outside a handshake is fatal, including a hello request
		// reaching a server or a client hello reaching a client.
		sendAlert(Alert.fatal, Alert.unexpected_message);
		abort();
		throw new IOException("Unexpected handshake message received: "
		    + hsMessage);
	    }
	} catch (Throwable t) {
	    throw rethrow(t);
	}
    }

    /**
     * selects a cipherSuite among those specified by client. The return value
     * will be one of the values in state.params.serverCipherSuites, or -1 if
     * not supported. Cipher suites in the client array are tested in the
     * order imposed by the client.
     */
    int selectCipherSuite(short[] cipherSuites) {
	for (int i = 0; i < cipherSuites.length; i++) {
	    for (int j = 0; j < state.params.serverCipherSuites.length; j++) {
		if (cipherSuites[i] == state.params.serverCipherSuites[j]) {
		    // The mask turns the short into its unsigned value, so a suite whose top bit is set
		    // cannot come out negative and be mistaken for the -1 "none" result. For example
		    // (short) 0xFF01 is -255, and masked it is 65281. The (short) cast in serverInit2
		    // restores the same 16 bits.
		    return cipherSuites[i] & 0x0000FFFF;
		}
	    }
	}
	return -1;
	}

    /**
     * Changes the parameters of this socket and renegotiates the handshake.
     * Calling this method sends a client hello from a client and a hello
     * request from a server. The handshake then proceeds just like on the
     * initialization. If something goes wrong during the renegotiation, an
     * exception will be thrown and the session aborted.
     * 
     * This method will block until the renegotiated handshake is complete
     */
    public void renegotiate(SSLParams params) throws IOException {
	try {
	    // Set the parameters, disable sending of V2ClientHello for now
	    state.setParams(params);
	    // With no session ID, the client offers none, so the resumption test in clientInit fails
	    // and a full handshake follows. The V2 hello is turned off because it is written outside
	    // the record layer.
	    state.sessionID = null;
	    state.params.useV2Hello = false;
	    if (state.client) {
		clientInit();
	    } else {
		// handshakeBuffer is null after the first handshake, so the hello request goes out as a
		// record at once. The digests are reset after it has been sent, so it is not part of the
		// new handshake's digests.
		sendHandshake(HandshakeHeader.hello_request, new HelloRequest());
		// Clear renegotiated flag to receive client hello success
		state.md5Handshake.init();
		state.shaHandshake.init();
		state.renegotiated = false;
		// Each getData reads one record. The client hello it carries reaches
		// processHandshakeMessage, which runs serverInit2 and then sets renegotiated. This blocks
		// until that happens or a read fails.
		while (!state.renegotiated) {
		    getData();
		}
	    }
	} // must catch exception for abort() on IOException
	catch (IOException e) {
	    abort();
	    throw e;
	}
    }

    /**
     * writes the whole array as application data, same as
     * write(b, 0, b.length).
     */
    void write(byte[] b) {
	write(b, 0, b.length);
    }

    /**
     * Protected serverInit. performs the server's part of the handshake. Must
     * only be invoked on uninitialized server sockets. Reads the client hello
     * (SSL2 or SSL3 format) and hands over to serverInit2.
     * 
     * <pre>
     *  1. Wait for ClientHello, set up server properly.
     *  2. Send server's certificates and key exchange.
     *  3. Send certificateRequest, serverHelloDone
     *  4. If server sent certificateRequest, wait for certificate.
     *  5. Wait for client key exchange message, and certificate verify if a
     *     certificate was received.
     *  6. Wait for changeCipherSpec and decrypt client's finished message
     *  7. Send server changeCipherSpec and finished message 
     *  8. Any failure in the above leads to an immediate abort() and 
     *     exception throwing.
     *  </pre>
     */
    protected void serverInit() throws IOException {
	try { // must catch exception for abort() on IOException
	    state.handshakeInProgress = true;
	    state.finishedReceived = false;
	    // Reset the digests
	    state.md5Handshake.init();
	    state.shaHandshake.init();
	    if (useV2Hello()) {
		V2ClientHello clientHello = new V2ClientHello(state);
		clientHello.input(socketIn);
		// Only a V2-format hello announcing major version 3 is accepted. Anything else aborts the
		// connection without an alert.
		if (clientHello.version.major != 3) {
		    abort();
		    throw new IOException("Client does not support SSL3");
		}
		// Randoms must be set up correctly before hello is sent
		state.clientRandom = clientHello.getRandom();
		serverInit2(clientHello.getCipherSuites(), clientHello
		    .getSessionID());
	    } else {
		// Wait for client's hello
		Handshake handshake = getHandshake();
		// Check for correct type
		if (handshake.header.type != HandshakeHeader.client_hello) {
	            sendAlert(Alert.fatal, Alert.unexpected_message);
		    abort();
		    throw new IOException("Unexpected message");
		}
		// Must be a server, forward cast is safe
		ClientHello clientHello = (ClientHello) handshake.body;
		state.clientRandom = clientHello.random;
		serverInit2(clientHello.cipherSuites, clientHello
		    .sessionID);
	    }
	} // must catch exception for abort() on IOException
	catch (IOException e) {
	    abort();
	    throw e;
	}
    }

    /**
     * writes some bytes as one application data record to the underlying
     * socket. Sends the contents of b from offset off and len bytes long.
     */
    void write(byte[] b, int off, int len) {
	try {
	    // A zero length writes nothing, so no empty application data record is sent. Every other
	    // call becomes exactly one record.
	    if (len == 0) {
		return;
	    }
	    sendRecord(ContentType.application_data, b, off, len);
	} catch (Throwable t) {
	    throw rethrow(t);
	}
    }

    /**
     * same as write(s.getBytes())
     */
    void write(String s) {
	// getBytes uses the platform default charset.
	write(s.getBytes());
    }

    /**
     * gets a single record from the record layer. Blocks until enough data for
     * a record is available and handles any handshake records or alert records
     * received. Upon having received or handled a record, the method
     * terminates.
     */
    void getData() throws IOException {
	try {
	    try {
		readNextRecord();
		InboundRecord record = state.readRecord;
		RecordInputStream targetChannel;
		switch (record.type) {
		case ContentType.change_cipher_spec:
		    targetChannel = ccsChannel;
		    break;
		case ContentType.alert:
		    targetChannel = alertChannel;
		    break;
		case ContentType.handshake:
		    targetChannel = handshakeChannel;
		    break;
		case ContentType.application_data:
		    targetChannel = appDataChannel;
		    break;
		default:
		    sendAlert(Alert.fatal, Alert.unexpected_message);
		    abort();
		    throw new IOException("Invalid content type " + record.type);
		}
		// The fragment is appended to its channel before the checks below. A fatal alert leaves
		// processAlert as an IOException and is caught by the inner catch, which aborts the
		// connection.
		targetChannel.append(record.fragment.content, record.fragment.off,
		    record.fragment.len);
		// Process alert
		if (record.type == ContentType.alert) {
		    processAlerts();
		}
		// Handshake process handshake
		else if ((record.type == ContentType.handshake)
			&& (!state.handshakeInProgress)) {
		    processHandshakeRecords();
		}
		// change_cipher_spec is only allowed during a handshake
		else if ((record.type == ContentType.change_cipher_spec)
			&& (!state.handshakeInProgress)) {
		    sendAlert(Alert.fatal, Alert.unexpected_message);
		    abort();
		    throw new IOException(
				     "Unexpected change_cipher_spec received");
		} // if application data received before finished handshake,
		    // send fatal alert
		else if ((record.type == ContentType.application_data)
			&& (!state.finishedReceived)) {
		    sendAlert(Alert.fatal, Alert.unexpected_message);
		    abort();
		    throw new IOException(
				     "Application data received before finished");
		}
	    } // must catch exception for abort() on IOException
	    catch (IOException e) {
		abort();
		throw e;
	    }
	} catch (Throwable t) {
	    throw rethrow(t);
	}
    }

    /**
     * protected serverInit2. This does almost all the handshake, but the
     * initial ones that are client type specific. The parameters of the method
     * are values received from the client in its client hello.
     */
    protected void serverInit2(short[] clientCipherSuites,
			       SessionID clientSessionID) throws IOException {
	try { // must catch exception for abort() on IOException
	    if (handshakeBuffer == null) {
		handshakeBuffer = new ByteArrayOutputStream();
	    }
	    state.handshakeInProgress = true;
	    state.finishedReceived = false;
	    // resumed becomes true only when resumable sessions are on, a cache exists, it holds the
	    // client's session ID, and the client still offers that session's suite.
	    boolean resumed = false;
	    // If we're resuming
	    if (state.params.resumableSessions
		    && (state.sessionCache != null)
		    && (state.sessionCache.containsKey(clientSessionID))) {
		SessionParams session = (SessionParams) state.sessionCache
		    .get(clientSessionID);
		// check if the client suggested the cipher suite of this session.
		if (containsSuite(clientCipherSuites, session.cipherSuite)) {
		    resumed = true;
		    // get the parameters from the session cache
		    state.setSessionParams(session);
		}
	    }
	    // A new session gets a new sessionID, a random one if sessions
	    // can be resumed
	    if (state.params.resumableSessions && resumed == false) {
		state.sessionID = new SessionID(state.rng);
	    } else if (resumed == false) {
		state.sessionID = new SessionID();
	    }
	    // Full handshake
	    if (resumed == false) {
		int cipherSuite = selectCipherSuite(clientCipherSuites);
		if (cipherSuite == -1) {
		    sendAlert(Alert.fatal, Alert.handshake_failure);
		    abort();
		    throw new IOException(
			    "Unsupported ciphersuites requested");
		}
		ServerHello serverHello = new ServerHello((short) cipherSuite,
							  state.sessionID,
							  state.rng);
		state.serverRandom = serverHello.random;
		// Set up the current ciphersuite, choose certificate
		state.currentCS = new CipherSuite(serverHello.cipherSuite);
		// This runs after currentCS is set. The checks below then require the chosen certificate's
		// key algorithm to match the suite's certificate type.
		state.selectServerCert();
		// Send server hello
		sendHandshake(HandshakeHeader.server_hello, serverHello);
		// Anonymous cipher suites don't send a server certificate
		if (state.currentCS.serverCertType != CipherSuite.ANON) {
		    if (state.serverCert == null) {
			// These configuration failures abort the connection without sending an alert.
			abort();
			throw new IOException("No server certificate set");
		    }
		    // if there's no match with the certificate after hello
		    else if (state.currentCS.serverCertType == CipherSuite.RSA
			    && !state.serverCert.getPublicKey()
				    .getAlgorithm().equals("RSA")) {
			abort();
			throw new IOException(
					 "RSA server certificate expected, "
					     + state.serverCert
						     .getPublicKey()
						     .getAlgorithm()
					     + " present");
		    }
		    // if there's no match with the certificate after hello
		    else if (state.currentCS.serverCertType == CipherSuite.DSA
			    && !state.serverCert.getPublicKey()
				    .getAlgorithm().equals("DSA")) {
			abort();
			throw new IOException(
					 "DSA server certificate expected, "
					     + state.serverCert
						     .getPublicKey()
						     .getAlgorithm()
					     + " present");
		    }
		    // Send server certificate
		    sendHandshake(HandshakeHeader.certificate,
					       state.serverCert);
		}
		// Send ServerKeyExchange if DH is being used
		if (state.currentCS.keyExchange == CipherSuite.DH) {
		    ServerKeyExchange serverKeyExchange = new ServerKeyExchange(
								state.rng,
								state.params.dhModulus,
								state.params.dhGenerator,
								state);
		    state.skx = serverKeyExchange;
		    sendHandshake(HandshakeHeader.server_key_exchange,
					       serverKeyExchange);
		}
		// Send a server key exchange with the temporary RSA key if one
		// is set
		if (state.currentCS.keyExchange == CipherSuite.RSA
			&& state.tempKey != null) {
		    // RSA suites send a ServerKeyExchange only when a temporary key is set. DH suites
		    // always send one.
		    ServerKeyExchange serverKeyExchange = new ServerKeyExchange(
								state.tempKey
									.getPublicKey(),
								state);
		    state.skx = serverKeyExchange;
		    sendHandshake(HandshakeHeader.server_key_exchange,
					       serverKeyExchange);
		}
		// Send certificate request when the selected cipher suite is
		// not anonymous
		if (state.params.requestClientCert
			&& state.currentCS.serverCertType != CipherSuite.ANON) {
		    // Only non-anonymous suites may request a client certificate; the client treats a
		    // request from an anonymous suite as fatal.
		    sendHandshake(HandshakeHeader.certificate_request,
					       new CertificateRequest(state.params.clientCertTypes,
						      state.params.clientRootCAs));
		}
		// Send server hello done
		sendHandshake(HandshakeHeader.server_hello_done, new ServerHelloDone());
		// Flush handshake buffer
		flushHandshake();
		// See what the client sends
		Handshake handshake = getHandshake();
		// If client cert requested and not anonymous
		if (handshake.header.type == HandshakeHeader.certificate
			&& state.params.requestClientCert
			&& state.currentCS.serverCertType != CipherSuite.ANON) {
		    // A certificate message is taken as the client's chain only when one was requested and
		    // the suite is not anonymous. Otherwise the first message must be the client key
		    // exchange.
		    state.clientCert = (CertificateChain) handshake
			    .body;
		    if (state.serverCert.getPublicKey().getAlgorithm().equals(
			"RSA")
			    || state.serverCert.getPublicKey().getAlgorithm()
				    .equals("DSA")) {
			handshake = getHandshake();
			if (handshake.header.type != HandshakeHeader.client_key_exchange) {
			    sendAlert(Alert.fatal,
				      Alert.unexpected_message);
			    abort();
			    throw new IOException("Unexpected message");
			}
			ClientKeyExchange clientKeyExchange = (ClientKeyExchange) handshake.body;
			state.preMasterSecret = clientKeyExchange
				.preMasterSecret();
			clientKeyExchange.erasePMS();
			state.computeMasterSecret();
			// Expect the client's certificate verify message
			handshake = getHandshake();
			// After a client certificate, a certificate_verify must follow the key exchange.
			if (handshake.header.type != HandshakeHeader.certificate_verify) {
			    sendAlert(Alert.fatal,
				      Alert.unexpected_message);
			    abort();
			    throw new IOException("Unexpected message");
			}
		    } else {
			sendAlert(Alert.fatal,
				  Alert.unsupported_certificate);
			abort();
			throw new IOException(
					 "Certificate of type "
					     + state.serverCert
						     .getPublicKey()
						     .getAlgorithm()
					     + " was received instead of RSA or DSA");
		    }
		} else {
		    if (handshake.header.type != HandshakeHeader.client_key_exchange) {
			sendAlert(Alert.fatal, Alert.unexpected_message);
			abort();
			throw new IOException("Unexpected message");
		    }
		    // if certificate was required but no client certificate was
		    // received
		    if (state.params.requireClientCert) {
			// Reaching here means no certificate was received, and requireClientCert turns that
			// into a fatal alert.
			sendAlert(Alert.fatal, Alert.bad_certificate);
			abort();
			throw new IOException(
					     "No client certificate received");
		    }
		    ClientKeyExchange clientKeyExchange = (ClientKeyExchange) handshake.body;
		    state.preMasterSecret = clientKeyExchange
			    .preMasterSecret();
		    clientKeyExchange.erasePMS();
		    state.computeMasterSecret();
		}
		// Create secrets with help of master secret
		state.computeSecrets();
		// Receive change cipher spec and enable read cipher
		getChangeCipherSpec();
		// In a full handshake the server reads the client's ChangeCipherSpec and Finished before
		// sending its own.
		state.finishHandshake();
		handshake = getHandshake();
		if (handshake.header.type != HandshakeHeader.finished) {
		    sendAlert(Alert.fatal, Alert.unexpected_message);
		    abort();
		    throw new IOException("Unexpected message");
		}
		state.finishedReceived = true;
		// Send server changeCipherSpec, enables write cipher
		sendChangeCipherSpec();
		state.finishHandshake();
		// Write finished message
		sendHandshake(HandshakeHeader.finished,
					   new Finished(
								   state,
								   false));
		// Flush out finished
		flushHandshake();
	    }
	    // Resumed session
	    else {
		// A resumed session sends no certificate or key exchange. The hello carries the cached
		// suite and the same session ID, and the keys come from the parameters loaded by
		// setSessionParams.
		ServerHello serverHello = new ServerHello(
							  state.currentCS.cipherSuite,
							  state.sessionID,
							  state.rng);
		state.serverRandom = serverHello.random;
		// Send server hello
		sendHandshake(HandshakeHeader.server_hello, serverHello);
		// Flush out servers hello
		flushHandshake();
		// Create secrets with help of master secret
		state.computeSecrets();
		// Send change cipher spec and enable write cipher
		sendChangeCipherSpec();
		state.finishHandshake();
		// Write finished message
		sendHandshake(HandshakeHeader.finished,
					   new Finished(
								   state,
								   false));
		// Flush out finished
		flushHandshake();
		// Receive change cipher spec and enable read cipher
		getChangeCipherSpec();
		state.finishHandshake();
		Handshake handshake = getHandshake();
		if (handshake.header.type != HandshakeHeader.finished) {
		    sendAlert(Alert.fatal, Alert.unexpected_message);
		    abort();
		    throw new IOException("Unexpected message");
		}
		state.finishedReceived = true;
	    }
	    // Only new sessions are cached, and only once the whole handshake has succeeded; a resumed
	    // session is already in the cache.
	    if (state.params.resumableSessions && (resumed == false)) {
		// Caches the session params
		state.cacheSession();
	    }
	    handshakeBuffer = null;
	    state.handshakeInProgress = false;
	    // Reset digests, anything after this is app data
	    state.md5Handshake.init();
	    state.shaHandshake.init();
	} // must catch exception for abort() on IOException
	catch (IOException e) {
	    abort();
	    throw e;
	}
    }

    /**
     * returns a data record containing the current SSL3 parameters of this
     * session.
     */
    public SessionParams getSessionParams() {
	return state.getSessionParams();
    }

    /**
     * returns the current SSL parameters.
     */
    public SSLParams getParams() {
	return state.params;
    }

    /**
     * returns the number of bytes that can be read from the underlying socket
     * without blocking, or 0 if the socket is closed.
     */
    int availableInput() {
	if (state.closed) {
	    return 0;
	}
	try {
	    return socketIn.available();
	} catch (IOException e) {
	    return 0;
	}
    }

    /**
     * performs the client's part of the handshake. Must only be invoked on
     * uninitialized client sockets. Exception on error and aborted session.
     */
    public void performClientHandshake() throws IOException {
	if ((initialParams != null) && (state == null)) {
	    initialize(true, initialParams);
	} else {
	    throw new IOException(
		"performClientHandshake() cannot be invoked after the handshake is done");
	}
    }

    /**
     * wraps a handshake body in a handshake message, adds it to the
     * handshake digests and writes it to the handshake buffer. If there is no
     * buffer, the message is sent right away as a record.
     * 
     * @param type
     *                the handshake message type.
     * @param body
     *                the handshake body being wrapped.
     */
    protected void sendHandshake(int type, HandshakeBody body) throws IOException {
	byte[] handshakeData = Utils.toBytes(
						     new Handshake(type, body, state));
	// Every message goes into both digests in the order it is written, whether buffered or sent at
	// once. A Finished or CertificateVerify body is constructed as the argument before this call,
	// so it covers only the messages before it.
	state.md5Handshake.update(handshakeData);
	state.shaHandshake.update(handshakeData);
        state.md5Handshake.computeCurrent();
        state.shaHandshake.computeCurrent();
	// While a handshake runs the buffer exists, and messages wait for flushHandshake to send them
	// together as one record. Otherwise each message goes out as its own record.
	if (handshakeBuffer != null) {
	    handshakeBuffer.write(handshakeData);
	} else {
	    sendRecord(ContentType.handshake, handshakeData);
	}
    }

    /**
     * method that gets the next handshake message received form the remote
     * party. Blocks until a message is available. Hello requests received
     * outside a handshake are skipped.
     */
    protected Handshake getHandshake() throws IOException {
	Handshake handshake = new Handshake(state);
	// One Handshake object is reused, and each message read goes into the digests before it is
	// returned. Outside a handshake, hello requests are read and passed over. During a handshake
	// they are returned, and every caller's type check rejects them.
	do {
	    handshake.input(handshakeChannel);
	    byte[] handshakeData = Utils.toBytes(
							 handshake);
	    state.md5Handshake.update(handshakeData);
	    state.shaHandshake.update(handshakeData);
            state.md5Handshake.computeCurrent();
            state.shaHandshake.computeCurrent();
	} while (!state.handshakeInProgress
		&& (handshake.header.type == HandshakeHeader.hello_request));
	return handshake;
    }

    /**
     * Just invokes close() specifying that we don't want to wait for the
     * other party's close.
     */
    public void close() throws IOException {
	close(false);
    }

    /**
     * closes the SSLSocket and the underlying socket. Will attempt to send an
     * alert indicating normal close. If the waitForClose flag is set, the
     * thread invoking the method will block until the other party closes.
     */
    public void close(boolean waitForClose) throws IOException {
	// If closed or uninit, only the underlying socket may be left open
	if ((state == null) || state.aborted || state.closed) {
	    // An aborted socket has already erased its secrets and closed. An uninitialized one has no
	    // state, so only the underlying socket is closed.
	    super.close();
	    if (state != null) state.eraseSecrets();
	    return;
	}
	try {
	    // if close not sent
	    if (!state.closeSent) {
		// A failure to send close_notify is ignored, so the socket is still closed and its secrets
		// erased in the finally block.
		try {
		    // Try to send close, don't worry if we fail
		    sendAlert(Alert.warning, Alert.close_notify);
		} catch (IOException e) {
		} // not a problem
		state.closeSent = true;
	    }
	    if (waitForClose) {
		// This blocks until the peer's close_notify has been processed or a read fails.
		awaitClose();
	    }
	} finally {
	    super.close();
	    state.eraseSecrets();
	    state.closed = true;
	}
    }

    /**
     * waits for the other party to close. Reads records until the incoming
     * close has been handled.
     */
    public void awaitClose() throws IOException {
	while (!state.closed) {
	    getData();
	}
    }

    /*
     * Closes the socket when it is garbage collected.
     */
    public void finalize() {
	try {
	    // close() sends close_notify if it has not gone out yet and erases the secrets; a failure
	    // is ignored.
	    close();
	} // ignore, the socket was already bad
	catch (IOException e) {
	}
    }

    /**
     * sets up a new client state with the given parameters and performs a
     * client handshake on the already connected socket. If the parameters
     * hold a previous session, the server may agree to resume it.
     * 
     * @throws IOException -
     *                 when the handshake fails
     */
    public void resumeClient(SSLParams params) throws IOException {
	if (state == null) { // handshake deferred: no streams or channels yet
	    initialize(true, params);
	    return;
	}
	// On a running connection, a fresh client state replaces the old one, and the handshake runs
	// over the existing streams and channels.
	state = new ConnectionState(this, true, params);
	clientInit();
    }

    /** Creates an unconnected, un-initialized socket with the given parameters. */
    public SSLSocket(SSLParams params)
	    throws IOException {
	initialParams = params;
    }

    /**
     * Wraps up the record layer before giving it out, or returns the raw
     * output stream if the socket is not initialized.
     */
    public OutputStream getOutputStream() {
	if (state != null) {
	    // A new RecordOutputStream is created on each call.
	    return new RecordOutputStream(this);
	}
	try {
	    return getRawOutputStream();
	} catch (IOException e) {
	    return null;
	}
    }

    /**
     * handles a received alert. A fatal alert causes an exception; a
     * close_notify warning is answered with a close_notify and marks the
     * socket closed. Other warnings are ignored.
     */
    void processAlert(Alert alert) {
	try {
	    // A fatal alert ends the connection with an IOException that leaves through rethrow;
	    // getData's inner catch then aborts.
	    if (alert.level == Alert.fatal)
	    {
		throw new IOException("Alert: " + alert);
	    } else {
		switch (alert.description) {
		// close_notify is answered at most once, and closeSent also stops close() from sending a
		// second one. A failed reply is ignored, and the socket is marked closed either way.
		case Alert.close_notify:
		    // Send an alert if not already sent
		    if (!state.closeSent) {
			try {
			    sendAlert(Alert.warning, Alert.close_notify);
			} catch (IOException e) {
			} // not a problem
			state.closeSent = true;
		    }
		    state.closed = true;
		    break;
		// Other warnings, among them no_certificate, are ignored.
		default:
		    break;

		}
	    }
	} catch (Throwable t) {
	    throw rethrow(t);
	}
    }

    /**
     * handles handshake records that have been received. Processes every
     * handshake message waiting in the handshake channel, so a record may
     * hold more than one message.
     */
    void processHandshakeRecords() {
	try {
	    Handshake handshakeMessage = new Handshake(state);
	    while (handshakeChannel.available() > 0) {
		handshakeMessage.input(handshakeChannel);
		processHandshakeMessage(handshakeMessage);
	    }
	} catch (Throwable t) {
	    throw rethrow(t);
	}
    }

    /**
     * returns the CertificateChain sent by the server. Might be null if no certificate
     * was used.
     */
    public CertificateChain getServerCert() {
	// state is null until a handshake has been started, so this works only afterwards, as do
	// getClientCert, getParams and getSessionParams.
	return state.serverCert;
    }

    /**
     * returns the client certificate. Only set when client authentication
     * was requested.
     */
    public CertificateChain getClientCert() {
	return state.clientCert;
    }

    /**
     * determines if SSL3 ciphersuite is allowed at the client end. Used on
     * the client to check the server's choice. Does linear search of
     * clientCipherSuites, but the array is supposed to be fairly short.
     */
    boolean isClientCipherSuite(short cs) {
	for (int i = 0; i < state.params.clientCipherSuites.length; i++) {
	    if (state.params.clientCipherSuites[i] == cs) {
		return true;
	    }
	}
	return false;
    }

    /** returns true iff suite is one of suites. */
    boolean containsSuite(short[] suites, short suite) {
	for (int i = 0; i < suites.length; i++) {
	    if (suites[i] == suite) {
		return true;
	    }
	}
	return false;
    }

    /**
     * aborts the connection: removes the session from the cache, erases the
     * secrets and closes the underlying socket. Nothing is sent to the other
     * side.
     */
    public void abort()
	    throws IOException {
	// A second call returns at once. The session is removed from the cache so a failed connection
	// cannot be resumed. Nothing is sent, and sendRecord refuses once aborted is set, so callers
	// send their alert before calling abort.
	if (state.aborted) {
	    return;
	}
	state.removeSession();
	state.eraseSecrets();
	super.close();
	state.aborted = true;
    }

    /**
     * sends a complete record synchronously to the remote party. This includes,
     * mac-ing, compressing and encrypting the record, but it does no
     * fragmentation. Result will be put in writeFragment, flushed and sequence
     * number advanced.
     */
    protected void sendRecord(int type, byte[] data) throws IOException {
	sendRecord(type, data, 0, data.length);
    }

    /**
     * method that sends a record with a segment of a specified array.
     */
    protected void sendRecord(int type, byte[] b, int offset, int length) throws IOException {
	// After close or abort, every send, alerts included, fails here.
	if ((state == null) || state.closed || state.aborted) {
	    throw new IOException("Trying to write into a closed socket");
	}
	state.writeFragment.init(type, b, offset, length);
	// The content type byte and the version bytes precede whatever writeFragment writes for the
	// fragment.
	socketOut.write(type);
	// protocol version 3.0
	socketOut.write(3);
	socketOut.write(0);
	state.writeFragment.output(socketOut);
	// Each record is flushed at once, so nothing waits in the 20480-byte output buffer between
	// records.
	socketOut.flush();
	state.outSeqNum += 1;
    }

    /**
     * gets the next record from the record layer. Blocks until it has
     * received the next (whole) record and advances the sequence number.
     */
    void readNextRecord() {
	try {
	    // Read the record and decrypt, decompress etc
	    state.readRecord.input(socketIn);
	    // inSeqNum counts every record read, of any type; getChangeCipherSpec resets it.
	    state.inSeqNum += 1;
	} catch (Throwable t) {
	    throw rethrow(t);
	}
    }

    /**
     * returns an InputStream for the raw link. Only available before the
     * handshake has been started.
     */
    public InputStream getRawInputStream() throws IOException {
	if (state != null) {
	    throw new IOException(
		"getRawInputStream() cannot be invoked after the handshake is done");
	}
	return super.getInputStream();
    }

    /**
     * decides on V2 or V3 hello based on peeking one byte of data from
     * underlying stream. Blocks until that byte is available.
     */
    boolean useV2Hello() {
	try {
	    int c = socketIn.read();
	    if (c == -1) {
		abort();
		throw new IOException("End of input");
	    }
	    socketIn.unread(c);
	    // An SSL3 client hello arrives inside a record whose first byte is the handshake content
	    // type; any other first byte is taken as a V2 hello. The byte is pushed back so the hello
	    // parser reads the message from its start.
	    return c != ContentType.handshake;
	} catch (Throwable t) {
	    throw rethrow(t);
	}
    }

    /**
     * Creates an SSLSocket connected to the specified host and port with
     * default parameters and performs the client handshake.
     */
    public SSLSocket(String host, int port)
	    throws UnknownHostException, IOException {
	this(host, port, new SSLParams());
    }

    /**
     * Creates an SSLSocket connected to the specified host and port and
     * performs the client handshake.
     * 
     * @param host -
     *                host to connect to
     * @param port -
     *                host port
     * @param params
     *                the SSL parameters
     * @exception IOException -
     *                 generally means the remote host can not be connected to
     * @exception UnknownHostException -
     *                 generally means the host name can not be resolved to an
     *                 internet address
     */
    public SSLSocket(String host, int port, SSLParams params)
	    throws UnknownHostException, IOException {
	this(host, port, params, true);
    }

    /**
     * Creates an SSLSocket connected to the specified host and port.
     * 
     * @param host -
     *                host to connect to
     * @param port -
     *                host port
     * @param params -
     *                the SSL parameters
     * @param performHandshake -
     *                whether the client handshake is performed right away
     * @exception IOException -
     *                 something goes wrong
     */
    public SSLSocket(String host, int port, SSLParams params,
			      boolean performHandshake)
	    throws UnknownHostException, IOException {
	super(host, port);
	initialParams = params;
	if (performHandshake) {
	    performClientHandshake();
	}
    }

    /**
     * Creates an SSLSocket connected to the specified address and port with
     * default parameters and performs the client handshake.
     * 
     * @param address -
     *                the destination INetAddress
     * @param port -
     *                the destination port
     * @exception IOException -
     *                 something goes wrong
     */
    public SSLSocket(InetAddress address, int port)
	    throws IOException {
	this(address, port, new SSLParams());
    }

    /**
     * Creates an SSLSocket connected to the specified address and port and
     * performs the client handshake.
     * 
     * @param address -
     *                the destination INetAddress
     * @param port -
     *                the destination port
     * @param params
     *                - the SSL parameters
     * @exception IOException -
     *                 something goes wrong
     */
    public SSLSocket(InetAddress address, int port, SSLParams params)
	    throws IOException {
	this(address, port, params, true);
    }

    /**
     * Creates an SSLSocket connected to the specified address and port.
     * 
     * @param address -
     *                the destination INetAddress
     * @param port -
     *                the destination port
     * @param params -
     *                the SSL parameters
     * @param performHandshake -
     *                whether the client handshake is performed right away
     * @exception IOException
     */
    public SSLSocket(InetAddress address, int port, SSLParams params,
			      boolean performHandshake)
	    throws IOException {
	super(address, port);
	initialParams = params;
	if (performHandshake) {
	    performClientHandshake();
	}
    }

    /**
     * Creates an SSLSocket connected to the specified host and port from the
     * given local address and port, with default parameters, and performs
     * the client handshake.
     * 
     * @param host -
     *                the address of the server
     * @param port -
     *                the connect port
     * @param localAddress -
     *                the client's origin InetAddress
     * @param localPort -
     *                the client's origin port
     * @exception IOException -
     *                 when it should
     * @exception UnknownHostException -
     *                 when it should
     */
    public SSLSocket(String host, int port, InetAddress localAddress,
		     int localPort) throws UnknownHostException, IOException {
	this(host, port, localAddress, localPort, new SSLParams());
    }

    /**
     * Creates an SSLSocket connected to the specified host and port from the
     * given local address and port, and performs the client handshake.
     * 
     * @param host -
     *                host to connect to
     * @param port -
     *                host port
     * @param localAddress -
     *                the client's origin InetAddress
     * @param localPort -
     *                the client's origin port
     * @param params
     *                the SSL parameters
     * @exception IOException -
     *                 generally means the remote host can not be connected to
     * @exception UnknownHostException -
     *                 generally means the host name can not be resolved to an
     *                 internet address
     */
    public SSLSocket(String host, int port, InetAddress localAddress,
		     int localPort, SSLParams params) throws UnknownHostException, IOException {
	this(host, port, localAddress, localPort, params, true);
    }

    /**
     * Creates an SSLSocket connected to the specified host and port from the
     * given local address and port.
     * 
     * @param host -
     *                host to connect to
     * @param port -
     *                host port
     * @param localAddress -
     *                the client's origin InetAddress
     * @param localPort -
     *                the client's origin port
     * @param params
     *                the SSL parameters
     * @param performHandshake -
     *                whether the client handshake is performed right away
     * @exception IOException -
     *                 generally means the remote host can not be connected to
     * @exception UnknownHostException -
     *                 generally means the host name can not be resolved to an
     *                 internet address
     */
    public SSLSocket(String host, int port, InetAddress localAddress,
			      int localPort, SSLParams params, boolean performHandshake)
	    throws UnknownHostException, IOException {
	super(host, port, localAddress, localPort);
	initialParams = params;
	if (performHandshake) {
	    performClientHandshake();
	}
    }

    /**
     * Creates an SSLSocket connected to the specified address and port from
     * the given local address and port, with default parameters, and
     * performs the client handshake.
     * 
     * @param address -
     *                the destination host address
     * @param port -
     *                the destination port
     * @param localAddress -
     *                the origin InetAddress
     * @param localPort -
     *                the origin port
     * @exception IOException -
     *                 when things go bad
     */
    public SSLSocket(InetAddress address, int port,
		     InetAddress localAddress, int localPort) throws IOException {
	this(address, port, localAddress, localPort, new SSLParams());
    }

    /**
     * Creates an SSLSocket connected to the specified address and port from
     * the given local address and port, and performs the client handshake.
     * 
     * @param address -
     *                the destination host address
     * @param port -
     *                the destination port
     * @param localAddress -
     *                the origin InetAddress
     * @param localPort -
     *                the origin port
     * @param params -
     *                the SSL parameters
     * @exception IOException -
     *                 when things go bad
     */
    public SSLSocket(InetAddress address, int port,
		     InetAddress localAddress, int localPort, SSLParams params)
	    throws IOException {
	this(address, port, localAddress, localPort, params, true);
    }

    /**
     * Creates an SSLSocket connected to the specified address and port from
     * the given local address and port.
     * 
     * @param address -
     *                the destination host address
     * @param port -
     *                the destination port
     * @param localAddress -
     *                the origin InetAddress
     * @param localPort -
     *                the origin port
     * @param params
     *                the SSL parameters
     * @param performHandshake -
     *                whether the client handshake is performed right away
     * @exception IOException -
     *                 when things go bad
     */
    public SSLSocket(InetAddress address, int port,
			      InetAddress localAddress, int localPort, SSLParams params,
			      boolean performHandshake) throws IOException {
	super(address, port, localAddress, localPort);
	initialParams = params;
	if (performHandshake) {
	    performClientHandshake();
	}
    }

    /**
     * rethrows any throwable, checked or not, without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x)
	    throws T {
	// The cast to T is unchecked and erased, so any Throwable, checked or not, leaves unchanged
	// and without being declared. The RuntimeException return type only lets callers write "throw
	// rethrow(t)", so the compiler treats the call as ending the block. The method never returns
	// normally.
	throw (T) x;
    }
}
