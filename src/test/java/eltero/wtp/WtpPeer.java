package eltero.wtp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The server end of a WTP connection on loopback, for the tests: reads the
 * client's frames and sends the frames a test scripts. Fields of a frame are
 * given as Boolean (1 byte), Byte, Short, Integer, Long, String (WTP String)
 * or byte[] (raw).
 */
public class WtpPeer implements AutoCloseable
{
    private final ServerSocket server;
    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;

    public WtpPeer() throws IOException
    {
        // Port 0 takes any free port, the backlog is one, and only loopback is bound.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    public int port()
    {
        return server.getLocalPort();
    }

    /** Reads the client's next frame, asserts its id and returns its data. */
    public DataInputStream expect(int id) throws IOException
    {
        // The client is accepted at the first expect, so the client has to connect before this
        // call can return.
        if (socket == null)
        {
            socket = server.accept();
            // A 5-second read timeout makes a silent client fail the test instead of hanging it.
            socket.setSoTimeout(5000);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        }
        // Header: the 0xFE marker (read as signed, -2), a 4-byte length that counts the 8 header
        // bytes, one byte not checked, then the 2-byte id.
        assertEquals(-2, in.readByte());
        byte[] data = new byte[in.readInt() - 8];
        in.readByte();
        assertEquals(id, in.readShort());
        in.readFully(data);
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    public void send(int id, Object... fields) throws IOException
    {
        sendRaw(frame(id, fields));
    }

    public void sendRaw(byte[] bytes) throws IOException
    {
        out.write(bytes);
        out.flush();
    }

    public static byte[] frame(int id, Object... fields) throws IOException
    {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(data);
        for (Object f : fields)
        {
            if (f instanceof Boolean) d.writeBoolean((Boolean) f);
            else if (f instanceof Byte) d.writeByte((Byte) f);
            else if (f instanceof Short) d.writeShort((Short) f);
            else if (f instanceof Integer) d.writeInt((Integer) f);
            else if (f instanceof Long) d.writeLong((Long) f);
            else if (f instanceof String) { d.writeShort(((String) f).length()); d.writeBytes((String) f); }
            else d.write((byte[]) f);
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream f = new DataOutputStream(frame);
        f.writeByte(0xFE);
        // Example: a frame with a single Short field has length 8 + 2 = 10.
        f.writeInt(8 + data.size());
        f.writeByte(0);
        f.writeShort(id);
        data.writeTo(f);
        return frame.toByteArray();
    }

    public static String readWTPString(DataInputStream d) throws IOException
    {
        byte[] b = new byte[d.readShort()];
        d.readFully(b);
        // ISO-8859-1 maps each byte back to one char, the reverse of writeBytes.
        return new String(b, "ISO-8859-1");
    }

    /** Answers CINIT_ClientVersion with WTP release 1. */
    public void answerVersion() throws IOException
    {
        expect(2074);
        // The second value is the same 2538 the tests pass to init.
        send(3054, (short) 1, (short) 2538);
    }

    /** Answers CINIT_RequestSession; returns the user name the client sent. */
    public String answerRequestSession(boolean granted, int error, int infoFlags) throws IOException
    {
        DataInputStream d = expect(2073);
        // Five bytes come before the first string; that string is read only to reach the user
        // name.
        d.skipBytes(5);
        readWTPString(d);
        String user = readWTPString(d);
        send(3053, granted, (byte) 1, (short) error, infoFlags, "client", "logo.gif", "Eltero",
                "Persona", "5.0", 2538);
        return user;
    }

    /** Answers CINIT_ConfirmSession; returns the password the client sent. */
    public String answerConfirm(boolean granted, int error) throws IOException
    {
        DataInputStream d = expect(2061);
        d.readInt();
        readWTPString(d);
        String password = readWTPString(d);
        // The grant goes out as a byte here and as a Boolean in answerRequestSession; both write
        // one byte.
        send(3043, (byte) (granted ? 1 : 0), (short) error);
        return password;
    }

    /** Runs the peer's part of a test in its own thread. */
    public static FutureTask<Void> serve(Callable<Void> script)
    {
        // Through the FutureTask, get() rethrows the script's failed assertion in the test thread,
        // and a timeout bounds the wait.
        FutureTask<Void> task = new FutureTask<Void>(script);
        new Thread(task, "WTP peer").start();
        return task;
    }

    /** Logs a client on and starts its session and its message handlers. */
    public WtpClientSession logOn(ClientMessageTarget target, CommandStreamTarget commandTarget) throws Exception
    {
        // The script has to be running before init, because init waits for the peer's answers.
        FutureTask<Void> peer = serve(() -> {
            answerVersion();
            answerRequestSession(true, 0, 0);
            answerConfirm(true, 0);
            expect(2005);
            send(3002, 0, true, (short) 0, "", (short) 0);
            return null;
        });
        WtpClientSession wtp = new WtpClientSession(target, commandTarget);
        assertEquals(0, wtp.init("127.0.0.1", "JA-1.1", (short) 2538, "anna", "secret", false,
                false, 1, "host.psa", "English", port(), null, null, false));
        new SessionRequest(wtp, "host.psa", 0, "").send();
        // The peer's whole script must have finished before the client's message handler starts.
        peer.get(5, TimeUnit.SECONDS);
        wtp.startServerMessageHandler();
        return wtp;
    }

    /**
     * A ClientMessageTarget that puts each call (method name, then the
     * arguments) into calls, and hands out the given file handler.
     */
    public static ClientMessageTarget target(BlockingQueue<Object[]> calls, FileReceiveListener files)
    {
        return (ClientMessageTarget) Proxy.newProxyInstance(WtpPeer.class.getClassLoader(),
                new Class[] { ClientMessageTarget.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getServerFileHandler")) return files;
                    // Null cannot become a primitive boolean, so boolean methods return false;
                    // they are not recorded in calls.
                    if (method.getReturnType() == boolean.class) return false;
                    // Proxy passes null args for a method without parameters.
                    Object[] call = new Object[1 + (args == null ? 0 : args.length)];
                    call[0] = method.getName();
                    if (args != null) System.arraycopy(args, 0, call, 1, args.length);
                    calls.add(call);
                    return null;
                });
    }

    public void close() throws IOException
    {
        // The socket stays null if no client ever connected.
        if (socket != null) socket.close();
        server.close();
    }
}
