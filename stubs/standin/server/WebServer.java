// Stand-in for the Persona server's web part: the cgi-bin programs the client's
// Session Selector calls (ListSessions.exe, StartSession.exe, answered as INI text
// like eltero.client.SessionSelector reads it) and the files below /Persona/
// (help pages, images) from the --files folder.
package standin.server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

class WebServer implements HttpHandler
{
    private PersonaServer m_server;
    private HttpServer m_http;

    WebServer(PersonaServer server)
    {
        m_server = server;
    }

    int open(InetSocketAddress address) throws IOException
    {
        m_http = HttpServer.create(address, 50);
        m_http.createContext("/", this);
        m_http.start();
        return m_http.getAddress().getPort();
    }

    void close()
    {
        m_http.stop(0);
    }

    public void handle(HttpExchange ex) throws IOException
    {
        String path = ex.getRequestURI().getPath();
        Hashtable query = parseQuery(ex.getRequestURI().getRawQuery());
        m_server.log("HTTP " + ex.getRequestMethod() + " " + ex.getRequestURI());
        try {
            String lower = path.toLowerCase();
            if (lower.endsWith("/cgi-bin/listsessions.exe"))
                reply(ex, 200, "text/plain", listSessions(query).getBytes("ISO-8859-1"));
            else if (lower.endsWith("/cgi-bin/startsession.exe"))
                startSession(ex, query);
            else
                sendFile(ex, path);
        }
        catch (RuntimeException e) {
            m_server.log("ERROR http " + e);
            reply(ex, 500, "text/plain", e.toString().getBytes("ISO-8859-1"));
        }
    }

    private static Hashtable parseQuery(String raw)
    {
        Hashtable h = new Hashtable();
        if (raw == null)
            return h;
        String[] parts = raw.split("&");
        for (int i = 0; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq < 0)
                continue;
            try {
                h.put(URLDecoder.decode(parts[i].substring(0, eq), "ISO-8859-1").toLowerCase(),
                      URLDecoder.decode(parts[i].substring(eq + 1), "ISO-8859-1"));
            }
            catch (Exception e) {
                h.put(parts[i].substring(0, eq).toLowerCase(), parts[i].substring(eq + 1));
            }
        }
        return h;
    }

    // The sessions are the .psa files in the --sessions folder.
    private String[] sessionNames()
    {
        Vector v = new Vector();
        File[] f = m_server.m_sessionsDir.listFiles();
        for (int i = 0; f != null && i < f.length; i++) {
            String n = f[i].getName();
            if (n.toLowerCase().endsWith(".psa"))
                v.addElement(n.substring(0, n.length() - 4));
        }
        String[] names = new String[v.size()];
        v.copyInto(names);
        Arrays.sort(names);
        return names;
    }

    private String listSessions(Hashtable query)
    {
        StringBuffer sb = new StringBuffer();
        Vector errors = new Vector();
        if (!"text".equalsIgnoreCase((String)query.get("format")))
            errors.addElement("Unsupported format " + query.get("format"));
        String wtp = (String)query.get("clientversionwtp");
        String build = (String)query.get("clientversionbuild");
        sb.append("[Errors]\r\nCount=").append(errors.size()).append("\r\n");
        for (int i = 0; i < errors.size(); i++)
            sb.append("Error").append(i).append('=').append(errors.elementAt(i)).append("\r\n");
        // the versions this server has for the client are the ones it reports
        sb.append("[ClientVersion]\r\n");
        sb.append("WTP=").append(wtp == null ? "1" : wtp).append("\r\n");
        sb.append("Build=").append(build == null ? "0" : build).append("\r\n");
        String base = (String)query.get("serverurl");
        if (base != null)
            sb.append("URL=").append(base).append("/client/index.html\r\n");
        String[] names = sessionNames();
        sb.append("[Sessions]\r\nCount=").append(names.length).append("\r\n");
        for (int i = 0; i < names.length; i++)
            sb.append("Session").append(i).append('=').append(names[i]).append(".stw\r\n");
        m_server.log("LISTSESSIONS " + names.length + " " + String.join(",", names));
        return sb.toString();
    }

    // Sends the session's .psa with ServerName and Port set to this server as the
    // client reached it (Host header; plain or SSL port as the file's UseSSL says).
    private void startSession(HttpExchange ex, Hashtable query) throws IOException
    {
        String name = (String)query.get("session");
        if (name != null && name.toLowerCase().endsWith(".stw"))
            name = name.substring(0, name.length() - 4);
        File f = name == null ? null : new File(m_server.m_sessionsDir, name + ".psa");
        if (f == null || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || !f.isFile()) {
            m_server.log("STARTSESSION " + name + " not found");
            reply(ex, 404, "text/plain", ("No session " + name).getBytes("ISO-8859-1"));
            return;
        }
        String[] lines = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").split("\r?\n");
        boolean ssl = true;
        for (int i = 0; i < lines.length; i++) {
            String l = lines[i].trim().toLowerCase();
            if (l.startsWith("usessl="))
                ssl = l.endsWith("=1") || l.endsWith("=true") || l.endsWith("=yes") || l.endsWith("=on");
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        int port = ssl ? m_server.getSslPort() : m_server.getPlainPort();
        StringBuffer sb = new StringBuffer();
        boolean inParams = false, done = false;
        for (int i = 0; i < lines.length; i++) {
            String l = lines[i].trim().toLowerCase();
            if (l.startsWith("[")) {
                if (inParams && !done) {
                    sb.append("ServerName=").append(host).append("\r\nPort=").append(port).append("\r\n");
                    done = true;
                }
                inParams = l.equals("[clientparameters]");
            }
            if (inParams && (l.startsWith("servername=") || l.startsWith("port=")))
                continue;
            sb.append(lines[i]).append("\r\n");
        }
        if (!done) {
            if (!inParams)
                sb.append("[ClientParameters]\r\n");
            sb.append("ServerName=").append(host).append("\r\nPort=").append(port).append("\r\n");
        }
        m_server.log("STARTSESSION " + name + " " + host + " port " + port);
        reply(ex, 200, "text/plain", sb.toString().getBytes("ISO-8859-1"));
    }

    // Files below /<product folder>/ come from the --files folder.
    private void sendFile(HttpExchange ex, String path) throws IOException
    {
        String rel = path;
        while (rel.startsWith("/"))
            rel = rel.substring(1);
        int slash = rel.indexOf('/');
        rel = slash < 0 ? rel : rel.substring(slash + 1);
        File f = WtpSession.resolve(m_server.m_filesDir, rel);
        if (f == null || !f.isFile()) {
            reply(ex, 404, "text/html",
                  ("<html><body>Not found: " + path + "</body></html>").getBytes("ISO-8859-1"));
            return;
        }
        String type = "application/octet-stream";
        String n = f.getName().toLowerCase();
        if (n.endsWith(".html") || n.endsWith(".htm"))
            type = "text/html";
        else if (n.endsWith(".gif"))
            type = "image/gif";
        else if (n.endsWith(".txt"))
            type = "text/plain";
        reply(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body)
        throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
