// Part of the Persona server stand-in: one client connection. Speaks WTP as the
// client's eltero.wtp readers and writers define it (frame 0xFE, int32 total
// length, byte 0, int16 id, payload), answers logon, cookie, change of password,
// session start, glyph, palette and file requests, and runs a tiny host
// application: it echoes what is typed through the command stream (4002) and runs
// the typed line as a command that sends a server message (`help` lists them).
package standin.server;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

import javax.net.ssl.SSLSocket;

class WtpSession extends Thread
{
    private static final String PROMPT = "persona> ";
    private static final String[] CLIENT_COMMANDS = {
        "separator", "clearscreen", "clearfields", "printscreen", "sendbreak",
        "resetterminal", "viewkeyboardmap", "popupkeyboard", "stopmacro", "getprinter",
        "releaseprinter"
    };

    private final PersonaServer m_server;
    private final Socket m_socket;
    private final String m_strKind;
    private DataInputStream m_in;
    private DataOutputStream m_out;

    // logon state
    private int m_nClientBuild = 0;
    private String m_strCookieUser;
    private String m_strUser = "";
    private boolean m_fLoggedOn;
    private String m_strSession;
    // WRSINFO flags asked on this connection; a cookie issued on it, valid once its logon succeeds
    private int m_nFlags;
    private String m_strNewCookie;

