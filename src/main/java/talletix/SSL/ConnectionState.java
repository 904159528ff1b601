package talletix.SSL;

import talletix.Digest;
import talletix.NullCipher;
import talletix.RandomSource;
import talletix.MD5Digest;
import talletix.RsaPrivateKey;
import talletix.SHA1Digest;
import talletix.SymmetricCipher;
import talletix.SymmetricKey;
import talletix.Utils;

import java.util.Hashtable;

/** The state of an SSL 3.0 connection: the parameters, the randoms, the
  * negotiated cipher suite and certificates, the pre-master and master
  * secrets, the running handshake digests and the Finished hashes, the
  * read and write ciphers and MACs with their sequence numbers, and the
  * session cache shared by the servers of this VM.
  */
class ConnectionState {
    /**
     * Shared by every connection in this VM that keeps resumable sessions; keyed by SessionID.
     */
    static Hashtable cache = new Hashtable();

    SSLSocket socket;
    SSLParams params;
    RandomSource rng;
    boolean client;

    SessionID sessionID;
    Hashtable sessionCache;
    Random clientRandom, serverRandom;
    CipherSuite currentCS;
    CertificateChain serverCert, clientCert;
    ServerKeyExchange skx;
    RsaPrivateKey tempKey;

    byte[] preMasterSecret, masterSecret;
    MD5Digest md5Handshake = new MD5Digest();
    SHA1Digest shaHandshake = new SHA1Digest();
    byte[] md5HashClient, shaHashClient, md5HashServer, shaHashServer;

    InboundRecord readRecord;
    Record writeFragment;
    long inSeqNum, outSeqNum;
    SymmetricCipher readCipher, writeCipher;
    int readMACalg, writeMACalg;
    byte[] readMACsecret, writeMACsecret;
    /**
     * Separate tables for reading and writing, so the two directions never share digest objects.
     */
    Digest[][] readMACalgs = macAlgs(), writeMACalgs = macAlgs();

    /* the secrets of the pending state, made by computeSecrets() */
    byte[] clientMACsecret, serverMACsecret;

    boolean handshakeInProgress, finishedReceived, renegotiated;
    boolean closed, closeSent, aborted;

    public ConnectionState(SSLSocket socket, boolean client, SSLParams params) {
	this.socket = socket;
	this.client = client;
	rng = RandomSource.getDefault();
	setParams(params);
	tempKey = params.tempKey;
	// A resumed session brings in its cipher suite, master secret and certificates.
	if (params.session != null) {
	    setSessionParams(params.session);
	}
	// Records are read and written through NullCipher until enableReadCipher and enableWriteCipher
	// switch over.
	readCipher = nullCipher();
	writeCipher = nullCipher();
	readRecord = new InboundRecord(this);
	writeFragment = new Record(this);
    }

    static NullCipher nullCipher() {
	try {
	    return new NullCipher();
	} catch (Exception e) {
	    throw new RuntimeException("" + e);
	}
    }

    /** one pair of digests for the MACs of each MAC algorithm. */
    static Digest[][] macAlgs() {
	// Rows are indexed by CipherSuite.MD5 and CipherSuite.SHA; any row not set here stays null.
	Digest[][] d = new Digest[3][2];
	d[CipherSuite.MD5][0] = new MD5Digest();
	d[CipherSuite.MD5][1] = new MD5Digest();
	d[CipherSuite.SHA][0] = new SHA1Digest();
	d[CipherSuite.SHA][1] = new SHA1Digest();
	return d;
    }

    void setParams(SSLParams params) {
	this.params = params;
	// Without resumable sessions, cacheSession and removeSession do nothing.
	sessionCache = params.resumableSessions ? cache : null;
	// Only a client takes its certificate from params; a server's clientCert comes from the peer.
	clientCert = client ? params.clientCert : null;
    }

