/*
 * Tests server dialogs end to end by acting as the WTP server on a loopback socket. A daemon
 * thread accepts the one client connection, answers the logon frames with fixed replies and queues
 * the payload of every 2042 frame the client sends. The session is built over a dynamic proxy that
 * passes dialog messages to a shared DialogManager, which is assigned before the session's message
 * handler is started. Each test encodes a dialog with Data, sends it through describe and update,
 * waits for the window, then checks the AWT controls or drives them on the event thread and reads
 * back the queued 2042 payloads.
 */
package eltero.client.serverdialog;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import eltero.util.BaseApplication;
import eltero.wtp.ClientMessageTarget;
import eltero.wtp.CommandStreamTarget;
import eltero.wtp.DataReply;
import eltero.wtp.DialogDataReply;
import eltero.wtp.WtpClientSession;

/**
 * Server dialogs over a loopback WTP connection: the test plays the server, sends the
 * dialog descriptions (4012) and updates (4014), and captures the client's 2042 frames.
 */
class DialogManagerTest
{
    /**
     * Bound to an ephemeral loopback port. Its port is what the session connects to.
     */
    static ServerSocket server;
    /**
     * Set by the serving thread once the client connects. send writes every server frame here.
     */
    static OutputStream toClient;
    /**
     * Filled by the serving thread and drained by awaitRequest, so the two threads need no other
     * locking.
     */
    static final BlockingQueue<byte[]> requests = new LinkedBlockingQueue<byte[]>();
    static WtpClientSession wtp;
    static DialogManager manager;
    static Frame parent;

    /**
     * Builds the whole connection once for every test. Each test reuses the one session, manager
     * and parent frame, so a dialog left open can still be found by a later test's window search.
     */
    @BeforeAll
    static void connect() throws Exception
    {
        // Port 0 takes any free port. A backlog of 1 is enough because only one client connects.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(DialogManagerTest::serve);
        // As a daemon, a serving thread blocked on read never keeps the JVM alive after the tests.
        serving.setDaemon(true);
        serving.start();

        // A stub application: documents, PDFs and sounds do nothing, and it always reports itself
        // active, not destroyed and a standalone application.
        BaseApplication app = new BaseApplication(null, new URL("http://127.0.0.1:1/Persona/"), null, 0,
            "eltero.properties.PersonaStringsBundle", "eltero.properties.PersonaErrorsBundle",
            "eltero.properties.PersonaImagesBundle", "eltero.properties.PersonaHTMLURLsBundle",
            "eltero.properties.PersonaSoundsBundle", Locale.ENGLISH) {
            public boolean isDestroyed() { return false; }
            public boolean isApplication() { return true; }
            public void showPDFDocument(String s) {}
            public void showDocument(URL url) {}
            public void showDocument(URL url, String s) {}
            public void playSound(URL url) {}
            public boolean isActive() { return true; }
        };
        // Its 640x480 bounds match the point and size passed with each dialog below. Its enabled
        // state shows whether a dialog that takes the focus blocks it.
        parent = new Frame("parent");
        parent.setBounds(0, 0, 640, 480);
        // the client's message target hands the dialog messages to the manager, as the client does
        Object target = Proxy.newProxyInstance(DialogManagerTest.class.getClassLoader(),
            new Class[] { ClientMessageTarget.class, CommandStreamTarget.class }, (proxy, m, a) -> {
                // Only the two dialog callbacks do work. Both are invoked with the client's own
                // message as their first argument.
                switch (m.getName()) {
                case "handleDialogBox":
                    manager.handleDialogBox((DataReply)a[0], parent, parent, new Point(0, 0), new Dimension(640, 480));
                    return null;
                case "handleDialogBoxUpdate":
                    manager.handleDialogBoxUpdate((DialogDataReply)a[0]);
                    return null;
                // The Object methods are answered here so that the proxy can be hashed, compared
                // and printed without reaching the manager.
                case "hashCode":
                    return 0;
                case "equals":
                    return proxy == a[0];
                case "toString":
                    return "target";
                }
                // Every other call is ignored. A primitive boolean result must not be null, since
                // a proxy that returns null for a primitive return type throws
                // NullPointerException.
                return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
            });
        wtp = new WtpClientSession((ClientMessageTarget)target, (CommandStreamTarget)target);
        // The logon runs against the serving thread, which answers 2074, 2073 and 2061. The test
        // requires init to report 0.
        assertEquals(0, wtp.init("127.0.0.1", "Java", (short)2538, "user", "pw", false, false, 1, "test.psa",
            "English", server.getLocalPort(), null, null, false));
        manager = new DialogManager(app, wtp);
        // Started only once the manager exists, because the proxy dereferences the manager field
        // on each dialog message.
        wtp.startServerMessageHandler();
    }

