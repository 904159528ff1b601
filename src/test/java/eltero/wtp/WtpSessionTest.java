/*
 * Drives WtpClientSession against a scripted WtpPeer on loopback, covering a granted logon,
 * refused and retried logons, connection failures, frame reassembly and the delivery of server
 * messages. Each scripted test runs the server side in a FutureTask from WtpPeer.serve and plays
 * the client side on the test thread. It then calls server.get, so assertions that fail inside the
 * script still fail the test. Callbacks land in calls and command streams in commandStreams, and
 * both are polled with a timeout, so the client's actions and the peer's answers must follow the
 * script step for step.
 */
package eltero.wtp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class WtpSessionTest
{
    /**
     * Filled by the callback target from WtpPeer.target; the last test reads element 0 as the
     * callback's name and element 1 as its argument.
     */
    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<Object[]>();
    /**
     * Holds one copy per command stream the client receives; tests poll it with a five-second
     * timeout.
     */
    private final BlockingQueue<byte[]> commandStreams = new LinkedBlockingQueue<byte[]>();
    /**
     * Copies only the first getLength() bytes of the reply's buffer, so the queued array holds
     * exactly the stream and later changes to that buffer cannot reach it.
     */
    private final CommandStreamTarget commandTarget = reply -> commandStreams
            .add(java.util.Arrays.copyOf(reply.getCommandStream(), reply.getLength()));

    /**
     * Logs on as anna with password secret to the peer's port and returns init's status code, 0
     * when the logon is granted; the final false leaves SSL off, and WtpSslTest passes true
     * instead.
     */
    private short init(WtpClientSession wtp, WtpPeer peer)
    {
        return wtp.init("127.0.0.1:8080", "JA-1.1", (short) 2538, "anna", "secret", false, false,
                1, "host.psa", "English", peer.port(), null, null, false);
    }

    @Test
    void logonGrantedStartsTheSession() throws Exception
    {
        try (WtpPeer peer = new WtpPeer())
        {
            // The script answers in the order the client sends during a logon: version, session
            // request (returning the user name it got), confirmation (returning the password),
            // then a frame read as an int and the host name.
            FutureTask<Void> server = WtpPeer.serve(() -> {
                peer.answerVersion();
                assertEquals("anna", peer.answerRequestSession(true, 0, 0));
                assertEquals("secret", peer.answerConfirm(true, 0));
                DataInputStream start = peer.expect(2005);
                start.readInt();
                assertEquals("host.psa", WtpPeer.readWTPString(start));
                // The reply ends with the two bytes 3 and 7, which the client must turn into the
                // short command-ID array checked below.
                peer.send(3002, 0, true, (short) 0, "", (short) 2, new byte[] { 3, 7 });
                return null;
            });
            WtpClientSession wtp = new WtpClientSession(WtpPeer.target(calls, null), commandTarget);
            assertEquals(0, init(wtp, peer));
            assertEquals(2, wtp.getLogicalStatus());
            assertEquals("Eltero", wtp.getCompanyName());

            // SessionRequest goes over the session already logged on; the assertions right after
            // send rely on the peer's reply having been read by then.
            SessionRequest start = new SessionRequest(wtp, "host.psa", 0, "");
            assertTrue(start.send());
            assertTrue(start.getStarted());
            assertArrayEquals(new short[] { 3, 7 }, start.getCommandIDArray());
            // Rethrows, wrapped in an ExecutionException, any assertion that failed in the script,
            // and fails if the script has not finished within five seconds.
            server.get(5, TimeUnit.SECONDS);
            // A disconnect made by the client drops the physical status to 0 and counts as the
            // user's, unlike the peer-closed case in the last test.
            wtp.disconnect();
            assertEquals(0, wtp.getPhysicalStatus());
            assertTrue(wtp.getUserDisconnect());
        }
    }

    @Test
    void refusedLogonReturnsTheMappedErrorCode() throws Exception
    {
        try (WtpPeer peer = new WtpPeer())
        {
            // Refuses the first session request with an invalid-password error, then on the retry
            // accepts the request but refuses the confirmation with an invalid-user error.
            FutureTask<Void> server = WtpPeer.serve(() -> {
                peer.answerVersion();
                peer.answerRequestSession(false, WtpConstants.WRSERR_INVALIDPASSWORD, 0);
                peer.answerRequestSession(true, 0, 0);
                peer.answerConfirm(false, WtpConstants.WRSERR_INVALIDUSER);
                return null;
            });
            WtpClientSession wtp = new WtpClientSession(WtpPeer.target(calls, null), commandTarget);
            // init maps the refused request to 23 and leaves the logical status at 0. retry takes
            // no address or port and goes to the same peer; it maps the refused confirmation to
            // 25, which getWTPError then reports.
            assertEquals(23, init(wtp, peer));
            assertEquals(0, wtp.getLogicalStatus());
            assertEquals(25, wtp.retry("JA-1.1", (short) 2538, "anna", "secret", false, false, 1,
                    "host.psa", "English", null, null));
            assertEquals(25, wtp.getWTPError());
            server.get(5, TimeUnit.SECONDS);
            wtp.disconnect();
        }
    }

    @Test
    void serverAskingForCredentialsIsAnsweredByRetry() throws Exception
    {
        try (WtpPeer peer = new WtpPeer())
        {
            FutureTask<Void> server = WtpPeer.serve(() -> {
                peer.answerVersion();
                // The NEEDMOREINFO refusal carries a mask asking for both the user name and the
                // password.
                peer.answerRequestSession(false, WtpConstants.WRSERR_NEEDMOREINFO,
                        WtpConstants.WRSINFO_USERNAME | WtpConstants.WRSINFO_USERPWD);
                assertEquals("bert", peer.answerRequestSession(true, 0, 0));
                assertEquals("pw2", peer.answerConfirm(true, 0));
                return null;
            });
            WtpClientSession wtp = new WtpClientSession(WtpPeer.target(calls, null), commandTarget);
            // init returns 21 here and makes the mask readable through getServerSessionID; after
            // canRetry, the new credentials bert and pw2 are the ones the peer receives and
            // checks.
            assertEquals(21, init(wtp, peer));
            assertEquals(WtpConstants.WRSINFO_USERNAME | WtpConstants.WRSINFO_USERPWD, wtp.getServerSessionID());
            assertTrue(wtp.canRetry());
            assertEquals(0, wtp.retry("JA-1.1", (short) 2538, "bert", "pw2", false, false, 1,
                    "host.psa", "English", null, null));
            assertEquals(2, wtp.getLogicalStatus());
            server.get(5, TimeUnit.SECONDS);
            wtp.disconnect();
        }
    }

    @Test
    void unreachableServerAndOtherWtpReleaseFailTheLogon() throws Exception
    {
        try (WtpPeer peer = new WtpPeer())
        {
            // The peer answers the client's first frame with a frame holding the shorts 2 and
            // 2538; init then fails with 3 and leaves the connection closed.
            FutureTask<Void> server = WtpPeer.serve(() -> {
                peer.expect(2074);
                peer.send(3054, (short) 2, (short) 2538);
                return null;
            });
            WtpClientSession wtp = new WtpClientSession(WtpPeer.target(calls, null), commandTarget);
            assertEquals(3, init(wtp, peer));
            assertEquals(0, wtp.getPhysicalStatus());
            server.get(5, TimeUnit.SECONDS);
        }
        WtpClientSession wtp = new WtpClientSession(WtpPeer.target(calls, null), commandTarget);
        // Binding port 0 picks a free port, and closing it at once leaves nothing listening, so
        // the connect fails and init returns 10.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        assertEquals(10, wtp.init("127.0.0.1", "JA-1.1", (short) 2538, null, null, false, false, 1,
                "host.psa", "English", port, null, null, false));
    }

    @Test
    void frameSplitAcrossReadsIsReassembled() throws Exception
    {
        try (WtpPeer peer = new WtpPeer())
        {
            // peer.logOn performs the whole logon, so only the split frame below is under test.
            WtpClientSession wtp = peer.logOn(WtpPeer.target(calls, null), commandTarget);
            byte[] frame = WtpPeer.frame(4002, (short) 5, "OHost".getBytes("ISO-8859-1"));
            // The frame goes out in three pieces (3 bytes, 7 bytes, then the rest) with pauses
            // between them, so the client's reads see partial frames; the stream must still arrive
            // once and whole.
            peer.sendRaw(java.util.Arrays.copyOfRange(frame, 0, 3));
            Thread.sleep(100);
            peer.sendRaw(java.util.Arrays.copyOfRange(frame, 3, 10));
            Thread.sleep(100);
            peer.sendRaw(java.util.Arrays.copyOfRange(frame, 10, frame.length));
            assertArrayEquals("OHost".getBytes("ISO-8859-1"), commandStreams.poll(5, TimeUnit.SECONDS));
            wtp.disconnect();
        }
    }

    @Test
    void serverMessagesAndCommandStreamsReachTheirTargets() throws Exception
    {
        try (WtpPeer peer = new WtpPeer())
        {
            WtpClientSession wtp = peer.logOn(WtpPeer.target(calls, null), commandTarget);
            // Sends a URL frame, a two-byte command stream and a third frame that the client
            // answers; expect waits for that answer before the queues are checked.
            peer.send(4009, (byte) 0, "http://127.0.0.1/help.html");
            peer.send(4002, (short) 2, new byte[] { 'N', 1 });
            peer.send(4007);
            peer.expect(2006);

            // The URL frame reaches the callback target as handleShowURL with a UrlMessage
            // argument.
            Object[] call = calls.poll(5, TimeUnit.SECONDS);
            assertEquals("handleShowURL", call[0]);
            assertEquals("http://127.0.0.1/help.html", ((UrlMessage) call[1]).getURL());
            assertArrayEquals(new byte[] { 'N', 1 }, commandStreams.poll(5, TimeUnit.SECONDS));

            // Closing from the peer's side makes the client report handleDisconnect and drop to
            // logical status 0, and the disconnect does not count as the user's.
            peer.close();
            assertEquals("handleDisconnect", calls.poll(5, TimeUnit.SECONDS)[0]);
            assertEquals(0, wtp.getLogicalStatus());
            assertFalse(wtp.getUserDisconnect());
        }
    }
}