    // replies (5001-5006) to the server messages the commands send
    private final BlockingQueue m_replies = new LinkedBlockingQueue();
    private final ExecutorService m_worker = Executors.newSingleThreadExecutor(
        new java.util.concurrent.ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "PersonaServer host command");
                t.setDaemon(true);
                return t;
            }
        });

    // screen of the host application
    private int m_nRows = 24, m_nCols = 80, m_nRow, m_nCol;
    private ByteArrayOutputStream m_cs = new ByteArrayOutputStream();
    private final StringBuffer m_line = new StringBuffer();
    private StringBuffer m_paste;

    // button ids of each dialog sent (dialog id -> Vector of Integer)
    final java.util.Hashtable m_dialogButtons = new java.util.Hashtable();

    WtpSession(PersonaServer server, Socket socket, String kind)
    {
        super("PersonaServer session " + socket.getPort());
        m_server = server;
        m_socket = socket;
        m_strKind = kind;
        setDaemon(true);
    }

    void close()
    {
        try {
            m_socket.close();
        }
        catch (IOException e) {
        }
        m_worker.shutdownNow();
    }

    public void run()
    {
        m_server.log("CONNECT " + m_strKind + " " + m_socket.getPort());
        try {
            if (m_socket instanceof SSLSocket) {
                SSLSocket ssl = (SSLSocket)m_socket;
                ssl.startHandshake();
                m_server.log("SSL " + ssl.getSession().getProtocol() + " "
                             + ssl.getSession().getCipherSuite());
            }
            m_in = new DataInputStream(new java.io.BufferedInputStream(m_socket.getInputStream()));
            m_out = new DataOutputStream(new java.io.BufferedOutputStream(m_socket.getOutputStream()));
            while (true) {
                int b = m_in.read();
                if (b < 0)
                    break;
                if (b != 0xFE)
                    continue;
                int len = m_in.readInt();
                m_in.readByte();
                int id = m_in.readShort();
                byte[] payload = new byte[Math.max(0, len - 8)];
                m_in.readFully(payload);
                try {
                    handle(id, new In(payload));
                }
                catch (RuntimeException e) {
                    m_server.log("ERROR message " + id + " " + e);
                }
            }
        }
        catch (IOException e) {
            if (!m_socket.isClosed())
                m_server.log("ERROR connection " + e);
        }
        close();
        m_server.sessionEnded(this);
        m_server.log("DISCONNECT " + m_strKind + " " + m_socket.getPort());
    }

    // ------------------------------------------------------------------ frames

    static class In
    {
        final byte[] b;
        int p;

        In(byte[] b)
        {
            this.b = b;
        }

        int u8()
        {
            return b[p++] & 0xFF;
        }

        int s16()
        {
            int v = (short)(((b[p] & 0xFF) << 8) | (b[p + 1] & 0xFF));
            p += 2;
            return v;
        }

        int s32()
        {
            int v = ((b[p] & 0xFF) << 24) | ((b[p + 1] & 0xFF) << 16)
                | ((b[p + 2] & 0xFF) << 8) | (b[p + 3] & 0xFF);
            p += 4;
            return v;
        }

        boolean bool()
        {
            return b[p++] != 0;
        }

        String bytes(int n)
        {
            String s = new String(b, p, n, StandardCharsets.ISO_8859_1);
            p += n;
            return s;
        }

        String str()
        {
            return bytes(s16());
        }

        int left()
        {
            return b.length - p;
        }
    }

    static class Out
    {
        final ByteArrayOutputStream o = new ByteArrayOutputStream();

        Out b(int v)
        {
            o.write(v);
            return this;
        }

        Out s(int v)
        {
            o.write(v >> 8);
            o.write(v);
            return this;
        }

        Out i(int v)
        {
            s(v >> 16);
            return s(v);
        }

        Out l(long v)
        {
            i((int)(v >> 32));
            return i((int)v);
        }

        Out bool(boolean v)
        {
            return b(v ? 1 : 0);
        }

        Out raw(byte[] v, int off, int n)
        {
            o.write(v, off, n);
            return this;
        }

        Out str(String v)
        {
            byte[] a = v.getBytes(StandardCharsets.ISO_8859_1);
            s(a.length);
            return raw(a, 0, a.length);
        }

        Out rgb(Color c)
        {
            return b(c.getRed()).b(c.getGreen()).b(c.getBlue());
        }
    }

    void send(int id, Out data) throws IOException
    {
        byte[] payload = data == null ? new byte[0] : data.o.toByteArray();
        synchronized (this) {
            m_out.writeByte(0xFE);
            m_out.writeInt(8 + payload.length);
            m_out.writeByte(0);
            m_out.writeShort(id);
            m_out.write(payload);
            m_out.flush();
        }
    }

    // ---------------------------------------------------------- client messages

    private void handle(int id, In in) throws IOException
    {
        switch (id) {
        case 2074: {
            String type = in.str();
            int release = in.s16();
            m_nClientBuild = in.s16();
            m_server.log("VERSION " + type + " wtp=" + release + " build=" + m_nClientBuild);
            // this server speaks the client's WTP release and has its build
            send(3054, new Out().s(release).s(m_nClientBuild));
            break;
        }
        case 2073: {
            in.s16();
            in.s16();
            int productType = in.u8();
            String clientName = in.str();
            String user = in.str();
            String domain = in.str();
            boolean compress = in.bool();
            boolean encrypt = in.bool();
            String platform = in.str();
            String language = in.str();
            String cookie = in.str();
            String machine = in.str();
            String address = in.u8() + "." + in.u8() + "." + in.u8() + "." + in.u8();
            m_strCookieUser = cookie.length() > 0 ? (String)m_server.m_cookies.get(cookie) : null;
            m_strUser = m_strCookieUser != null ? m_strCookieUser : user;
            int flags = m_nFlags = m_strCookieUser != null ? 0 : m_server.m_nInfoFlags;
            if ((flags & 0x0C) == 0)
                m_fLoggedOn = true;
            // granted when the client brings what the flags ask for (the password follows
            // in 2061); else WRSERR_BADCOOKIE (15) or WRSERR_NEEDMOREINFO (16)
            int err = 0;
            if (cookie.length() > 0 && m_strCookieUser == null && !cookie.equals(m_strNewCookie))
                err = 15;
            else if ((flags & 0x04) != 0 && user.length() == 0)
                err = 16;
            m_server.log("SESSIONINFO user=" + user + " client=" + clientName + " domain=" + domain
                         + " platform=" + platform + " language=" + language + " machine="
                         + machine + " address=" + address + " compress=" + compress
                         + " encrypt=" + encrypt + " cookie="
                         + (cookie.length() == 0 ? "none" : m_strCookieUser != null ? "valid"
                            : cookie.equals(m_strNewCookie) ? "issued" : "invalid")
                         + " flags=" + flags + (err == 0 ? " granted" : " refused " + err));
            String host = m_socket.getLocalAddress().getHostAddress();
            send(3053, new Out().bool(err == 0).b(productType).s(err).i(flags).str(clientName)
                 .str("http://" + host + ":" + m_server.getHttpPort() + "/Persona/images/brand/logo.gif")
                 .str("Persona server stand-in").str("Persona")
                 .str("stand-in for " + clientName).i(m_nClientBuild));
            break;
        }
        case 2062: {
            // the host name and service password, where the flags 1 and 2 asked for them
            String machine = in.str();
            String servicePwd = in.str();
            boolean remember = in.bool();
            // WRSERR_NOHOSTSPECIFIED (18), WRSERR_BADSERVICEPASSWORD (19)
            int err = (m_nFlags & 0x01) != 0 && machine.length() == 0 ? 18
                : (m_nFlags & 0x02) != 0 && servicePwd.length() == 0 ? 19 : 0;
            String cookie = "";
            if (err == 0) {
                byte[] r = new byte[16];
                new SecureRandom().nextBytes(r);
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < r.length; i++)
                    sb.append(Integer.toHexString((r[i] & 0xFF) | 0x100).substring(1));
                cookie = sb.toString();
                m_strNewCookie = cookie;
            }
            m_server.log("COOKIE " + machine + (err == 0 ? " granted" : " refused " + err)
                         + " remember=" + remember);
            send(3044, new Out().s(err).str(cookie));
            break;
        }
        case 2061: {
            int clientId = in.s32();
            String user = in.str();
            String pwd = in.str();
            // only what the flags asked the client for
            int err = checkCredentials((m_nFlags & 0x04) != 0 ? user : null,
                                       (m_nFlags & 0x08) != 0 ? pwd : null);
            m_fLoggedOn = err == 0;
            if (m_fLoggedOn && user.length() > 0)
                m_strUser = user;
            if (m_fLoggedOn && m_strNewCookie != null)
                m_server.m_cookies.put(m_strNewCookie, m_strUser);
            m_server.log("LOGON " + user + (err == 0 ? " granted" : " refused " + err)
                         + " client=" + clientId);
            send(3043, new Out().bool(err == 0).s(err));
            break;
        }
        case 2017: {
            in.s32();
            String user = in.str();
            String oldPwd = in.str();
            String newPwd = in.str();
            int err = checkCredentials(user, oldPwd);
            if (err == 0)
                m_server.m_strPassword = newPwd;
            // WCPERR_INVALIDUSERINFO (1) when the user or the old password is wrong
            m_server.log("CHANGEPASSWORD " + user + (err == 0 ? " changed" : " refused 1"));
            send(3010, new Out().i(0).bool(err == 0).s(err == 0 ? 0 : 1));
            break;
        }
        case 2005: {
            in.s32();
            String session = in.str();
            String host = in.str();
            int key = in.s32();
            if (!m_fLoggedOn) {
                // WSSERR_CANTSTARTSESSION
                m_server.log("SESSION " + session + " refused 2 (not logged on)");
                send(3002, new Out().i(0).bool(false).s(2).str("Not logged on").s(0));
                break;
            }
            m_strSession = session;
            m_server.log("SESSION " + session + " started user=" + m_strUser + " key=" + key
                         + " host=" + host);
            // all the client commands (CLIENT_CLEARSCREEN .. CLIENT_RELEASEPRINTER)
            Out o = new Out().i(0).bool(true).s(0).str("Session " + session + " started")
                .s(CLIENT_COMMANDS.length - 1);
            for (int i = 1; i < CLIENT_COMMANDS.length; i++)
                o.b(i);
            send(3002, o);
            startHost();
            break;
        }
        case 2004: {
            in.s32();
            int charset = in.u8();
            int w = in.s16();
            int h = in.s16();
            boolean bold = in.bool();
            Glyphs g = Glyphs.get(charset, w, h, bold);
            m_server.log("GLYPHS charset=" + charset + " " + g.width + "x" + g.height
                         + " bold=" + bold + " baseline=" + g.baseline);
            Out o = new Out().i(0).b(charset).s(g.width).s(g.height).s(g.scanWidth)
                .s(Glyphs.FIRST).s(Glyphs.COUNT).s(Glyphs.BLANK).s(g.baseline);
            o.raw(g.bitmap, 0, g.bitmap.length);
            send(3001, o);
            break;
        }
        case 2002: {
            int ch = in.s16() & 0xFFFF;
            int vkey = in.s16();
            int flags = in.s16();
            m_server.log("KEY char=" + ch + " vkey=" + vkey + " flags=" + flags);
            key(ch, vkey, flags);
            break;
        }
        case 2007: {
            int button = in.s16();
            String palette = in.str();
            String[] labels = (String[])m_server.m_palettes.get(palette);
            String label = labels != null && button >= 0 && button < labels.length
                ? labels[button] : "?";
            m_server.log("BUTTON " + palette + " " + button + " " + label);
            break;
        }
        case 2042: {
            int dialog = in.s16();
            int item = in.s16();
            int flag = in.u8();
            int len = in.s16();
            String what;
            switch (flag) {
            case 1:
                what = "action item=" + item;
                break;
            case 2:
                what = "selection item=" + item + " value=" + len;
                break;
            case 3:
                what = "value " + item;
                break;
            case 4:
                what = "notify";
                break;
            case 5:
                what = "request";
                break;
            case 0x81:
                what = "text item=" + item + " text=" + in.bytes(Math.min(len, in.left()));
                break;
            default:
                what = "flag" + flag + " item=" + item + " len=" + len;
            }
            m_server.log("DIALOG " + dialog + " " + what);
            Vector buttons = (Vector)m_dialogButtons.get(Integer.valueOf(dialog));
            if ((flag == 1 && buttons != null && buttons.contains(Integer.valueOf(item))) || flag == 5) {
                // one of its buttons or its close box ends the dialog, as a host application would
                send(4014, new Out().s(dialog).s(1).b('O'));
            }
            break;
        }
        case 2041: {
            in.s32();
            int w = in.s16();
            int h = in.s16();
            String name = in.bytes(in.s16());
            String dir = w + "x" + h;
            m_server.log("PALETTEIMAGES " + name + " " + dir);
            send(3027, new Out().i(0).str(dir));
            break;
        }
        case 2059: {
            in.s32();
            String name = in.bytes(in.s16());
            String[] labels = (String[])m_server.m_palettes.get(name);
            if (labels == null)
                labels = new String[] {name};
            m_server.log("PALETTETEXT " + name + " " + labels.length);
            Out o = new Out().i(0).s(labels.length);
            for (int i = 0; i < labels.length; i++) {
                float hue = (float)i / labels.length;
                o.str(labels[i]).rgb(Color.black).rgb(Color.getHSBColor(hue, 0.25f, 0.95f));
            }
            send(3040, o);
            break;
        }
        case 2071:
            fileRequest(in);
            break;
        case 2039:
            m_paste = new StringBuffer();
            m_server.log("CLIENT paste start " + in.s32());
            break;
        case 2040: {
            String text = in.bytes(in.s32());
            if (m_paste == null)
                m_paste = new StringBuffer();
            m_paste.append(text);
            m_server.log("CLIENT paste part " + text.length());
            break;
        }
        case 2038:
        case 2064: {
            String text = m_paste == null ? "" : m_paste.toString();
            m_paste = null;
            m_server.log("PASTE " + text.length() + " " + text.replace('\r', ' ').replace('\n', ' '));
            typeText(text);
            break;
        }
        case 2051: {
            String text = in.str();
            m_server.log("SCRIPTKEYS " + text);
            typeText(text);
            break;
        }
        case 2014: {
            int cmd = in.u8();
            m_server.log("CLIENT command " + cmd + " "
                         + (cmd < CLIENT_COMMANDS.length ? CLIENT_COMMANDS[cmd] : "?"));
            if (cmd == 7 && m_strSession != null) {
                // CLIENT_POPUPKEYBOARD: the keyboard of the session, named after it
                String keyboard = m_strSession.indexOf('.') > 0
                    ? m_strSession.substring(0, m_strSession.indexOf('.')) : m_strSession;
                send(4011, new Out().str(keyboard));
                m_server.log("SENT keyboard " + keyboard);
            }
            break;
        }
        case 2020: {
            int modifiers = in.s16();
            int vkey = in.s16();
            m_server.log("VKEY modifiers=" + modifiers + " key=" + vkey);
            // on-screen keyboard keys type like the keyboard's own (modifier 1 = Shift)
            key(0, vkey, 0x02 | ((modifiers & 0x01) != 0 ? 0x04 : 0));
            break;
        }
        case 2018:
            m_server.log("CLIENT hold " + in.s16());
            break;
        case 2019: {
            StringBuffer sb = new StringBuffer("CLIENT mouse");
            String[] n = {"row", "col", "rows", "cols", "x", "y", "w", "h", "button", "pressed"};
            for (int i = 0; i < n.length && in.left() >= 2; i++)
                sb.append(' ').append(n[i]).append('=').append(in.s16());
            m_server.log(sb.toString());
            break;
        }
        case 2056:
            m_server.log("CLIENT macro " + in.str() + " " + in.str());
            break;
        case 2006:
            m_server.log("CLIENT ping");
            break;
        default:
            if (id >= 5000 && id <= 5999) {
                m_replies.add(new Object[] {Integer.valueOf(id), in});
                break;
            }
            StringBuffer sb = new StringBuffer("CLIENT unknown " + id);
            for (int i = 0; i < in.b.length && i < 32; i++)
                sb.append(' ').append(Integer.toHexString(in.b[i] & 0xFF));
            m_server.log(sb.toString());
        }
    }

    // 0 when right (null: not asked); WRSERR_INVALIDUSER (17) or WRSERR_INVALIDPASSWORD (9) otherwise
    private int checkCredentials(String user, String pwd)
    {
        if (user != null && !m_server.m_strUser.equalsIgnoreCase(user))
            return 17;
        if (pwd != null && !m_server.m_strPassword.equals(pwd))
            return 9;
        return 0;
    }

    // Waits for the client's reply with the given id (5001-5006).
    private In awaitReply(int id, long millis)
    {
        long end = System.currentTimeMillis() + millis;
        Vector others = new Vector();
        try {
            while (true) {
                long left = end - System.currentTimeMillis();
                Object[] r = left <= 0 ? null : (Object[])m_replies.poll(left, TimeUnit.MILLISECONDS);
                if (r == null)
                    return null;
                if (((Integer)r[0]).intValue() == id)
                    return (In)r[1];
                others.addElement(r);
            }
        }
        catch (InterruptedException e) {
            return null;
        }
        finally {
            for (int i = 0; i < others.size(); i++)
                m_replies.add(others.elementAt(i));
        }
    }

    // ------------------------------------------------------------- file cache

    // "$(webroot)\<product>\images\x.gif" -> "images/x.gif"
    static String relativePath(String path)
    {
        String p = path.replace('\\', '/');
        if (p.startsWith("$(webroot)/"))
            p = p.substring("$(webroot)/".length());
        int slash = p.indexOf('/');
        return slash < 0 ? p : p.substring(slash + 1);
    }

    // A file below dir, or null when the path leaves it.
    static File resolve(File dir, String rel)
    {
        if (dir == null)
            return null;
        try {
            File f = new File(dir, rel).getCanonicalFile();
            String root = dir.getCanonicalPath() + File.separator;
            return f.getPath().startsWith(root) ? f : null;
        }
        catch (IOException e) {
            return null;
        }
    }

    private void fileRequest(In in) throws IOException
    {
        in.s32();
        int n = in.s16();
        int bufSize = in.s16() & 0xFFFF;
        if (bufSize <= 0 || bufSize > 4096)
            bufSize = 4096;
        for (int k = 0; k < n; k++) {
            int id = in.s32();
            String path = in.str();
            int cachedTime = in.s32();
            String rel = relativePath(path);
            File f = resolve(m_server.m_filesDir, rel);
            byte[] data = null;
            long mtime = 0;
            if (f != null && f.isFile()) {
                mtime = f.lastModified() / 1000;
                if (cachedTime != 0 && mtime <= (cachedTime & 0xFFFFFFFFL)) {
                    m_server.log("FILE " + id + " " + rel + " current");
                    send(4021, new Out().i(1).s(1).i(id).b('C').s(0));
                    continue;
                }
                data = Files.readAllBytes(f.toPath());
            }
            else {
                data = generated(rel);
            }
            if (data == null) {
                // WFRERR_FILE_NOT_FOUND
                m_server.log("FILE " + id + " " + rel + " error 2");
                send(4021, new Out().i(1).s(1).i(id).b('E').s(2));
                continue;
            }
            sendFile(id, rel, data, bufSize);
        }
    }

    private void sendFile(int id, String rel, byte[] data, int chunk) throws IOException
    {
        int chunks = (data.length + chunk - 1) / chunk;
        Out o = new Out().i(chunks + 2).s(chunks + 2);
        o.i(id).b('S').s(8).l(data.length);
        for (int off = 0; off < data.length; off += chunk) {
            int len = Math.min(chunk, data.length - off);
            o.i(id).b('A').s(len).raw(data, off, len);
        }
        o.i(id).b('Z').s(0);
        send(4021, o);
        m_server.log("FILE " + id + " " + rel + " sent " + data.length);
    }

    // What this server makes itself when the --files folder lacks it: palette
    // pictures and on-screen keyboards.
    private byte[] generated(String rel)
    {
        if (rel.startsWith("keyboards/") && rel.endsWith(".txt"))
            return Keyboards.layout(rel.substring(10, rel.length() - 4));
        if (rel.startsWith("images/keyboard/") && rel.endsWith(".gif"))
            return Keyboards.image(rel.substring(16, rel.length() - 4));
        return paletteImage(rel);
    }

    // images/palette/<w>x<h>/<name>.gif of a palette this server sent: one button
    // per row, as ServerButton cuts it.
    private byte[] paletteImage(String rel)
    {
        String[] parts = rel.split("/");
        if (parts.length != 4 || !parts[0].equals("images") || !parts[1].equals("palette")
            || !parts[3].toLowerCase().endsWith(".gif"))
            return null;
        String name = parts[3].substring(0, parts[3].length() - 4);
        String[] labels = (String[])m_server.m_palettes.get(name);
        String[] size = parts[2].split("x");
        if (labels == null || size.length != 2)
            return null;
        int w, h;
        try {
            w = Integer.parseInt(size[0]);
            h = Integer.parseInt(size[1]);
        }
        catch (NumberFormatException e) {
            return null;
        }
        if (w <= 0 || h <= 0 || w > 2000 || h > 2000)
            return null;
        BufferedImage img = new BufferedImage(w, h * labels.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(8, h / 2)));
        FontMetrics fm = g.getFontMetrics();
        for (int i = 0; i < labels.length; i++) {
            g.setColor(Color.getHSBColor((float)i / labels.length, 0.4f, 0.9f));
            g.fill3DRect(0, i * h, w, h, true);
            g.setColor(Color.black);
            g.drawString(labels[i], Math.max(2, (w - fm.stringWidth(labels[i])) / 2),
                         i * h + (h + fm.getAscent() - fm.getDescent()) / 2);
        }
        g.dispose();
        return Keyboards.gif(img);
    }

    // -------------------------------------------------------- the host screen

    private void cmd(int op)
    {
        m_cs.write(op);
    }

    private void cmdShort(int v)
    {
        m_cs.write(v >> 8);
        m_cs.write(v);
    }

    private void color(int op, Color c)
    {
        cmd(op);
        m_cs.write(c.getRed());
        m_cs.write(c.getGreen());
        m_cs.write(c.getBlue());
    }

    private void attr(int a)
    {
        cmd('T');
        cmd(a);
    }

    // Sends what has been built and starts a new command stream.
    private synchronized void flush()
    {
        cmd('C');
        cmdShort(m_nRow);
        cmdShort(m_nCol);
        byte[] b = m_cs.toByteArray();
        m_cs = new ByteArrayOutputStream();
        try {
            send(4002, new Out().s(b.length).raw(b, 0, b.length));
        }
        catch (IOException e) {
            if (!m_socket.isClosed())
                m_server.log("ERROR send " + e);
        }
    }

    private void newline()
    {
        m_nCol = 0;
        if (m_nRow < m_nRows - 1) {
            m_nRow++;
            return;
        }
        // scroll the screen up one row at the bottom
        cmd('V');
        cmdShort(1);
        cmdShort(0);
        cmdShort(0);
        cmdShort(0);
        cmdShort(m_nRows - 1);
        cmdShort(m_nCols - 1);
        cmd(' ');
    }

    private synchronized void text(String s)
    {
        StringBuffer run = new StringBuffer();
        int runRow = m_nRow, runCol = m_nCol;
        for (int i = 0; i <= s.length(); i++) {
            char c = i < s.length() ? s.charAt(i) : '\n';
            boolean end = i == s.length();
            if (c == '\n' || m_nCol >= m_nCols) {
                if (run.length() > 0) {
                    cmd('A');
                    cmdShort(runRow);
                    cmdShort(runCol);
                    cmd('O');
                    byte[] b = run.toString().getBytes(StandardCharsets.ISO_8859_1);
                    cmdShort(b.length);
                    m_cs.write(b, 0, b.length);
                    run.setLength(0);
                }
                if (end)
                    break;
                newline();
                if (c == '\n')
                    continue;
            }
            if (run.length() == 0) {
                runRow = m_nRow;
                runCol = m_nCol;
            }
            run.append(c < 256 ? c : '?');
            m_nCol++;
        }
    }

    private synchronized void println(Color fg, String s)
    {
        color('F', fg);
        text(s);
        newline();
    }

    private synchronized void prompt()
    {
        if (m_nCol != 0)
            newline();
        color('F', new Color(0x40, 0xE0, 0x40));
        text(PROMPT);
        color('F', Color.white);
        flush();
    }

    private synchronized void startHost()
    {
        cmd('M');
        cmdShort(m_nRows);
        cmdShort(m_nCols);
        cmd(' ');
        cmd('S');
        cmd(1);
        cmd('Y');
        cmd(0);
        attr(0);
        color('B', Color.black);
        color('F', Color.lightGray);
        cmd('X');
        cmdShort(0);
        cmdShort(0);
        cmdShort(m_nRows - 1);
        cmdShort(m_nCols - 1);
        cmd(' ');
        cmd('L');
        cmd(1);
        cmd(0);
        cmd(1);
        m_nRow = 0;
        m_nCol = 0;
        // a double-wide title row
        cmd('W');
        cmdShort(0);
        cmd(2);
        color('F', Color.yellow);
        text("Persona stand-in");
        newline();
        color('F', Color.lightGray);
        text("Session " + m_strSession + ", user " + m_strUser + " (" + m_strKind
             + "). Type help and Enter.");
        newline();
        prompt();
    }

    private synchronized void key(int ch, int vkey, int flags)
    {
        if (m_strSession == null || (flags & 0x20) != 0)
            return;
        boolean isChar = (flags & 0x01) != 0;
        if ((isChar && (ch == 10 || ch == 13)) || vkey == 13) {
            enter();
            return;
        }
        if ((isChar && ch == 8) || vkey == 8) {
            if (m_line.length() == 0) {
                cmd('N');
                cmd(1);
                flush();
                return;
            }
            m_line.setLength(m_line.length() - 1);
            if (m_nCol > 0)
                m_nCol--;
            else if (m_nRow > 0) {
                m_nRow--;
                m_nCol = m_nCols - 1;
            }
            // delete the character, pulling the rest of the row left
            cmd('A');
            cmdShort(m_nRow);
            cmdShort(m_nCol);
            cmd('D');
            cmdShort(m_nCols - 1);
            cmdShort(1);
            cmd(' ');
            flush();
            return;
        }
        if (!isChar && (flags & 0x02) != 0) {
            ch = Keyboards.vkeyChar(vkey, (flags & 0x04) != 0);
            isChar = ch >= 0;
        }
        if (!isChar || ch < 32 || ch > 255 || ch == 127)
            return;
        m_line.append((char)ch);
        if (m_nCol >= m_nCols)
            newline();
        cmd('A');
        cmdShort(m_nRow);
        cmdShort(m_nCol);
        cmd('G');
        cmd(ch);
        m_nCol++;
        flush();
    }

    private synchronized void typeText(String text)
    {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\r')
                continue;
            if (c == '\n')
                enter();
            else
                key(c, 0, 1);
        }
    }

    private synchronized void enter()
    {
        final String line = m_line.toString();
        m_line.setLength(0);
        newline();
        flush();
        m_server.log("COMMAND " + line);
        m_worker.submit(new Runnable() {
            public void run() {
                try {
                    Commands.run(WtpSession.this, line);
                }
                catch (Exception e) {
                    m_server.log("ERROR command " + e);
                    error(e.toString());
                }
                prompt();
            }
        });
    }

    // ---------------------------------------------- helpers for the commands

    PersonaServer server()
    {
        return m_server;
    }

    synchronized void say(String s)
    {
        println(Color.lightGray, s);
        flush();
    }

    synchronized void error(String s)
    {
        cmd('N');
        cmd(1);
        println(new Color(0xFF, 0x60, 0x60), s);
        flush();
    }

    synchronized void heading(String s)
    {
        color('F', Color.cyan);
        attr(1);
        text(s);
        attr(0);
        newline();
        color('F', Color.cyan);
        cmd('A');
        cmdShort(m_nRow);
        cmdShort(0);
        cmd('R');
        cmdShort(Math.min(s.length(), m_nCols));
        cmd('-');
        newline();
    }

    synchronized void echoText(Color fg, Color bg, int attribute, String s)
    {
        color('F', fg);
        if (bg != null)
            color('B', bg);
        attr(attribute);
        text(s);
        attr(0);
        color('B', Color.black);
        newline();
    }

    synchronized void clearScreen()
    {
        color('B', Color.black);
        cmd('X');
        cmdShort(0);
        cmdShort(0);
        cmdShort(m_nRows - 1);
        cmdShort(m_nCols - 1);
        cmd(' ');
        m_nRow = 0;
        m_nCol = 0;
    }

    synchronized void beep(int n)
    {
        cmd('N');
        cmd(n);
    }

    synchronized void resize(int rows, int cols)
    {
        m_nRows = rows;
        m_nCols = cols;
        cmd('M');
        cmdShort(rows);
        cmdShort(cols);
        cmd(' ');
        m_nRow = 0;
        m_nCol = 0;
    }

    In reply(int id, long millis)
    {
        return awaitReply(id, millis);
    }

    void disconnect()
    {
        close();
    }

    static byte[] deflate(byte[] data)
    {
        Deflater d = new Deflater();
        d.setInput(data);
        d.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished())
            bos.write(buf, 0, d.deflate(buf));
        d.end();
        return bos.toByteArray();
    }
}