    /**
     * Closes the session first, then the listening socket, then disposes every AWT window so that
     * no dialog outlives the test class.
     */
    @AfterAll
    static void disconnect() throws Exception
    {
        wtp.disconnect();
        server.close();
        for (Window w : Window.getWindows())
            w.dispose();
    }

    // the server's side: answers the logon, keeps each 2042 payload
    static void serve()
    {
        // Frames have an 8-byte header: the marker byte -2, an int length that counts the header,
        // one byte and a short message id. The loop stops on any other marker, and a closed stream
        // ends it through the catch.
        try (Socket s = server.accept()) {
            toClient = s.getOutputStream();
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (in.readByte() == -2) {
                // The length includes the 8 header bytes. A frame of length 20 therefore carries
                // 12 body bytes.
                byte[] body = new byte[in.readInt() - 8];
                // The single byte after the length is skipped unread.
                in.readByte();
                short id = in.readShort();
                in.readFully(body);
                // Each logon request gets its matching fixed reply. Only 2042 payloads are kept
                // for the tests, and every other id is dropped.
                if (id == 2074)
                    send(3054, new Data().s(1).s(0));
                else if (id == 2073)
                    send(3053, new Data().b(1).b(1).s(0).i(0).str("").str("").str("").str("").str("").i(0));
                else if (id == 2061)
                    send(3043, new Data().b(1).s(0));
                else if (id == 2042)
                    requests.put(body);
            }
        } catch (Exception e) {
            // connection closed
        }
    }

    /**
     * Synchronized because the serving thread and the test thread both write frames. Without it
     * the header of one frame could interleave with the body of another.
     */
    static synchronized void send(int id, Data payload) throws IOException
    {
        byte[] body = payload.bytes();
        // Mirrors the header that serve parses. A 10-byte body gives a length field of 18 and a
        // zero flag byte.
        Data frame = new Data().b(-2).i(body.length + 8).b(0).s(id);
        toClient.write(frame.bytes());
        toClient.write(body);
        toClient.flush();
    }

    // big-endian fields, as WTP writes them
    static class Data
    {
        /**
         * DataOutputStream does no buffering, so bytes() sees every field as soon as it has been
         * written.
         */
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        Data b(int v) throws IOException { out.writeByte(v); return this; }
        Data s(int v) throws IOException { out.writeShort(v); return this; }
        Data i(int v) throws IOException { out.writeInt(v); return this; }
        /**
         * The length is a short char count, followed by one byte per char (the low byte). The
         * count matches the byte count only for chars below 256.
         */
        Data str(String v) throws IOException { out.writeShort(v.length()); out.writeBytes(v); return this; }
        /**
         * A short count, followed by each string in str's form.
         */
        Data strs(String... v) throws IOException { s(v.length); for (String x : v) str(x); return this; }
        /**
         * The common prefix of each control: the tag char as a byte, then the control id and its
         * x, y, width and height as shorts, in dialog units.
         */
        Data ctl(char tag, int id, int x, int y, int w, int h) throws IOException { return b(tag).s(id).s(x).s(y).s(w).s(h); }
        byte[] bytes() { return bytes.toByteArray(); }
    }