    /** SSL 3.0 key derivation: MD5(secret + SHA("A" + secret + r1 + r2))
      * + MD5(secret + SHA("BB" + secret + r1 + r2)) + ..., len bytes. */
    static byte[] expand(byte[] secret, byte[] r1, byte[] r2, int len) {
	byte[] out = new byte[len];
	// Each round yields one 16-byte MD5 output. For len 48, rounds i = 0, 1 and 2 use the labels
	// "A", "BB" and "CCC".
	for (int i = 0; i * 16 < len; i++) {
	    SHA1Digest sha = new SHA1Digest();
	    // Round i repeats the letter 'A' + i, i + 1 times.
	    for (int j = 0; j <= i; j++) {
		sha.update((byte) ('A' + i));
	    }
	    sha.update(secret);
	    sha.update(r1);
	    sha.update(r2);
	    sha.computeCurrent();
	    MD5Digest md5 = new MD5Digest();
	    md5.update(secret);
	    md5.update(sha.digestBits);
	    md5.computeCurrent();
	    // The last round copies only what is still needed, so len need not be a multiple of 16.
	    System.arraycopy(md5.digestBits, 0, out, i * 16,
			     Math.min(16, len - i * 16));
	}
	return out;
    }

    static byte[] md5(byte[] a, byte[] b, byte[] c, int len) {
	MD5Digest md5 = new MD5Digest();
	md5.update(a);
	md5.update(b);
	if (c != null) {
	    md5.update(c);
	}
	md5.computeCurrent();
	byte[] out = new byte[len];
	// len must be at most 16, the size of an MD5 output.
	System.arraycopy(md5.digestBits, 0, out, 0, len);
	return out;
    }

    static byte[] part(byte[] block, int off, int len) {
	byte[] out = new byte[len];
	System.arraycopy(block, off, out, 0, len);
	return out;
    }

    /** computes the master secret from the pre-master secret and the
      * randoms, then erases the pre-master secret. */
    void computeMasterSecret() {
	// The client random comes first here; the key block in computeSecrets uses the reverse order.
	masterSecret = expand(preMasterSecret, Utils.toBytes(clientRandom),
			      Utils.toBytes(serverRandom), 48);
	// The pre-master secret is null after this, so it can be used only once.
	Utils.setArray(preMasterSecret, (byte) 0);
	preMasterSecret = null;
    }

    /** computes the key block from the master secret and keys the client
      * and server ciphers of the current cipher suite; the MAC secrets are
      * kept until the ciphers are enabled. Export suites derive their
      * final keys and IVs from the randoms. */
    void computeSecrets() {
	byte[] cr = Utils.toBytes(clientRandom);
	byte[] sr = Utils.toBytes(serverRandom);
	CipherSuite cs = currentCS;
	int hashSize = CipherSuite.hashSize[cs.MACalgorithm];
	// Export suites take their IVs from the randoms, so no IVs are cut from the key block.
	int ivSize = cs.isExportable ? 0 : cs.IVsize;
	// Block order: client MAC, server MAC, client key, server key, client IV, server IV. With hash
	// 20, key 24 and IV 8, that is 2 * (20 + 24 + 8) = 104 bytes.
	byte[] block = expand(masterSecret, sr, cr,
			      2 * (hashSize + cs.keyMaterial + ivSize));
	int pos = 0;
	clientMACsecret = part(block, pos, hashSize);
	pos += hashSize;
	serverMACsecret = part(block, pos, hashSize);
	pos += hashSize;
	byte[] clientKey = part(block, pos, cs.keyMaterial);
	pos += cs.keyMaterial;
	byte[] serverKey = part(block, pos, cs.keyMaterial);
	pos += cs.keyMaterial;
	byte[] clientIV, serverIV;
	if (cs.isExportable) {
	    // Suites with no key material keep their empty keys.
	    if (cs.keyMaterial > 0) {
		// Final export key = MD5(key + own random + other random), cut to expKeyMaterial bytes.
		clientKey = md5(clientKey, cr, sr, cs.expKeyMaterial);
		serverKey = md5(serverKey, sr, cr, cs.expKeyMaterial);
	    }
	    // Export IVs depend only on the randoms, not on the master secret.
	    clientIV = md5(cr, sr, null, cs.IVsize);
	    serverIV = md5(sr, cr, null, cs.IVsize);
	} else {
	    clientIV = part(block, pos, ivSize);
	    serverIV = part(block, pos + ivSize, ivSize);
	}
	// The MAC secrets, keys and IVs are copies made by part, so zeroing the block leaves them
	// intact.
	Utils.setArray(block, (byte) 0);
	setKey(cs.clientCipher, clientKey, clientIV);
	setKey(cs.serverCipher, serverKey, serverIV);
    }

    static void setKey(SymmetricCipher cipher, byte[] key, byte[] iv) {
	if (cipher instanceof NullCipher) {
	    return;
	}
	cipher.setKey(new SymmetricKey(key, cipher.algName()));
	// An empty IV leaves the cipher's IV as it was.
	if (iv.length > 0) {
	    cipher.setIV(iv);
	}
    }

