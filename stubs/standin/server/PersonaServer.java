// Stand-in for the Persona server (the WTP server, its web server part and its host
// applications), which can't be had here. Written from the client's own readers and
// writers in eltero.wtp; it shares the stubs/ source root but uses no client class.
//
// It listens on loopback: WTP on a plain and on an SSL 3.0 port, HTTP for the
// Session Selector's ListSessions/StartSession requests, help pages and files.
// Every event is printed to stdout as one line; tests read them with awaitLine.
//
//   java -cp target/classes standin.server.PersonaServer [--plain PORT] [--ssl PORT]
//        [--http PORT] [--user NAME] [--password PW] [--files DIR] [--sessions DIR]
//        [--flags N]
package standin.server;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public class PersonaServer
{
    // The suites the client's talletix code offers, by their JSSE names.
    static final String[] CLIENT_SUITES = {
        "SSL_RSA_WITH_RC4_128_MD5", "SSL_RSA_WITH_RC4_128_SHA",
        "SSL_RSA_WITH_3DES_EDE_CBC_SHA", "SSL_RSA_WITH_DES_CBC_SHA",
        "SSL_RSA_EXPORT_WITH_RC4_40_MD5", "SSL_RSA_EXPORT_WITH_DES40_CBC_SHA",
        "SSL_RSA_WITH_NULL_MD5", "SSL_RSA_WITH_NULL_SHA",
        "SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA", "SSL_DHE_RSA_WITH_DES_CBC_SHA",
        "SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA",
        "SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA", "SSL_DHE_DSS_WITH_DES_CBC_SHA",
        "SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA",
        "SSL_DH_anon_WITH_RC4_128_MD5", "SSL_DH_anon_WITH_3DES_EDE_CBC_SHA",
        "SSL_DH_anon_WITH_DES_CBC_SHA", "SSL_DH_anon_EXPORT_WITH_RC4_40_MD5",
        "SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA"
    };

    int m_nPlainPort = 1917, m_nSslPort = 1916, m_nHttpPort = 8080;
    String m_strUser = "user";
    String m_strPassword = "password";
    File m_filesDir, m_sessionsDir;
    // WRSINFO flags asked of a client that brings no valid cookie: 2 service password
    // (the client's new-password field), 4 user name, 8 password, 0x20 change-password offered
    int m_nInfoFlags = 0x02 | 0x04 | 0x08 | 0x20;

    private ServerSocket m_plainSocket;
    private SSLServerSocket m_sslSocket;
    private WebServer m_web;
    private volatile boolean m_fStopped;
    private final Vector m_sessions = new Vector();

    // cookies handed out (cookie -> user name), button palettes sent (name -> labels)
    final Hashtable m_cookies = new Hashtable();
    final Hashtable m_palettes = new Hashtable();

    // every printed line; awaitLine takes them out in order
    private final List m_lines = new ArrayList();
    private final List m_taken = new ArrayList();

    public static void main(String[] args) throws Exception
    {
        start(args);
        // the listener threads are daemons: keep the program running
        Object forever = new Object();
        synchronized (forever) {
            forever.wait();
        }
    }

    public static PersonaServer start(String... args) throws IOException
    {
        PersonaServer server = new PersonaServer();
        server.parseArgs(args);
        server.open();
        return server;
    }

    private void parseArgs(String[] args)
    {
        File here = new File("stubs/standin/server");
        m_filesDir = new File(here, "files");
        m_sessionsDir = new File(here, "sessions");
        for (int i = 0; i + 1 < args.length; i += 2) {
            String opt = args[i], value = args[i + 1];
            if (opt.equals("--plain"))
                m_nPlainPort = Integer.parseInt(value);
            else if (opt.equals("--ssl"))
                m_nSslPort = Integer.parseInt(value);
            else if (opt.equals("--http"))
                m_nHttpPort = Integer.parseInt(value);
            else if (opt.equals("--user"))
                m_strUser = value;
            else if (opt.equals("--password"))
                m_strPassword = value;
            else if (opt.equals("--files"))
                m_filesDir = new File(value);
            else if (opt.equals("--sessions"))
                m_sessionsDir = new File(value);
            else if (opt.equals("--flags"))
                m_nInfoFlags = Integer.decode(value).intValue();
            else
                throw new IllegalArgumentException("unknown option " + opt);
        }
    }

    private void open() throws IOException
    {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        m_plainSocket = new ServerSocket(m_nPlainPort, 50, loopback);
        m_nPlainPort = m_plainSocket.getLocalPort();
        log("LISTEN plain " + m_nPlainPort);
        acceptLoop(m_plainSocket, "plain");

        try {
            m_sslSocket = openSsl(loopback);
            m_nSslPort = m_sslSocket.getLocalPort();
            log("LISTEN ssl " + m_nSslPort);
            acceptLoop(m_sslSocket, "ssl");
        }
        catch (Exception e) {
            log("ERROR ssl " + e);
        }

        m_web = new WebServer(this);
        m_nHttpPort = m_web.open(new InetSocketAddress(loopback, m_nHttpPort));
        log("LISTEN http " + m_nHttpPort);
    }

    // JSSE with SSL 3.0 and the client's suites, enabled again in this JVM only.
    private SSLServerSocket openSsl(InetAddress loopback) throws Exception
    {
        Security.setProperty("jdk.tls.disabledAlgorithms", "");
        Security.setProperty("jdk.certpath.disabledAlgorithms", "");
        // SSL 3.0 has no extended master secret; without this JSSE refuses to resume its sessions
        System.setProperty("jdk.tls.useExtendedMasterSecret", "false");

        char[] pass = "standin".toCharArray();
        KeyStore ks = SelfSigned.keyStore(pass);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);

        SSLServerSocket ss = (SSLServerSocket)ctx.getServerSocketFactory()
            .createServerSocket(m_nSslPort, 50, loopback);
        Vector protocols = new Vector();
        String[] supported = ss.getSupportedProtocols();
        for (int i = 0; i < supported.length; i++) {
            if (supported[i].startsWith("SSLv3") || supported[i].startsWith("TLS"))
                protocols.addElement(supported[i]);
        }
        String[] p = new String[protocols.size()];
        protocols.copyInto(p);
        ss.setEnabledProtocols(p);

        Vector suites = new Vector();
        String[] supportedSuites = ss.getSupportedCipherSuites();
        for (int i = 0; i < CLIENT_SUITES.length; i++) {
            for (int j = 0; j < supportedSuites.length; j++) {
                if (supportedSuites[j].equals(CLIENT_SUITES[i]))
                    suites.addElement(CLIENT_SUITES[i]);
            }
        }
        String[] s = new String[suites.size()];
        suites.copyInto(s);
        ss.setEnabledCipherSuites(s);
        log("SSL suites " + String.join(",", s));
        return ss;
    }

    private void acceptLoop(final ServerSocket ss, final String kind)
    {
        Thread t = new Thread("PersonaServer " + kind) {
            public void run() {
                while (!m_fStopped) {
                    try {
                        Socket s = ss.accept();
                        WtpSession session = new WtpSession(PersonaServer.this, s, kind);
                        m_sessions.addElement(session);
                        session.start();
                    }
                    catch (IOException e) {
                        if (!m_fStopped)
                            log("ERROR accept " + kind + " " + e);
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    void sessionEnded(WtpSession session)
    {
        m_sessions.removeElement(session);
    }

    public int getPlainPort()
    {
        return m_nPlainPort;
    }

    public int getSslPort()
    {
        return m_nSslPort;
    }

    public int getHttpPort()
    {
        return m_nHttpPort;
    }

    public void stop()
    {
        m_fStopped = true;
        try {
            m_plainSocket.close();
        }
        catch (IOException e) {
        }
        try {
            if (m_sslSocket != null)
                m_sslSocket.close();
        }
        catch (IOException e) {
        }
        if (m_web != null)
            m_web.close();
        Object[] open = m_sessions.toArray();
        for (int i = 0; i < open.length; i++)
            ((WtpSession)open[i]).close();
        log("STOPPED");
    }

    // Prints one event line and keeps it for awaitLine.
    void log(String line)
    {
        System.out.println(line);
        synchronized (m_lines) {
            m_lines.add(line);
            m_lines.notifyAll();
        }
    }

    /**
     * Returns the next printed line (not returned before) that starts with prefix,
     * waiting up to millis; null on timeout.
     */
    public String awaitLine(String prefix, long millis)
    {
        long end = System.currentTimeMillis() + millis;
        synchronized (m_lines) {
            int from = 0;
            while (true) {
                for (int i = from; i < m_lines.size(); i++) {
                    String line = (String)m_lines.get(i);
                    if (line.startsWith(prefix) && !m_taken.contains(Integer.valueOf(i))) {
                        m_taken.add(Integer.valueOf(i));
                        return line;
                    }
                }
                from = m_lines.size();
                long left = end - System.currentTimeMillis();
                if (left <= 0)
                    return null;
                try {
                    m_lines.wait(left);
                }
                catch (InterruptedException e) {
                    return null;
                }
            }
        }
    }
}