    /**
     * Sends a whole dialog description as message 4012: a short byte count, then the description
     * bytes.
     */
    static void describe(Data dialog) throws IOException
    {
        byte[] d = dialog.bytes();
        send(4012, withBytes(new Data().s(d.length), d));
    }

    /**
     * Appends raw bytes after the fields already written to head and returns head for chaining.
     */
    static Data withBytes(Data head, byte[] d) throws IOException
    {
        head.out.write(d);
        return head;
    }

    /**
     * Sends message 4014: the dialog id, a short byte count, then the update entries, each a tag
     * char followed by its fields.
     */
    static void update(int dialogId, Data updates) throws IOException
    {
        byte[] d = updates.bytes();
        send(4014, withBytes(new Data().s(dialogId).s(d.length), d));
    }

    /**
     * Polls the open windows every 50 ms, for about five seconds in all.
     */
    static Window awaitWindow(Predicate<Window> which) throws Exception
    {
        for (int n = 0; n < 100; n++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && which.test(w)) {
                    // An empty task is run through the event queue, so events already queued, such
                    // as layout, are handled before the window is inspected.
                    EventQueue.invokeAndWait(() -> {});
                    return w;
                }
            Thread.sleep(50);
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("the dialog did not show");
        return null;
    }

    /**
     * Looks only at the direct children of the window's first component. isInstance also matches
     * subclasses, and index counts only the matches: with index 1, the first match tests 1 and
     * leaves 0, so the second match is returned.
     */
    static <T> T find(Window w, Class<T> type, int index)
    {
        Container panel = (Container)w.getComponent(0);
        for (Component c : panel.getComponents())
            if (type.isInstance(c) && index-- == 0)
                return type.cast(c);
        fail("no " + type.getSimpleName());
        return null;
    }

    // the next 2042 payload other than a focus report (type 3) or a moved window's notice (type 4),
    // which the window system sends when it pleases
    static DataInputStream awaitRequest() throws Exception
    {
        // Each payload starts with the dialog id and the control id, two shorts, so body[4] is the
        // type byte that comes after them.
        while (true) {
            // A missing request fails after five seconds instead of blocking forever.
            byte[] body = requests.poll(5, TimeUnit.SECONDS);
            assertNotNull(body, "no 2042 request");
            if (body[4] != 3 && body[4] != 4)
                return new DataInputStream(new java.io.ByteArrayInputStream(body));
        }
    }

    /**
     * Polls up to 100 times at 50 ms. The final assert reports a change that never came.
     */
    static void awaitUpdated(java.util.function.BooleanSupplier done) throws Exception
    {
        // Stops as soon as the condition holds.
        for (int n = 0; n < 100 && !done.getAsBoolean(); n++)
            Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }

