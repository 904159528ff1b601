/*
 * Connects the talletix SSLSocket client to JSSE servers on loopback that are limited to SSL 3.0
 * and a single cipher suite, using RSA and DSA keys made once by keytool for all tests. echoServer
 * returns a listening socket whose daemon threads echo each connection back. echo sends seeded
 * random bytes and reads the same count back, so a passing echo shows the handshake and both
 * record directions work. Other tests cover session resumption, the SSL 2.0-format hello, records
 * altered by a relaying proxy, closing with and without a handshake, and a handshake deferred
 * until resumeClient.
 */
package talletix.SSL;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Security;
import java.util.Random;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The client handshake and the record layer against the JDK's own SSL 3.0 server on loopback. */
class SSLSocketTest {
    static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    /**
     * Built once in serverKeys and used by every server socket in the class.
     */
    static SSLContext serverContext;

    @BeforeAll
    static void serverKeys(@TempDir Path dir) throws Exception {
        // SSL 3.0 and its suites are disabled in JSSE by default; enable them for this JVM
        // before JSSE reads the property.
        Security.setProperty("jdk.tls.disabledAlgorithms", "");
        // JSSE resumes no session that lacks the (TLS only) extended master secret unless told so
        System.setProperty("jdk.tls.useExtendedMasterSecret", "false");
        String keystore = dir.resolve("server.p12").toString();
        // Both key pairs go into one PKCS12 store under different aliases, so the server can offer
        // suites that need an RSA key and suites that need a DSA key.
        keytool(keystore, "rsa", "RSA", "2048");
        keytool(keystore, "dsa", "DSA", "1024");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, "changeit".toCharArray());
        // The TLS context still serves SSLv3, because the disabled-algorithms list was emptied
        // above and each server socket enables the protocol explicitly.
        serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);
    }

    static void keytool(String keystore, String alias, String alg, String size) throws Exception {
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", keystore, "-storetype", "PKCS12", "-storepass", "changeit",
                "-alias", alias, "-keyalg", alg, "-keysize", size, "-dname", "CN=localhost", "-validity", "2")
                .redirectErrorStream(true).start();
        // keytool's output is read to the end before waitFor, so a full pipe cannot stall the
        // process.
        p.getInputStream().readAllBytes();
        p.waitFor();
    }

    /** A JSSE server that accepts SSL 3.0 connections with the given suite and echoes what it reads. */
    static ServerSocket echoServer(String suite) throws Exception {
        // Port 0 picks a free port; the backlog is 1 and the socket listens on loopback only.
        SSLServerSocket ss = (SSLServerSocket) serverContext.getServerSocketFactory().createServerSocket(0, 1, LOOPBACK);
        // SSLv2Hello lets the server take a hello in SSL 2.0 format, which
        // sslV2FormatHelloStartsAnSsl3Handshake sends; with a single suite enabled, the client
        // must negotiate that one.
        ss.setEnabledProtocols(new String[] {"SSLv3", "SSLv2Hello"});
        ss.setEnabledCipherSuites(new String[] {suite});
        // The accept loop only ends when accept throws, as it does once the caller closes the
        // returned socket; daemon swallows that exception.
        daemon(() -> {
            while (true) {
                Socket s = ss.accept();
                // Each connection is echoed in its own thread until either side closes.
                daemon(() -> s.getInputStream().transferTo(s.getOutputStream()));
            }
        });
        return ss;
    }

    interface Job {
        void run() throws Exception;
    }

    /**
     * Any exception ends the job quietly, and as daemon threads they do not keep the JVM running
     * after the tests.
     */
    static void daemon(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                // the peer went away
            }
        });
        t.setDaemon(true);
        t.start();
    }

    static void echo(SSLSocket socket, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding with the size makes the data the same each time for a given size.
        new Random(size).nextBytes(data);
        socket.getOutputStream().write(data);
        byte[] back = new byte[size];
        // readFully waits for all size bytes, since a single read may return only part of the
        // data.
        new DataInputStream(socket.getInputStream()).readFully(back);
        assertArrayEquals(data, back);
    }

    @ParameterizedTest
    @ValueSource(strings = {"SSL_RSA_WITH_3DES_EDE_CBC_SHA", "SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA",
                            "SSL_DHE_DSS_WITH_DES_CBC_SHA", "SSL_RSA_WITH_RC4_128_MD5"})
    void handshakeAndEchoBothWays(String suite) throws Exception {
        try (ServerSocket server = echoServer(suite)) {
            SSLSocket socket = new SSLSocket(LOOPBACK.getHostAddress(), server.getLocalPort(), new SSLParams());
            // SSL 3.0 records carry at most 16384 plaintext bytes, so 40000 bytes take at least
            // three records in each direction.
            echo(socket, 40000); // more than one record each way
            socket.close();
        }
    }

    @Test
    void sessionIsResumed() throws Exception {
        try (ServerSocket server = echoServer("SSL_RSA_WITH_RC4_128_SHA")) {
            SSLSocket first = new SSLSocket(LOOPBACK, server.getLocalPort(), new SSLParams());
            echo(first, 100);
            SSLParams params = new SSLParams();
            // The first connection's session parameters seed the second, and equal session IDs
            // afterwards show that the server resumed that session instead of starting a new one.
            params.session = first.getSessionParams();
            first.close();
            SSLSocket second = new SSLSocket(LOOPBACK, server.getLocalPort(), params);
            assertEquals(params.session.sessionID, second.getSessionParams().sessionID);
            echo(second, 100);
            second.close();
        }
    }

    @Test
    void sslV2FormatHelloStartsAnSsl3Handshake() throws Exception {
        try (ServerSocket server = echoServer("SSL_RSA_WITH_RC4_128_SHA")) {
            SSLParams params = new SSLParams();
            // useV2Hello makes the client send its first hello in SSL 2.0 format; the echo shows
            // the SSL 3.0 handshake that follows still completes.
            params.useV2Hello = true;
            SSLSocket socket = new SSLSocket(LOOPBACK, server.getLocalPort(), params);
            echo(socket, 100);
            socket.close();
        }
    }

    /**
     * Both changes hit the server's first application data record, which is the echo of the
     * client's ping.
     */
    @Test
    void recordWithWrongMacOrNoContentIsRefused() throws Exception {
        // a bit flipped in the first application data record from the server
        firstRecordIsRefused(record -> { record[5] ^= 1; return record; });
        // the first application data record from the server sent with no content
        firstRecordIsRefused(record -> new byte[] {23, 3, 0, 0, 0});
    }

    /** A proxy hands on the server's records, the first application data record changed; the client refuses it. */
    static void firstRecordIsRefused(java.util.function.UnaryOperator<byte[]> change) throws Exception {
        // The client talks to the proxy, which passes the client's bytes on unchanged and reads
        // the server's side record by record.
        try (ServerSocket server = echoServer("SSL_RSA_WITH_3DES_EDE_CBC_SHA");
             ServerSocket proxy = new ServerSocket(0, 1, LOOPBACK)) {
            daemon(() -> {
                Socket client = proxy.accept();
                Socket peer = new Socket(LOOPBACK, server.getLocalPort());
                daemon(() -> client.getInputStream().transferTo(peer.getOutputStream()));
                DataInputStream in = new DataInputStream(peer.getInputStream());
                OutputStream out = client.getOutputStream();
                boolean changed = false;
                while (true) {
                    byte[] record = new byte[5];
                    in.readFully(record);
                    // Bytes 3 and 4 of the five-byte header hold the fragment length, big-endian;
                    // reading the whole fragment lets each record be changed and sent on as a
                    // unit.
                    int length = ((record[3] & 0xff) << 8) | (record[4] & 0xff);
                    record = java.util.Arrays.copyOf(record, 5 + length);
                    in.readFully(record, 5, length);
                    // Type 23 is application data. Handshake and change-cipher-spec records pass
                    // untouched, and changed limits the alteration to the first application
                    // record.
                    if (record[0] == 23 && !changed) {
                        record = change.apply(record);
                        changed = true;
                    }
                    out.write(record);
                }
            });
            SSLSocket socket = new SSLSocket(LOOPBACK, proxy.getLocalPort(), new SSLParams());
            socket.getOutputStream().write("ping".getBytes());
            InputStream in = socket.getInputStream();
            // The altered record must make the first read throw SslException rather than return
            // data or end of stream.
            assertThrows(SslException.class, () -> in.read());
            socket.close();
        }
    }

    @Test
    void closeClosesTheSocketAfterThePeersCloseAndBeforeAHandshake() throws Exception {
        try (ServerSocket server = echoServer("SSL_RSA_WITH_RC4_128_SHA")) {
            // A fourth argument of false defers the handshake, and closing such a socket must
            // still mark it closed.
            SSLSocket deferred = new SSLSocket(LOOPBACK, server.getLocalPort(), new SSLParams(), false);
            deferred.close();
            assertTrue(deferred.isClosed());
        }
        try (SSLServerSocket ss = (SSLServerSocket) serverContext.getServerSocketFactory().createServerSocket(0, 1, LOOPBACK)) {
            ss.setEnabledProtocols(new String[] {"SSLv3"});
            ss.setEnabledCipherSuites(new String[] {"SSL_RSA_WITH_RC4_128_SHA"});
            // This server sends no data: it completes the handshake and closes, so its close
            // reaches the client first.
            daemon(() -> { // a server that closes first
                javax.net.ssl.SSLSocket s = (javax.net.ssl.SSLSocket) ss.accept();
                s.startHandshake();
                s.close();
            });
            SSLSocket socket = new SSLSocket(LOOPBACK, ss.getLocalPort(), new SSLParams());
            // The peer's close shows up as end of stream (-1) rather than as an exception, and
            // closing afterwards still marks the socket closed.
            assertEquals(-1, socket.getInputStream().read());
            socket.close();
            assertTrue(socket.isClosed());
        }
    }

    @Test
    void deferredHandshakeIsResumed() throws Exception {
        try (ServerSocket server = echoServer("SSL_RSA_WITH_RC4_128_SHA")) {
            SSLSocket socket = new SSLSocket(LOOPBACK, server.getLocalPort(), new SSLParams(), false);
            // resumeClient with fresh parameters carries out the handshake deferred at
            // construction; the echo can only pass once that handshake has completed.
            socket.resumeClient(new SSLParams());
            echo(socket, 100);
            socket.close();
        }
    }
}