    /** switches writing to the pending cipher and MAC of our side. */
    void enableWriteCipher() {
	// A client writes with the client cipher, a server with the server cipher.
	writeCipher = client ? currentCS.clientCipher : currentCS.serverCipher;
	writeMACalg = currentCS.MACalgorithm;
	writeMACsecret = client ? clientMACsecret : serverMACsecret;
    }

    /** switches reading to the pending cipher and MAC of the other side. */
    void enableReadCipher() {
	readCipher = client ? currentCS.serverCipher : currentCS.clientCipher;
	readMACalg = currentCS.MACalgorithm;
	readMACsecret = client ? serverMACsecret : clientMACsecret;
    }

    /** computes the Finished hashes of both sides over the handshake
      * messages so far: hash(master + pad2 + hash(messages + sender +
      * master + pad1)) with MD5 and SHA. */
    void finishHandshake() {
	md5HashClient = finished(md5Handshake, Finished.client, CipherSuite.MD5);
	shaHashClient = finished(shaHandshake, Finished.client, CipherSuite.SHA);
	md5HashServer = finished(md5Handshake, Finished.server, CipherSuite.MD5);
	shaHashServer = finished(shaHandshake, Finished.server, CipherSuite.SHA);
    }

    byte[] finished(Digest messages, int sender, int alg) {
	// Cloned so the running handshake digest can go on taking messages.
	Digest inner = (Digest) messages.clone();
	inner.update(sender);
	inner.update(masterSecret);
	inner.update(CipherSuite.pad1[alg]);
	inner.computeCurrent();
	Digest outer = (alg == CipherSuite.MD5) ? (Digest) new MD5Digest() : new SHA1Digest();
	outer.update(masterSecret);
	outer.update(CipherSuite.pad2[alg]);
	outer.update(inner.digestBits);
	outer.computeCurrent();
	return outer.digestBits.clone();
    }

    /** erases all secrets and keys of this connection. */
    void eraseSecrets() {
	// Zeroed in place. The read and write MAC secrets are the same arrays as the client and server
	// ones, so some arrays are zeroed twice.
	byte[][] secrets = { preMasterSecret, masterSecret, clientMACsecret,
			     serverMACsecret, readMACsecret, writeMACsecret };
	for (int i = 0; i < secrets.length; i++) {
	    if (secrets[i] != null) {
		Utils.setArray(secrets[i], (byte) 0);
	    }
	}
	if (currentCS != null && currentCS.clientCipher != null) {
	    currentCS.clientCipher.eraseKeys();
	    currentCS.serverCipher.eraseKeys();
	}
    }

    /** returns the parameters needed to resume this session. */
    SessionParams getSessionParams() {
	SessionParams p = new SessionParams();
	p.cipherSuite = currentCS.cipherSuite;
	p.sessionID = sessionID;
	// A copy, so erasing this connection's secrets leaves the cached session usable.
	p.masterSecret = masterSecret.clone();
	p.serverCert = serverCert;
	p.clientCert = clientCert;
	return p;
    }

    /** takes over a session to resume. */
    void setSessionParams(SessionParams p) {
	sessionID = p.sessionID;
	currentCS = new CipherSuite(p.cipherSuite);
	// A copy, so the SessionParams keep their secret when this connection erases its own.
	masterSecret = p.masterSecret.clone();
	serverCert = p.serverCert;
	clientCert = p.clientCert;
    }

    void cacheSession() {
	// sessionID must be set here. An empty ID is never cached.
	if (sessionCache != null && sessionID.id.length != 0) {
	    sessionCache.put(sessionID, getSessionParams());
	}
    }

    void removeSession() {
	if (sessionCache != null && sessionID != null) {
	    sessionCache.remove(sessionID);
	}
    }

    /** selects the first server certificate that fits the current cipher
      * suite; anonymous suites send none. */
    void selectServerCert() {
	serverCert = null;
	// Anonymous suites leave serverCert null.
	if (currentCS.serverCertType == CipherSuite.ANON) {
	    return;
	}
	// The order of params.serverCerts decides which one is sent; if none matches, serverCert stays
	// null.
	for (int i = 0; i < params.serverCerts.length; i++) {
	    if (currentCS.matches(params.serverCerts[i])) {
		serverCert = params.serverCerts[i];
		return;
	    }
	}
    }
}
