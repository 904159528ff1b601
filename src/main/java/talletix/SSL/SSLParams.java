package talletix.SSL;

import talletix.RsaPrivateKey;
import talletix.X500Name;

import java.math.BigInteger;

/** The parameters of an SSL connection: the cipher suites offered by a
  * client and accepted by a server, whether a client sends its first
  * hello in SSL 2 format, the server's session cache, Diffie-Hellman
  * group and client certificate request, the certificates of both sides
  * and a session to resume.
  */
public class SSLParams {
    /** The cipher suites a client offers, strongest first. */
    public short[] clientCipherSuites = new short[] {
	CipherSuite.SSL_RSA_WITH_3DES_EDE_CBC_SHA,
	CipherSuite.SSL_RSA_WITH_RC4_128_SHA,
	CipherSuite.SSL_RSA_WITH_RC4_128_MD5,
	CipherSuite.SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA,
	CipherSuite.SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA,
	CipherSuite.SSL_RSA_WITH_DES_CBC_SHA,
	CipherSuite.SSL_DHE_RSA_WITH_DES_CBC_SHA,
	CipherSuite.SSL_DHE_DSS_WITH_DES_CBC_SHA,
	CipherSuite.SSL_RSA_EXPORT_WITH_RC4_40_MD5,
	CipherSuite.SSL_RSA_EXPORT_WITH_DES_40_CBC_SHA,
	CipherSuite.SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA,
	CipherSuite.SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA
    };

    /** The cipher suites a server accepts. */
    public short[] serverCipherSuites = clientCipherSuites;

    /** Whether a client sends its first hello in SSL 2 format. */
    public boolean useV2Hello = false;

    /** Whether a server caches its sessions so that they can be resumed. */
    public boolean resumableSessions = true;

    /** The Diffie-Hellman group of a server: the 1024 bit MODP group of
      * RFC 2409 with generator 2. */
    public BigInteger dhModulus = new BigInteger(
	"FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD1"
	+ "29024E088A67CC74020BBEA63B139B22514A08798E3404DD"
	+ "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245"
	+ "E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED"
	+ "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE65381"
	+ "FFFFFFFFFFFFFFFF", 16);
    /**
     * Forms the group together with dhModulus; changing the group means setting both.
     */
    public BigInteger dhGenerator = BigInteger.valueOf(2);

    /** Whether a server asks for, or insists on, a client certificate. */
    public boolean requestClientCert = false;
    public boolean requireClientCert = false;

    /** The certificate types and CA names a server asks the client for. */
    public byte[] clientCertTypes = new byte[] {
	CertificateRequest.rsa_sign, CertificateRequest.dss_sign };
    /**
     * Empty by default.
     */
    public X500Name[] clientRootCAs = new X500Name[0];

    /** The certificates a server may present; the first one that fits the
      * selected cipher suite is sent. */
    public CertificateChain[] serverCerts = new CertificateChain[0];

    /** The certificate a client sends when the server asks for one. */
    public CertificateChain clientCert;

    /** A temporary RSA key a server sends in its key exchange. */
    public RsaPrivateKey tempKey;

    /** A session a client asks the server to resume. */
    public SessionParams session;
}
