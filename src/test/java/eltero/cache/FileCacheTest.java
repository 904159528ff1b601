/*
 * Tests FileCache end to end against a WtpPeer that plays the server's side of the file protocol.
 * In the first session there is nothing cached: the peer answers the client's request with the
 * whole file, and the test checks that the stream returned and the copy written under user.home
 * both hold it. A second FileCache is then built, as on the next start. Its request carries the
 * cached flag, and a bare 'C' reply must be enough for it to serve the copy already on disk.
 * user.home is pointed at a temporary directory for the whole test and set back at the end.
 */
package eltero.cache;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import eltero.util.BaseApplication;
import eltero.wtp.WtpPeer;
import eltero.wtp.WtpClientSession;

class FileCacheTest
{
    /**
     * A BaseApplication with the string and HTML-URL bundles FileCache is given. It always reports
     * itself active and never destroyed, and its document and sound hooks do nothing.
     */
    static class App extends BaseApplication
    {
        App()
        {
            super(null, null, null, 2, "eltero.properties.PersonaStringsBundle", null, null,
                    "eltero.properties.PersonaHTMLURLsBundle", null, Locale.ENGLISH);
        }
        public boolean isDestroyed() { return false; }
        public boolean isApplication() { return true; }
        public void showPDFDocument(String s) {}
        public void showDocument(URL url) {}
        public void showDocument(URL url, String s) {}
        public void playSound(URL url) {}
        public boolean isActive() { return true; }
    }

    /** Reads the client's file request and returns the id of its one file, after checking path and date. */
    private static int expectRequest(WtpPeer peer, boolean cached) throws Exception
    {
        // Message 2071 is the file request. After a leading int that is skipped, the short must be
        // 1, one file per request, before the id is read.
        DataInputStream request = peer.expect(2071);
        request.readInt();
        assertEquals(1, request.readShort());
        request.readShort();
        int id = request.readInt();
        assertEquals("$(webroot)\\Persona\\images\\logo.gif", WtpPeer.readWTPString(request));
        // The last int is non-zero only when the client already has a copy on disk; it must match
        // the state the caller expects.
        assertEquals(cached, request.readInt() != 0);
        return id;
    }

    private static String read(InputStream in) throws Exception
    {
        try (InputStream i = in)
        {
            // ISO-8859-1 maps each byte to exactly one char, so comparing with "GIF89a" is a
            // byte-for-byte check. The try closes the stream once it has been read.
            return new String(i.readAllBytes(), "ISO-8859-1");
        }
    }

    @Test
    void streamedFileIsCachedAndServedFromTheCacheWhenCurrent(@TempDir Path home) throws Exception
    {
        String oldHome = System.getProperty("user.home");
        // Every path the cache writes is resolved under this directory, so the cached copy checked
        // below lands in the test's temporary folder.
        System.setProperty("user.home", home.toString());
        try (WtpPeer peer = new WtpPeer())
        {
            FileCache cache = new FileCache(new App());
            cache.setServerName("127.0.0.1:8080");
            // The peer hands incoming server-file messages to the cache's handler through the
            // queue. The logon reply is ignored.
            WtpClientSession wtp = peer.logOn(WtpPeer.target(new LinkedBlockingQueue<Object[]>(), cache.getServerFileHandler()), reply -> {});
            cache.setWTP(wtp);

            FutureTask<Void> server = WtpPeer.serve(() -> {
                int id = expectRequest(peer, false);
                // The reply is for the same id. An 'S' record carries an 8-byte long of 6, the
                // length of the data that follows. An 'A' record carries the six bytes "GIF89a",
                // and a 'Z' record with length 0 ends the file.
                peer.send(4021, 3, (short) 3, id, (byte) 'S', (short) 8, 6L,
                        id, (byte) 'A', (short) 6, "GIF89a".getBytes("ISO-8859-1"), id, (byte) 'Z', (short) 0);
                return null;
            });
            // Read on the test thread while the serve task answers the request on its own thread.
            assertEquals("GIF89a", read(cache.getInputStream("images/logo.gif")));
            // Waits for the serve task and rethrows any assertion it failed. If it has not
            // finished within five seconds, get throws a TimeoutException.
            server.get(5, TimeUnit.SECONDS);
            // The copy's path is home, then Eltero/Persona/cache, then the server's host, then the
            // requested relative path.
            File cached = home.resolve("Eltero/Persona/cache/127.0.0.1/images/logo.gif").toFile();
            assertEquals("GIF89a", new String(Files.readAllBytes(cached.toPath()), "ISO-8859-1"));

            wtp.disconnect();
        }
        // a new cache, as on the next start, sends the cached file's date; the server says it is current
        try (WtpPeer peer = new WtpPeer())
        {
            // A fresh instance holds no memory of the first session. It can learn of the copy only
            // from the file left on disk.
            FileCache next = new FileCache(new App());
            next.setServerName("127.0.0.1");
            WtpClientSession wtp = peer.logOn(WtpPeer.target(new LinkedBlockingQueue<Object[]>(), next.getServerFileHandler()), reply -> {});
            next.setWTP(wtp);
            FutureTask<Void> server = WtpPeer.serve(() -> {
                int id = expectRequest(peer, true);
                // A single 'C' record with no data. With nothing streamed, the test passes only if
                // the cache opens its file on disk.
                peer.send(4021, 1, (short) 1, id, (byte) 'C', (short) 0);
                return null;
            });
            assertEquals("GIF89a", read(next.getInputStream("images/logo.gif")));
            server.get(5, TimeUnit.SECONDS);
            wtp.disconnect();
        }
        finally
        {
            System.setProperty("user.home", oldHome);
        }
    }
}
