// Part of the Persona server stand-in: the commands of its tiny host application.
// Each typed line (words split at blanks, "double quotes" group) sends the server
// message the command names, built from its arguments, as the client's eltero.wtp
// readers read it; the client's answers are printed.
package standin.server;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import standin.server.WtpSession.In;
import standin.server.WtpSession.Out;

class Commands
{
    static final String[] HELP = {
        "help                          this list",
        "echo [-fg RRGGBB] [-bg RRGGBB] [-attr N] TEXT  text on the screen",
        "clear | size ROWS COLS | beep [N]",
        "dialog ID[@flags] TITLE SPEC... dialog 4012, shown by 4014 S, ended by a button",
        "  flags 1 titled, 2 notify on close, 4 focus on show, 8 auto size (default 3)",
        "  SPEC B:id:text[:alt] S|K|P|G:id:text E:id:style R|T:id:value:text",
        "       C:id:a|b:text O|L|V:id:a|b:default; TAG@flags (default 3)",
        "update ID SPEC...             4014: T:ctl:text I|E:ctl:0|1 V:ctl:n",
        "       L:ctl:a|b C:title F:ctl S O",
        "palette NAME LABEL... | unpalette    button palette 4008 / 4024",
        "pdf [-prompt] TEXT...         PDF print job; | starts a line",
        "la210 TEXT...                 LA210 print job; | starts a line",
        "url [abs|codebase|docbase] URL       show URL 4009",
        "msgbox TYPE TITLE TEXT...     message box 4006",
        "display on|off | crystal RRGGBB... (9) | keyboard PERSONALITY",
        "setvalue KEY VALUE... | getvalue KEY  client values 4015/4016",
        "printmode N | printer [NAME] | printchars TEXT... | formfeed",
        "savescreen | commands ID... | ping | disconnect"
    };