    /**
     * Sends a dialog with one control of every kind and checks each control's class, state and,
     * for two of them, its pixel bounds.
     */
    @Test
    void aDescriptionBuildsEachControlWhereAndAsItSays() throws Exception
    {
        // Header: the 'D' tag, dialog id 7, size 200x120, position 12,16, a byte, the title, and a
        // byte.
        Data d = new Data().b('D').s(7).s(200).s(120).s(12).s(16).b(1).str("All kinds").b(1);
        // "&One" must show as "One". This radio carries bit 4 and the test expects it checked,
        // unlike "Two".
        d.ctl('R', 10, 4, 4, 60, 10).s(1).str("&One").b(1 | 2 | 4);
        d.ctl('R', 11, 4, 16, 60, 10).s(1).str("Two").b(1 | 2);
        d.ctl('C', 12, 70, 4, 50, 40).strs("a", "b").str("b").b(1 | 2);
        d.ctl('O', 13, 70, 20, 50, 40).strs("x", "y", "z").s(1).b(1 | 2);
        // The ampersand is removed from this label too, giving "OK".
        d.ctl('B', 14, 130, 4, 40, 14).str("&OK").str("").b(1 | 2 | 4);
        d.ctl('B', 15, 130, 20, 40, 14).str("Pic").str("ok.gif").b(1 | 2 | 8);
        d.ctl('G', 16, 2, 30, 100, 60).str("Group").b(1 | 2);
        d.ctl('E', 17, 4, 100, 100, 8).b(40).b(1);
        d.ctl('K', 18, 4, 40, 60, 10).str("Check").b(1 | 2 | 4);
        d.ctl('P', 19, 130, 40, 20, 20).str("logo.gif").b(1);
        d.ctl('T', 20, 4, 54, 60, 12).s(30).str("hello").b(1 | 2);
        d.ctl('T', 21, 4, 68, 60, 24).s(200).str("two\nlines").b(1 | 2 | 4);
        // Bit 0x40 is the only difference from control 20, and the test expects '*' as its echo
        // char.
        d.ctl('T', 22, 70, 54, 50, 12).s(8).str("secret").b(1 | 2 | 0x40);
        d.ctl('S', 23, 70, 70, 50, 8).str("Static").b(1 | 2);
        d.ctl('L', 24, 130, 64, 60, 30).strs("p", "q", "r").s(2).b(1 | 2);
        // Tree rows are given as strings with a numeric prefix and a comma.
        d.ctl('V', 25, 70, 82, 50, 30).strs("0,root", "1,leaf").s(0).b(1 | 2);
        // The 'X' entry ends the description and names control 14. Other tests pass -1 there.
        d.b('X').s(14);
        describe(d);
        // The 'S' update is sent before the test waits for the window, and each test follows this
        // order.
        update(7, new Data().b('S'));

        Window w = awaitWindow(x -> x instanceof DialogWindow && "All kinds".equals(((DialogWindow)x).getTitle()));
        FontMetrics fm = w.getFontMetrics(w.getFont());
        String sample = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // The average width of 52 letters, rounded to the nearest pixel. For example, a sample
        // width of 390 gives (390 + 26) / 52 = 8.
        int cw = (fm.stringWidth(sample) + sample.length() / 2) / sample.length(), ch = fm.getHeight();
        // header: the size first (the panel's), then the position
        assertEquals(new Dimension((200 * cw + 3) / 4, (120 * ch + 7) / 8), w.getComponent(0).getSize());

        DialogRadioButton one = find(w, DialogRadioButton.class, 0), two = find(w, DialogRadioButton.class, 1);
        assertEquals("One", one.getLabel());
        assertTrue(one.getState());
        // Radio buttons of one dialog share one CheckboxGroup.
        assertSame(one.getCheckboxGroup(), two.getCheckboxGroup());
        // radio buttons: one dialog unit higher and two taller than given
        assertEquals(new Rectangle(cw, (3 * ch + 7) / 8, 15 * cw, (12 * ch + 7) / 8), one.getBounds());
        assertEquals("b", find(w, DialogChoice.class, 0).getText());
        ChoiceControl dropDown = find(w, ChoiceControl.class, 0);
        assertEquals(1, dropDown.getSelectedIndex());
        // Unlike the radio button, the drop-down keeps its given rectangle. With cw 8 and ch 16
        // that is (140, 40, 100, 80).
        assertEquals(new Rectangle((70 * cw + 3) / 4, (20 * ch + 7) / 8, (50 * cw + 3) / 4, (40 * ch + 7) / 8), dropDown.getBounds());
        assertEquals("OK", find(w, DialogPlainButton.class, 0).getText());
        assertEquals("ok.gif", find(w, DialogImageButton.class, 0).getText());
        assertEquals(40, find(w, DialogProgressBar.class, 0).getValue());
        assertTrue(find(w, DialogCheckbox.class, 0).getState());
        assertEquals("hello", find(w, DialogPasswordField.class, 0).getText());
        assertEquals('*', find(w, DialogPasswordField.class, 1).getEchoChar());
        assertEquals("two\nlines", find(w, DialogTextField.class, 0).getText());
        assertEquals(2, find(w, ListControl.class, 0).getSelectedIndex());
        assertNotNull(find(w, DialogTree.class, 0));
    }

