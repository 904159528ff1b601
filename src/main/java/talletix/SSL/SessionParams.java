package talletix.SSL;

/** The parameters of an SSL session that are kept to resume it: the
  * cipher suite, the session ID, the master secret and the certificates.
  * Handed out by SSLSocket.getSessionParams(); a client resumes the
  * session by putting it into the SSLParams it opens the next socket with.
  */
public class SessionParams {
    public short cipherSuite;
    public SessionID sessionID;
    public byte[] masterSecret;
    public CertificateChain serverCert;
    public CertificateChain clientCert;

    public String toString() {
	// The mask prints the suite as unsigned hex. For example, (short)0xc02f gives "c02f" and not a
	// minus sign.
	return "cipherSuite = 0x" + Integer.toString(cipherSuite & 0xffff, 16)
	    + ", sessionID = " + sessionID;
    }
}
