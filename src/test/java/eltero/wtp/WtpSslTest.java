/*
 * Logs on through WtpClientSession to a PersonaServer with SSL enabled and checks from both ends
 * that the logon was encrypted and granted. All the server's ports are given as 0, and the client
 * connects to whichever port getSslPort reports, with the last init argument set to true.
 * awaitLine returns a server line for the given keyword, waiting up to 5000 ms. The finally block
 * stops the server whether or not an assertion failed.
 */
package eltero.wtp;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.Test;

import standin.server.PersonaServer;

// UseSSL (the session file's default): WtpClientSession logs on over talletix's SSL 3.0 socket
class WtpSslTest
{
    @Test
    void logonOverSslIsEncrypted() throws Exception
    {
        PersonaServer server = PersonaServer.start("--plain", "0", "--ssl", "0", "--http", "0",
                "--user", "anna", "--password", "secret");
        try
        {
            // The callback queue and the empty command target are never read; only the logon
            // result and encryption matter here.
            WtpClientSession wtp = new WtpClientSession(WtpPeer.target(new LinkedBlockingQueue<Object[]>(), null), reply -> { });
            assertEquals(0, wtp.init("127.0.0.1", "JA-1.1", (short) 2538, "anna", "secret", false, false,
                    1, "host.psa", "English", server.getSslPort(), null, null, true));
            assertTrue(wtp.isEncrypted());
            assertNotNull(server.awaitLine("SSL", 5000));
            assertTrue(server.awaitLine("LOGON", 5000).contains("granted"));
            wtp.disconnect();
        }
        finally
        {
            server.stop();
        }
    }
}