    static Vector split(String line)
    {
        Vector v = new Vector();
        StringBuffer cur = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
                if (cur == null)
                    cur = new StringBuffer();
            }
            else if (c == ' ' && !quoted) {
                if (cur != null)
                    v.addElement(cur.toString());
                cur = null;
            }
            else {
                if (cur == null)
                    cur = new StringBuffer();
                cur.append(c);
            }
        }
        if (cur != null)
            v.addElement(cur.toString());
        return v;
    }

    private static String rest(Vector a, int from)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = from; i < a.size(); i++) {
            if (i > from)
                sb.append(' ');
            sb.append((String)a.elementAt(i));
        }
        return sb.toString();
    }

    private static Color rgb(String s)
    {
        return new Color(Integer.parseInt(s.startsWith("#") ? s.substring(1) : s, 16));
    }

    static void run(WtpSession s, String line) throws IOException
    {
        Vector a = split(line);
        if (a.size() == 0)
            return;
        String c = ((String)a.elementAt(0)).toLowerCase();
        PersonaServer server = s.server();
        int n = a.size() - 1;
        try {
            if (c.equals("help")) {
                s.heading("Commands of the Persona server stand-in");
                for (int i = 0; i < HELP.length; i++)
                    s.say(HELP[i]);
            }
            else if (c.equals("echo")) {
                Color fg = Color.lightGray, bg = null;
                int attr = 0, i = 1;
                for (; i + 1 < a.size(); i += 2) {
                    String opt = (String)a.elementAt(i);
                    if (opt.equals("-fg"))
                        fg = rgb((String)a.elementAt(i + 1));
                    else if (opt.equals("-bg"))
                        bg = rgb((String)a.elementAt(i + 1));
                    else if (opt.equals("-attr"))
                        attr = Integer.decode((String)a.elementAt(i + 1)).intValue();
                    else
                        break;
                }
                s.echoText(fg, bg, attr, rest(a, i));
                server.log("SENT echo " + rest(a, i));
            }
            else if (c.equals("clear")) {
                s.clearScreen();
                server.log("SENT clear");
            }
            else if (c.equals("size") && n == 2) {
                s.resize(Integer.parseInt((String)a.elementAt(1)), Integer.parseInt((String)a.elementAt(2)));
                server.log("SENT size " + a.elementAt(1) + "x" + a.elementAt(2));
            }
            else if (c.equals("beep")) {
                s.beep(n > 0 ? Integer.parseInt((String)a.elementAt(1)) : 1);
                server.log("SENT beep");
            }
            else if (c.equals("dialog") && n >= 2)
                dialog(s, a);
            else if (c.equals("update") && n >= 2)
                update(s, a);
            else if (c.equals("palette") && n >= 2) {
                String name = (String)a.elementAt(1);
                String[] labels = new String[n - 1];
                for (int i = 0; i < labels.length; i++)
                    labels[i] = (String)a.elementAt(i + 2);
                server.m_palettes.put(name, labels);
                int w = 16, h = 28;
                for (int i = 0; i < labels.length; i++)
                    w = Math.max(w, 8 * labels[i].length() + 16);
                s.send(4008, new Out().s(labels.length).s(w).s(h).s(1).str(name));
                server.log("SENT palette " + name + " " + labels.length + " " + w + "x" + h);
                s.say("Palette " + name + " sent");
            }
            else if (c.equals("unpalette")) {
                s.send(4024, null);
                server.log("SENT unpalette");
            }
            else if (c.equals("pdf") && n >= 1)
                pdf(s, a);
            else if (c.equals("la210") && n >= 1)
                la210(s, rest(a, 1));
            else if (c.equals("url") && n >= 1) {
                int type = 0;
                String url = (String)a.elementAt(n);
                if (n >= 2) {
                    String t = ((String)a.elementAt(1)).toLowerCase();
                    type = t.equals("codebase") ? 1 : t.equals("docbase") ? 2 : 0;
                }
                s.send(4009, new Out().b(type).str(url));
                server.log("SENT url " + type + " " + url);
            }
            else if (c.equals("msgbox") && n >= 3) {
                int type = Integer.decode((String)a.elementAt(1)).intValue();
                s.send(4006, new Out().str((String)a.elementAt(2)).str(rest(a, 3)).s(type));
                server.log("SENT msgbox " + type);
                if ((type & 0xF) != 0) {
                    In r = s.reply(5001, 600000);
                    String answer = r == null ? "none" : String.valueOf(r.s16());
                    server.log("MSGBOX answer " + answer);
                    s.say("Message box answer: " + answer);
                }
            }
            else if (c.equals("display") && n == 1) {
                boolean show = !((String)a.elementAt(1)).equalsIgnoreCase("off");
                s.send(4017, new Out().bool(show));
                server.log("SENT display " + (show ? "on" : "off"));
            }
            else if (c.equals("crystal") && n >= 1) {
                Out o = new Out();
                for (int i = 0; i < 9; i++)
                    o.rgb(rgb((String)a.elementAt(1 + i % n)));
                s.send(4010, o);
                server.log("SENT crystal " + rest(a, 1));
            }
            else if (c.equals("setvalue") && n >= 1) {
                s.send(4015, new Out().str((String)a.elementAt(1)).str(rest(a, 2)));
                server.log("SENT setvalue " + a.elementAt(1) + " = " + rest(a, 2));
            }
            else if (c.equals("getvalue") && n == 1) {
                String key = (String)a.elementAt(1);
                s.send(4016, new Out().str(key));
                server.log("SENT getvalue " + key);
                In r = s.reply(5002, 30000);
                String v;
                if (r == null)
                    v = key + " no answer";
                else {
                    boolean has = r.bool();
                    String value = r.bytes(r.s16());
                    v = has ? key + " = " + value : key + " unset";
                }
                server.log("CLIENTVALUE " + v);
                s.say("Client value " + v);
            }
            else if (c.equals("keyboard") && n == 1) {
                s.send(4011, new Out().str((String)a.elementAt(1)));
                server.log("SENT keyboard " + a.elementAt(1));
            }
            else if (c.equals("printmode") && n == 1) {
                int mode = Integer.parseInt((String)a.elementAt(1));
                s.send(4019, new Out().s(mode));
                server.log("SENT printmode " + mode);
                In r = s.reply(5005, 30000);
                String v = r == null ? "none" : String.valueOf(r.bool());
                server.log("PRINTMODE " + mode + " allocated " + v);
                s.say("Print mode " + mode + " allocated: " + v);
            }
            else if (c.equals("printer")) {
                Out o = new Out().bool(n > 0);
                if (n > 0)
                    o.str(rest(a, 1));
                s.send(4018, o);
                server.log("SENT printer " + (n > 0 ? rest(a, 1) : "disconnected"));
            }
            else if (c.equals("printchars") && n >= 1) {
                byte[] b = (rest(a, 1) + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
                s.send(4020, new Out().s(b.length).raw(b, 0, b.length));
                server.log("SENT printchars " + b.length);
            }
            else if (c.equals("formfeed")) {
                s.send(4025, null);
                server.log("SENT formfeed");
            }
            else if (c.equals("savescreen")) {
                s.send(4026, null);
                server.log("SENT savescreen");
            }
            else if (c.equals("commands")) {
                Out o = new Out().s(n);
                for (int i = 1; i <= n; i++)
                    o.b(Integer.parseInt((String)a.elementAt(i)));
                s.send(4036, o);
                server.log("SENT commands " + rest(a, 1));
            }
            else if (c.equals("ping")) {
                s.send(4007, null);
                server.log("SENT ping");
            }
            else if (c.equals("disconnect")) {
                server.log("SENT disconnect");
                s.disconnect();
            }
            else {
                server.log("UNKNOWN " + line);
                s.error("Unknown command or arguments: " + line + " (try help)");
            }
        }
        catch (NumberFormatException e) {
            server.log("UNKNOWN " + line);
            s.error("Bad number in: " + line);
        }
    }

    // ------------------------------------------------------------- dialogs

    private static void writeText(ByteArrayOutputStream o, String text)
    {
        byte[] b = text.getBytes(StandardCharsets.ISO_8859_1);
        writeShort(o, b.length);
        o.write(b, 0, b.length);
    }

    private static void writeShort(ByteArrayOutputStream o, int v)
    {
        o.write(v >> 8);
        o.write(v);
    }

    private static void writeItems(ByteArrayOutputStream o, String items)
    {
        String[] it = items.length() == 0 ? new String[0] : items.split("\\|", -1);
        writeShort(o, it.length);
        for (int i = 0; i < it.length; i++)
            writeText(o, it[i]);
    }

    // the flags N of an "ID@N" or "TAG@N" spec; 3 without them
    private static int atFlags(String spec)
    {
        int at = spec.indexOf('@');
        return at > 0 ? Integer.decode(spec.substring(at + 1)).intValue() : 3;
    }

    private static void dialog(WtpSession s, Vector a) throws IOException
    {
        String idSpec = (String)a.elementAt(1);
        int id = Integer.parseInt(idSpec.split("@")[0]);
        int dialogFlags = atFlags(idSpec);
        String title = (String)a.elementAt(2);
        Vector buttons = new Vector();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // controls are stacked in dialog units: 7 from the edges, 4 apart
        int y = 7, defaultId = 0;
        ByteArrayOutputStream ctl = new ByteArrayOutputStream();
        for (int k = 3; k < a.size(); k++) {
            String spec = (String)a.elementAt(k);
            String head = spec.substring(0, spec.indexOf(':') < 0 ? spec.length() : spec.indexOf(':'));
            char tag = Character.toUpperCase(head.charAt(0));
            int flags = atFlags(head);
            String[] f;
            switch (tag) {
            case 'R': case 'T': case 'C': case 'O': case 'L': case 'V': case 'B':
                f = spec.split(":", 4);
                break;
            default:
                f = spec.split(":", 3);
            }
            int cid = Integer.parseInt(f[1]);
            int h = (tag == 'L' || tag == 'V') ? 40 : 14;
            ctl.write(tag);
            writeShort(ctl, cid);
            writeShort(ctl, 7);
            writeShort(ctl, y);
            writeShort(ctl, 186);
            writeShort(ctl, h);
            switch (tag) {
            case 'R':
            case 'T':
                writeShort(ctl, Integer.parseInt(f[2]));
                writeText(ctl, f.length > 3 ? f[3] : "");
                break;
            case 'C':
                writeItems(ctl, f[2]);
                writeText(ctl, f.length > 3 ? f[3] : "");
                break;
            case 'O':
            case 'L':
            case 'V':
                writeItems(ctl, f[2]);
                writeShort(ctl, f.length > 3 ? Integer.parseInt(f[3]) : -1);
                break;
            case 'B':
                writeText(ctl, f[2]);
                writeText(ctl, f.length > 3 ? f[3] : "");
                if (defaultId == 0)
                    defaultId = cid;
                buttons.addElement(Integer.valueOf(cid));
                break;
            case 'E':
                ctl.write(Integer.decode(f[2]).intValue());
                break;
            case 'G': case 'K': case 'P': case 'S':
                writeText(ctl, f.length > 2 ? f[2] : "");
                break;
            default:
                throw new NumberFormatException("tag " + tag);
            }
            ctl.write(flags);
            y += h + 4;
        }
        ctl.write('X');
        writeShort(ctl, defaultId);

        o.write('D');
        writeShort(o, id);
        writeShort(o, 200);
        writeShort(o, y + 7);
        writeShort(o, 0);
        writeShort(o, 0);
        o.write(1);
        writeText(o, title);
        o.write(dialogFlags);
        byte[] c = ctl.toByteArray();
        o.write(c, 0, c.length);
        byte[] d = o.toByteArray();
        s.m_dialogButtons.put(Integer.valueOf(id), buttons);
        s.send(4012, new Out().s(d.length).raw(d, 0, d.length));
        s.send(4014, new Out().s(id).s(1).b('S'));
        s.server().log("SENT dialog " + id + " " + (a.size() - 3) + " controls");
    }

    private static void update(WtpSession s, Vector a) throws IOException
    {
        int id = Integer.parseInt((String)a.elementAt(1));
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int k = 2; k < a.size(); k++) {
            String spec = (String)a.elementAt(k);
            char tag = Character.toUpperCase(spec.charAt(0));
            String[] f = spec.split(":", 3);
            o.write(tag);
            switch (tag) {
            case 'T':
                writeShort(o, Integer.parseInt(f[1]));
                writeText(o, f.length > 2 ? f[2] : "");
                break;
            case 'I':
            case 'E':
                writeShort(o, Integer.parseInt(f[1]));
                o.write(f.length > 2 && !f[2].equals("0") ? 1 : 0);
                break;
            case 'V':
                writeShort(o, Integer.parseInt(f[1]));
                writeShort(o, Integer.parseInt(f[2]));
                break;
            case 'L':
                writeShort(o, Integer.parseInt(f[1]));
                writeItems(o, f.length > 2 ? f[2] : "");
                break;
            case 'C':
                writeText(o, spec.length() > 2 ? spec.substring(2) : "");
                break;
            case 'F':
                writeShort(o, Integer.parseInt(f[1]));
                break;
            case 'S':
            case 'O':
                break;
            default:
                throw new NumberFormatException("tag " + tag);
            }
        }
        byte[] d = o.toByteArray();
        s.send(4014, new Out().s(id).s(d.length).raw(d, 0, d.length));
        s.server().log("SENT update " + id + " " + rest(a, 2));
    }

    // ------------------------------------------------------------- printing

    static byte[] makePdf(String[] lines)
    {
        StringBuffer content = new StringBuffer("BT /F1 12 Tf 72 720 Td 16 TL\n");
        for (int i = 0; i < lines.length; i++) {
            String t = lines[i].replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            content.append('(').append(t).append(") Tj T*\n");
        }
        content.append("ET\n");
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] "
                + "/Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "endstream"
        };
        StringBuffer pdf = new StringBuffer("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            String off = "0000000000" + offsets[i];
            pdf.append(off.substring(off.length() - 10)).append(" 00000 n \n");
        }
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\n");
        pdf.append("startxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void pdf(WtpSession s, Vector a) throws IOException
    {
        boolean prompt = ((String)a.elementAt(1)).equals("-prompt");
        String text = rest(a, prompt ? 2 : 1);
        byte[] pdf = makePdf(text.split("\\|"));
        byte[] z = WtpSession.deflate(pdf);
        s.send(4023, new Out().s(1));
        int chunk = 4000;
        for (int off = 0; off < z.length || off == 0; off += chunk) {
            int len = Math.min(chunk, z.length - off);
            Out o = new Out();
            if (off == 0)
                o.b('S').i(pdf.length).s(prompt ? 1 : 0);
            else
                o.b('A');
            o.s(len).raw(z, off, len);
            s.send(4022, o);
            if (z.length == 0)
                break;
        }
        s.send(4035, new Out().i(1));
        s.send(4022, new Out().b('Z'));
        s.send(4023, new Out().s(2));
        s.server().log("SENT pdf " + pdf.length + " bytes (" + z.length + " deflated) prompt=" + prompt);
        s.say("PDF print job sent (" + pdf.length + " bytes)");
    }

    private static void la210(WtpSession s, String text) throws IOException
    {
        PersonaServer server = s.server();
        s.send(4027, null);
        server.log("SENT la210 getprinter");
        In r = s.reply(5004, 600000);
        if (r == null) {
            server.log("LA210 no printer");
            s.error("No LA210 printer answer");
            return;
        }
        int w = r.s16(), h = r.s16(), xdpi = r.s16(), ydpi = r.s16();
        server.log("LA210 page " + w + "x" + h + " dpi " + xdpi + "x" + ydpi);
        if (w <= 0 || h <= 0) {
            s.say("LA210 printer refused");
            return;
        }
        s.send(4032, null);
        if (s.reply(5006, 30000) == null) {
            server.log("LA210 no document");
            s.error("LA210 document not started");
            return;
        }
        server.log("LA210 document started");
        // 10 characters per inch, 6 lines per inch, half-inch margins
        int cw = Math.max(1, xdpi / 10), lh = Math.max(1, ydpi / 6);
        s.send(4029, new Out().s(cw).s(lh).b(0).b(0));
        String[] lines = text.split("\\|");
        for (int i = 0; i < lines.length; i++) {
            byte[] b = lines[i].getBytes(StandardCharsets.ISO_8859_1);
            s.send(4030, new Out().s(xdpi / 2).s(ydpi / 2 + i * lh).s(b.length).raw(b, 0, b.length));
        }
        s.send(4031, null);
        s.send(4033, null);
        s.send(4028, null);
        server.log("SENT la210 " + lines.length + " lines");
        s.say("LA210 print job sent (" + lines.length + " lines)");
    }
}