    /**
     * Checks each update tag against one dialog, then closes it with 'O'.
     */
    @Test
    void updatesChangeTheControlsAndCloseTheDialog() throws Exception
    {
        // untitled (PlainDialogWindow), takes the focus on show: the parent is disabled while it shows
        Data d = new Data().b('D').s(8).s(150).s(80).s(-2).s(-2).b(0).str("").b(4);
        d.ctl('T', 30, 4, 4, 60, 12).s(30).str("old").b(1 | 2);
        d.ctl('K', 31, 4, 20, 60, 10).str("Check").b(1 | 2);
        d.ctl('B', 32, 70, 4, 40, 14).str("Go").str("").b(1 | 2);
        d.ctl('O', 33, 70, 20, 50, 40).strs("x").s(0).b(1 | 2);
        // No 'X' control here, which is given as -1.
        d.b('X').s(-1);
        describe(d);
        update(8, new Data().b('S'));
        Window w = awaitWindow(x -> x instanceof PlainDialogWindow);
        // Already disabled once the window has shown.
        assertFalse(parent.isEnabled());

        TextField text = find(w, DialogPasswordField.class, 0);
        Checkbox check = find(w, DialogCheckbox.class, 0);
        DialogPlainButton button = find(w, DialogPlainButton.class, 0);
        ChoiceControl choice = find(w, ChoiceControl.class, 0);
        update(8, new Data().b('T').s(30).str("new text").b('V').s(31).s(1).b('I').s(32).b(0)
            .b('E').s(30).b(0).b('L').s(33).strs("u", "v", "w"));
        // The test waits only for the last entry and checks the others at once, so it relies on
        // the earlier entries having been applied by then.
        awaitUpdated(() -> choice.getItemCount() == 3);
        assertEquals("new text", text.getText());
        assertTrue(check.getState());
        assertFalse(button.isVisible());
        assertFalse(text.isEnabled());
        assertEquals("v", choice.getItem(1));

        update(8, new Data().b('O'));
        awaitUpdated(() -> !w.isDisplayable());
        // Polled rather than checked at once, because the parent is enabled after the window stops
        // being displayable.
        awaitUpdated(() -> parent.isEnabled());   // the reader thread enables it after it closed the dialog
    }

    /**
     * Drives each kind of input on the event thread and decodes the 2042 payload it produces:
     * dialog id, control id, type byte, then a short.
     */
    @Test
    void theUsersInputIsSentToTheServer() throws Exception
    {
        Data d = new Data().b('D').s(9).s(150).s(80).s(-2).s(-2).b(0).str("Input").b(1);
        d.ctl('B', 40, 4, 4, 40, 14).str("OK").str("").b(1 | 2 | 4);
        d.ctl('L', 41, 4, 20, 60, 30).strs("p", "q", "r").s(0).b(1 | 2);
        d.ctl('T', 42, 70, 4, 60, 12).s(30).str("abc").b(1 | 2);
        d.ctl('V', 43, 70, 20, 60, 40).strs("0,root", "1,leaf").s(0).b(1 | 2);
        d.b('X').s(40);
        describe(d);
        update(9, new Data().b('S'));
        Window w = awaitWindow(x -> x instanceof DialogWindow && "Input".equals(((DialogWindow)x).getTitle()));

        DialogPlainButton button = find(w, DialogPlainButton.class, 0);
        // Run through invokeAndWait so the event is handled on the AWT thread before the test
        // waits for the request.
        EventQueue.invokeAndWait(() -> button.processActionEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "")));
        DataInputStream r = awaitRequest();
        // A button press is reported as type 1 with a value of 0.
        assertArrayEquals(new int[] { 9, 40, 1, 0 }, new int[] { r.readShort(), r.readShort(), r.readByte(), r.readShort() });

        ListControl list = find(w, ListControl.class, 0);
        // Selecting row 2 is reported as type 2 with the index 2.
        EventQueue.invokeAndWait(() -> list.dispatchEvent(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, 2, ItemEvent.SELECTED)));
        r = awaitRequest();
        assertArrayEquals(new int[] { 9, 41, 2, 2 }, new int[] { r.readShort(), r.readShort(), r.readByte(), r.readShort() });

        DialogPasswordField field = find(w, DialogPasswordField.class, 0);
        EventQueue.invokeAndWait(() -> {
            field.setText("typed");
            field.processFocusEvent(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        });
        r = awaitRequest();
        // 0x81 is negative as a signed byte (-127), hence the mask. The short that follows is the
        // text length, 5 for "typed".
        assertArrayEquals(new int[] { 9, 42, 0x81, 5 }, new int[] { r.readShort(), r.readShort(), r.readByte() & 0xFF, r.readShort() });
        // Whatever follows the length is the text itself.
        assertEquals("typed", new String(r.readAllBytes()));

        // a click on the tree's second row selects "leaf": an action of the tree
        DialogTree tree = find(w, DialogTree.class, 0);
        // One row is the font height plus 2 pixels. With a font height of 15 a row is 17, and the
        // click lands at y = 17 + 8 = 25, inside the second row.
        int row = tree.getFontMetrics(tree.getFont()).getHeight() + 2;
        EventQueue.invokeAndWait(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, 40, row + row / 2, 1, false)));
        r = awaitRequest();
        assertArrayEquals(new int[] { 9, 43, 1, 0 }, new int[] { r.readShort(), r.readShort(), r.readByte(), r.readShort() });
    }

    /**
     * AWT Lists fire ActionEvent on a double click, so dispatching one to the list stands in for
     * that click.
     */
    @Test
    void aDoubleClickedListItemPressesTheDefaultButton() throws Exception
    {
        Data d = new Data().b('D').s(10).s(150).s(80).s(-2).s(-2).b(0).str("Double").b(1);
        d.ctl('B', 50, 4, 4, 40, 14).str("OK").str("").b(1 | 2 | 4);
        d.ctl('L', 51, 4, 20, 60, 30).strs("p", "q").s(0).b(1 | 2);
        d.b('X').s(50);
        describe(d);
        update(10, new Data().b('S'));
        Window w = awaitWindow(x -> x instanceof DialogWindow && "Double".equals(((DialogWindow)x).getTitle()));
        ListControl list = find(w, ListControl.class, 0);
        EventQueue.invokeAndWait(() -> list.dispatchEvent(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "q")));
        DataInputStream r = awaitRequest();
        // The request names control 50, the 'X' control, instead of the list's own id 51.
        assertArrayEquals(new int[] { 10, 50, 1, 0 }, new int[] { r.readShort(), r.readShort(), r.readByte(), r.readShort() });
        update(10, new Data().b('O'));   // closed, so that the dialogs of the other tests are alone
        awaitUpdated(() -> !w.isDisplayable());
    }

    /**
     * "ab" comes first and starts with "a", so only an exact comparison selects index 1 when the
     * text is "a".
     */
    @Test
    void settingTheTextSelectsTheItemThatMatchesItExactly() throws Exception
    {
        Data d = new Data().b('D').s(11).s(150).s(80).s(-2).s(-2).b(0).str("Exact").b(1);
        d.ctl('O', 60, 4, 4, 60, 40).strs("ab", "a").s(0).b(1 | 2);
        d.ctl('L', 61, 4, 50, 60, 30).strs("ab", "a").s(0).b(1 | 2);
        d.b('X').s(-1);
        describe(d);
        update(11, new Data().b('S'));
        Window w = awaitWindow(x -> x instanceof DialogWindow && "Exact".equals(((DialogWindow)x).getTitle()));
        ChoiceControl choice = find(w, ChoiceControl.class, 0);
        ListControl list = find(w, ListControl.class, 0);
        update(11, new Data().b('T').s(60).str("a").b('T').s(61).str("a"));
        // Both controls must move to "a" at index 1. A prefix match would leave them on "ab" at
        // index 0.
        awaitUpdated(() -> choice.getSelectedIndex() == 1 && list.getSelectedIndex() == 1);
        update(11, new Data().b('O'));
        awaitUpdated(() -> !w.isDisplayable());
    }
}
