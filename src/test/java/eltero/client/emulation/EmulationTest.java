/*
 * Drives EmulScreen, the terminal grid, through a test Host that plays the client panel's part,
 * against a PersonaServer that accepts one user name and password. The numbered tests share one
 * connected screen and run in @Order, each building on the state the last one left: logon, held
 * screen, history and so on. Tests without an order, those on printing, run after the numbered
 * ones. Command streams are built byte by byte with Stream and fed straight to
 * handleCommandStream; glyphs are checked by painting the screen into an image and counting pixels
 * with inkIn. Windows are found by polling (await), and dialogs are filled and answered through
 * submit and press.
 */
package eltero.client.emulation;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import eltero.graphics.MessageBoxDialog;
import eltero.graphics.PScrollBar;
import eltero.password.ChangePasswordDialog;
import eltero.password.PasswordDialog;
import eltero.util.BaseApplication;
import eltero.wtp.ClientMessageTarget;
import eltero.wtp.CommandStreamReply;
import eltero.wtp.CommandStreamTarget;
import standin.server.PersonaServer;

/* The terminal screen EmulScreen as the client joins it, against the server stand-in:
   logon, the command stream, typing, paste, selection and change of password.
   The tests run in order on one session; the change of password comes last. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EmulationTest
{
    static final String USER = "alice", PASSWORD = "secret";
    /**
     * Cells are 8 × 20 pixels, so the screen is 640 × 480. inkIn and mouse turn a row and column
     * into pixels with these numbers, so they rely on EmulScreen drawing cells of exactly this
     * size.
     */
    static final int COLS = 80, ROWS = 24, CELL_W = 8, CELL_H = 20;

    static PersonaServer server;
    static BaseApplication app;
    static Frame frame;
    static Host host;
    /**
     * Volatile because showDocument may run on a thread other than the test's, which reads it
     * after the link click.
     */
    static volatile URL shown;

    @BeforeAll
    static void start() throws Exception
    {
        // The server accepts only this user and password. That lets the first logon be refused and
        // the second granted.
        server = PersonaServer.start("--plain", "0", "--ssl", "0", "--http", "0",
                                     "--user", USER, "--password", PASSWORD);
        // Every bundle base URL points at the server's HTTP port under /Persona/.
        URL base = new URL("http://127.0.0.1:" + server.getHttpPort() + "/Persona/");
        app = new BaseApplication(base, base, base, 2,
                "eltero.properties.PersonaStringsBundle", "eltero.properties.PersonaErrorsBundle",
                "eltero.properties.PersonaImagesBundle", "eltero.properties.PersonaHTMLURLsBundle",
                "eltero.properties.PersonaSoundsBundle", Locale.ENGLISH) {
            public boolean isDestroyed() { return false; }
            public boolean isActive() { return true; }
            public boolean isApplication() { return true; }
            public void showPDFDocument(String s) {}
            public void showDocument(URL url) {}
            // Records the URL so the link test can check what was opened.
            public void showDocument(URL url, String s) { shown = url; }
            public void playSound(URL url) {}
        };
        host = new Host();
        frame = new Frame();
        // A null layout lets setBounds below place the screen exactly inside the insets. The frame
        // is 40 and 60 pixels larger, 680 × 540, to leave room for its border.
        frame.setLayout(null);
        frame.add(host.screen);
        frame.setSize(COLS * CELL_W + 40, ROWS * CELL_H + 60);
        frame.setVisible(true);
        // The insets are known only once the frame is visible, hence this comes after setVisible.
        host.screen.setBounds(frame.getInsets().left, frame.getInsets().top, COLS * CELL_W, ROWS * CELL_H);
    }

    @AfterAll
    static void stop()
    {
        // Disconnects the shared screen before the frame and the server go.
        host.screen.disconnect();
        frame.dispose();
        server.stop();
    }

    @Test @Order(1)
    void logonRetriesAfterAWrongPasswordAndStartsTheSession() throws Exception
    {
        host.screen.connect();
        submit(await(PasswordDialog.class), app.getString(4), USER, "wrong");
        assertNotNull(server.awaitLine("LOGON " + USER + " refused", 5000));
        MessageBoxDialog box = await(MessageBoxDialog.class);
        /* closed again until the logon window is back: a close before the box's modal loop has started ends nothing */
        for (int i = 0; i < 100 && !java.util.Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof PasswordDialog && w.isShowing()); i++) {
            // A close request every 100 ms, up to 100 times, until the logon window shows again.
            box.dispatchEvent(new WindowEvent(box, WindowEvent.WINDOW_CLOSING));
            Thread.sleep(100);
        }

        submit(await(PasswordDialog.class), app.getString(4), USER, PASSWORD);
        assertNotNull(server.awaitLine("LOGON " + USER + " granted", 5000));
        // The latch is counted down in emulWinConnected, called once the session is up.
        assertTrue(host.connected.await(10, TimeUnit.SECONDS));
        assertTrue(host.screen.isConnected());
        // The first 16 characters of row 0 must be the server's banner.
        awaitTrue(() -> "Persona stand-in".equals(host.screen.getScreenData(0, 0, 16)));
    }

    @Test @Order(2)
    void commandStreamLeavesTextAttributesAndCursorInTheGrid() throws Exception
    {
        EmulScreen screen = host.screen;
        Stream s = new Stream();
        // Traced row by row. Row 1: "Hello world", then "Hello, world" after the insert at column
        // 5, then "world" after deleting 7 from column 0. Row 2: "ABxxx". Row 3: "gone", then
        // cleared. The scroll then moves rows 0..2 up one, so "world" ends on row 0, "ABxxx" on
        // row 1, and row 2 is filled with blanks.
        s.op('M').s(ROWS).s(COLS).b(' ');
        s.op('F').rgb(0xffffff).op('B').rgb(0).op('T').b(0);
        s.op('X').s(0).s(0).s(ROWS - 1).s(COLS - 1).b(' ');
        s.op('A').s(1).s(0).text("Hello world");
        s.op('A').s(1).s(5).op('I').s(COLS - 1).s(1).b(',');            /* Hello, world */
        s.op('A').s(1).s(0).op('D').s(COLS - 1).s(7).b(' ');            /* world */
        // "AB" is written in red with attribute 0x03, and the three repeated 'x' with attribute
        // 0x20. After the scroll, cell (1,1) is 'B' and cell (1,2) the first 'x'.
        s.op('A').s(2).s(0).op('F').rgb(0xff0000).op('T').b(0x03).text("AB");
        s.op('T').b(0x20).op('R').s(3).b('x');                          /* ABxxx */
        s.op('A').s(3).s(0).op('T').b(0).op('F').rgb(0xffffff).text("gone");
        s.op('X').s(3).s(0).s(3).s(COLS - 1).b(' ');                    /* row 3 cleared */
        s.op('V').s(1).s(0).s(0).s(0).s(2).s(COLS - 1).b(' ');          /* rows 0..2 up one */
        s.op('C').s(5).s(10);
        screen.handleCommandStream(s.reply(screen));

        assertEquals("world     ", screen.getScreenData(0, 0, 10));
        assertEquals("ABxxx     ", screen.getScreenData(1, 0, 10));
        assertEquals(" ".repeat(10), screen.getScreenData(2, 0, 10));
        assertEquals("    ", screen.getScreenData(3, 0, 4));
        EmulCell b = screen.getGrid().getRow(1).getCell(1), x = screen.getGrid().getRow(1).getCell(2);
        assertEquals(0x03, b.m_bAttribute);
        assertEquals(0x20, x.m_bAttribute);
        // The stored colour carries a full alpha byte: red 0xff0000 is kept as 0xffff0000.
        assertEquals(0xffff0000, b.m_nFgColorRGB);
        assertEquals(5, screen.getCursorCoord().m_nRow);
        assertEquals(10, screen.getCursorCoord().m_nCol);

        /* CharsetFont drew the glyphs: 'w' has ink, a blank has none, inverse 'B' is mostly red */
        awaitTrue(() -> inkIn(0, 0, Color.white) > 0);
        // Column 7 of row 0 lies past "world", so it holds only a blank.
        assertEquals(0, inkIn(0, 7, Color.white));
        // More than half of the cell's 8 × 20 = 160 pixels, so over 80, must be red for the
        // inverse 'B'.
        assertTrue(inkIn(1, 1, Color.red) > CELL_W * CELL_H / 2);
    }

    @Test @Order(3)
    void mouseSelectionCopiesTheSelectedText() throws Exception
    {
        EmulScreen screen = host.screen;
        Stream s = new Stream();
        s.op('A').s(4).s(0).text("copy this text");
        screen.handleCommandStream(s.reply(screen));

        // "copy this text" has "this" in columns 5..8. The drag ends on column 9, at x = 9 × 8 + 2
        // = 74, and the copy gives exactly "this", so the end column is not taken.
        mouse(MouseEvent.MOUSE_PRESSED, 4, 5);
        mouse(MouseEvent.MOUSE_DRAGGED, 4, 5);
        mouse(MouseEvent.MOUSE_DRAGGED, 4, 9);
        mouse(MouseEvent.MOUSE_RELEASED, 4, 9);
        assertTrue(screen.isSelection());
        screen.copyToClipboard();
        assertEquals("this", Toolkit.getDefaultToolkit().getSystemClipboard()
                                    .getData(DataFlavor.stringFlavor));
        // Copying leaves the screen held; the next test starts from this state.
        assertTrue(screen.isHeld());
    }

    @Test @Order(4)
    void keyPressReleasesTheHeldScreenAndSendsTheKeystroke() throws Exception
    {
        EmulScreen screen = host.screen;
        // Held since the selection of the test before.
        assertTrue(screen.isHeld());
        key(KeyEvent.VK_Q, 'q');
        assertFalse(screen.isHeld());
        assertFalse(screen.isSelection());
        // The server logs the char as its code, 113 for 'q'.
        assertNotNull(server.awaitLine("KEY char=" + (int) 'q', 5000));
    }

    @Test @Order(5)
    void pasteSendsTheClipboardInChunks() throws Exception
    {
        // 2500 characters go in a part of 2000 and a part of 500, followed by the server's total.
        String text = "p".repeat(2500);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        host.screen.pasteClipboard();
        assertNotNull(server.awaitLine("CLIENT paste part 2000", 5000));
        assertNotNull(server.awaitLine("CLIENT paste part 500", 5000));
        assertNotNull(server.awaitLine("PASTE 2500", 5000));
    }

    @Test @Order(6)
    void changeOfPasswordReachesTheServer() throws Exception
    {
        // A second Host with its own EmulScreen: its connect brings up a fresh logon window,
        // leaving the shared session untouched.
        Host other = new Host();
        other.screen.connect();
        PasswordDialog logon = await(PasswordDialog.class);
        // Presses the button labelled with application string 67, which must open
        // ChangePasswordDialog.
        press(logon, app.getString(67));
        // The four visible fields are filled in order: user, current password, then the new one
        // twice.
        submit(await(ChangePasswordDialog.class), app.getString(4), USER, PASSWORD, "newsecret", "newsecret");
        assertNotNull(server.awaitLine("CHANGEPASSWORD " + USER + " changed", 5000));
        press(await(PasswordDialog.class), app.getString(5));
    }

    @Test @Order(7)
    void holdStillHoldsAfterAHistoryScrollBackAndAKey() throws Exception
    {
        EmulScreen screen = host.screen;
        // A fresh scroll bar gives the adjustment event below a source the screen has been given.
        PScrollBar bar = new PScrollBar(PScrollBar.VERTICAL);
        screen.setScrollbar(bar);
        // Typed twice so that enough output scrolls for rows to reach the history.
        type("help\nhelp\n");
        awaitTrue(() -> screen.getGrid().getHistoryRows() > 0);

        /* a click on the scroll bar's track: to the top of the history, which holds the screen */
        screen.adjustmentValueChanged(new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
                                                          AdjustmentEvent.BLOCK_DECREMENT, 0));
        // A block decrement with value 0 moves the view to the top of the history, which must hold
        // the screen.
        assertTrue(screen.isHeld());
        key(KeyEvent.VK_ENTER, '\n');
        assertFalse(screen.isHeld());

        /* the host's answer takes the screen back; wait until that stream has let go of it */
        awaitTrue(() -> screen.getGrid().getDisplayTop() == screen.getGrid().getHistoryRows());
        // Taking and releasing the screen's monitor waits for any thread still inside a
        // synchronized section on it, such as the handling of the host's answer.
        synchronized (screen) {}
        screen.holdScreen();
        assertTrue(screen.isHeld());
        screen.releaseScreen();
    }

    @Test @Order(8)
    void functionKeyAndTabReachTheHost() throws Exception
    {
        key(KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED);
        // F5 is Java key code 116; with no char it goes as char=0.
        assertNotNull(server.awaitLine("KEY char=0 vkey=116 flags=2", 5000));
        key(KeyEvent.VK_TAB, '\t');
        // Tab goes with both its char and its key code as 9.
        assertNotNull(server.awaitLine("KEY char=9 vkey=9 ", 5000));
    }

    @Test @Order(9)
    void blinkingTextStillBlinksAfterTheScreenIsSavedToHistory() throws Exception
    {
        EmulScreen screen = host.screen;
        // The host echoes "A" in red with attribute 4.
        type("echo -fg FF0000 -attr 4 A\n");
        int[] row = { -1 };
        // Scanned under the screen's monitor, so the grid cannot change mid-scan. When several
        // rows match, the last one wins.
        awaitTrue(() -> {
            synchronized (screen) {
                for (int r = 0; r < ROWS; r++)
                    if ((screen.getGrid().getRow(r).getCell(0).m_bAttribute & 0x1c) != 0)
                        row[0] = r;
                return row[0] >= 0;
            }
        });
        // Saved under the monitor like the scan above.
        synchronized (screen) { screen.saveScreenToHistory(); }

        /* the saved screen's copy of the row keeps blinking: its 'A' is hidden, then shown */
        awaitTrue(() -> inkIn(row[0], 0, Color.red) == 0);
        awaitTrue(() -> inkIn(row[0], 0, Color.red) > 0);
    }

    static void key(int code, char c)
    {
        // Only KEY_PRESSED is sent, with no modifiers and no KEY_TYPED; the screen must act on the
        // press alone.
        host.screen.dispatchEvent(new KeyEvent(host.screen, KeyEvent.KEY_PRESSED,
                                               System.currentTimeMillis(), 0, code, c));
    }

    static void type(String text)
    {
        // Each character goes with its extended key code, and a newline with VK_ENTER.
        for (char c : text.toCharArray())
            key(c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(c), c);
    }

    /* ---- helpers ---- */

    /* The test's host: EmulationHost of EmulScreen, and the command stream target that
       forwards the session's command streams to EmulScreen, as the client panel does. */
    static class Host implements EmulationHost, CommandStreamTarget
    {
        final CountDownLatch connected = new CountDownLatch(1);
        final EmulScreen screen;

        Host()
        {
            // A proxy for the message target: methods returning boolean give false and every other
            // method gives null.
            ClientMessageTarget messages = (ClientMessageTarget) Proxy.newProxyInstance(
                EmulationTest.class.getClassLoader(), new Class<?>[] { ClientMessageTarget.class },
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
            // The Host is passed twice, as the EmulationHost and as the CommandStreamTarget, and
            // init runs before any connect.
            screen = new EmulScreen(app, "test.psa", this, messages, this);
            screen.init();
        }

        public void handleCommandStream(CommandStreamReply m) { screen.handleCommandStream(m); }
        public String getServerName() { return "127.0.0.1"; }
        public int getProductType() { return 0; }
        public short getClientBuildNumber() { return 1; }
        public String getClientTypeID() { return "JAVA"; }
        public String getUserDefinedHost() { return ""; }
        public int getPort() { return server.getPlainPort(); }
        public boolean getUseSSL() { return false; }
        public int getSessionKey() { return 0; }
        public void emulWinConnectCancelled() {}
        /**
         * Lets the logon test wait for the session to be up.
         */
        public void emulWinConnected(short[] commandIds) { connected.countDown(); }
        public void handleDifferentVersionRequired() {}
        public boolean getHideScreenOnDisconnect() { return false; }
        public int getHistoryPages() { return 2; }
        public Color getBackground() { return Color.black; }
        public boolean getUseNativeFonts() { return false; }
        public boolean getQuiet() { return true; }
        public boolean getHideBorder() { return false; }
        public String getSessionFileName() { return "test.psa"; }
        public void updateHoldButton(boolean enabled) {}
    }

    /* A command stream built by opcode, handed to EmulScreen as the session's reply. */
    static class Stream
    {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);

        /**
         * One byte, the opcode letter.
         */
        Stream op(char c) throws IOException { out.writeByte(c); return this; }
        Stream b(int v) throws IOException { out.writeByte(v); return this; }
        /**
         * A big-endian 16-bit value, used for rows, columns, counts and lengths.
         */
        Stream s(int v) throws IOException { out.writeShort(v); return this; }
        /**
         * Three bytes, red, green, then blue: 0xff0000 gives ff, 00, 00.
         */
        Stream rgb(int v) throws IOException { return b(v >> 16).b(v >> 8).b(v); }
        Stream text(String t) throws IOException { op('O').s(t.length()); out.writeBytes(t); return this; }

        CommandStreamReply reply(EmulScreen screen)
        {
            byte[] data = bytes.toByteArray();
            return new CommandStreamReply(screen.getWTP()) {
                public byte[] getCommandStream() { return data; }
                // The length is a short, so a stream built here must stay under 32768 bytes.
                public short getLength() { return (short) data.length; }
            };
        }
    }

    /* Pixels of a cell in the screen image that have the given colour. */
    static int inkIn(int row, int col, Color color)
    {
        // A fresh 640 × 480 image on each call, with the whole screen painted into it.
        BufferedImage image = new BufferedImage(COLS * CELL_W, ROWS * CELL_H, BufferedImage.TYPE_INT_RGB);
        host.screen.paint(image.getGraphics());
        int n = 0;
        // Cell (row, col) covers x from col × 8 and y from row × 20: cell (1,1) is x 8..15, y
        // 20..39. Alpha is masked off on both sides.
        for (int y = row * CELL_H; y < (row + 1) * CELL_H; y++)
            for (int x = col * CELL_W; x < (col + 1) * CELL_W; x++)
                if ((image.getRGB(x, y) & 0xffffff) == (color.getRGB() & 0xffffff))
                    n++;
        return n;
    }

    static void mouse(int id, int row, int col)
    {
        // Points 2 pixels inside the cell's top-left corner, with button 1 down: row 4, column 5
        // is (42, 82).
        host.screen.dispatchEvent(new MouseEvent(host.screen, id, System.currentTimeMillis(),
            InputEvent.BUTTON1_MASK, col * CELL_W + 2, row * CELL_H + 2, 1, false));
    }

    /* The showing window of a class, waited for. */
    static <T extends Window> T await(Class<T> type) throws InterruptedException
    {
        // 100 rounds, 100 ms apart: about ten seconds, then an AssertionError naming the window
        // class.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " window");
    }

    static void awaitTrue(BooleanSupplier condition) throws InterruptedException
    {
        // Up to 50 polls, 100 ms apart, and then one last check that fails the test.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }

    /* Fill the window's visible text fields in order, then press a button. */
    static void submit(Container window, String button, String... values)
    {
        int i = 0;
        // Fields are filled in the order components lists them, skipping hidden or disabled ones.
        // Fields beyond the values given keep their text.
        for (Component c : components(window))
            if (c instanceof TextField && c.isVisible() && c.isEnabled() && i < values.length)
                ((TextField) c).setText(values[i++]);
        press(window, button);
    }

    static void press(Container window, String label)
    {
        // The first button with that exact label gets an action event, sent on the calling thread;
        // none found is an AssertionError.
        for (Component c : components(window))
            if (c instanceof Button && label.equals(((Button) c).getLabel())) {
                c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, label));
                return;
            }
        throw new AssertionError("no button " + label);
    }

    static java.util.List<Component> components(Container container)
    {
        java.util.List<Component> all = new java.util.ArrayList<>();
        // Depth first, each container before its children.
        for (Component c : container.getComponents()) {
            all.add(c);
            if (c instanceof Container)
                all.addAll(components((Container) c));
        }
        return all;
    }

    @Test @Order(10)
    void eightBitCharactersReadBackAsThemselves() throws Exception
    {
        EmulScreen screen = host.screen;
        Stream s = new Stream();
        s.op('A').s(0).s(0).text("caf\u00e9");
        // The tree lock and then the screen's monitor are held throughout, so no paint or other
        // stream runs between handling the stream and reading it back.
        synchronized (screen.getTreeLock()) {
            synchronized (screen) {
                screen.handleCommandStream(s.reply(screen));
                assertEquals("caf\u00e9", screen.getScreenData(0, 0, 4));
            }
        }
    }

    @Test @Order(11)
    void bracketKeyGoesAsItsOwnVirtualKey() throws Exception
    {
        key(KeyEvent.VK_OPEN_BRACKET, '[');
        assertNotNull(server.awaitLine("KEY char=91 vkey=219 ", 5000));
    }

    @Test @Order(12)
    void charsetAndFontIdsAbove127ReachTheirFonts() throws Exception
    {
        EmulScreen screen = host.screen;
        Stream s = new Stream();
        // 'x' is written with charset 0x80 at (0,0), then the charset goes back to 1 and the
        // cursor moves to column 1.
        s.op('A').s(0).s(0).op('S').b(0x80).text("x").op('U').b(0x80).op('S').b(1).op('C').s(0).s(1);
        synchronized (screen.getTreeLock()) {
            synchronized (screen) {
                screen.handleCommandStream(s.reply(screen));
                // A byte holds 0x80 as -128, so the expected value is cast the same way.
                assertEquals((byte) 0x80, screen.getGrid().getRow(0).getCell(0).m_bCharset);
                assertEquals(1, screen.getCursorCoord().m_nCol);
            }
        }
    }

    @Test @Order(13)
    void aLinkThatRunsToTheLastColumnOpens() throws Exception
    {
        EmulScreen screen = host.screen;
        Stream s = new Stream();
        // The 12-character link starts at column 68 and ends on column 79, the last one, with
        // attribute 0x40 set around it.
        s.op('S').b(1).op('A').s(0).s(COLS - 12).op('T').b(0x40).text("http://x.io/").op('T').b(0);
        synchronized (screen.getTreeLock()) {
            synchronized (screen) {
                screen.handleCommandStream(s.reply(screen));
                // Column 74 falls inside the link: moved over, pressed and released there.
                mouse(MouseEvent.MOUSE_MOVED, 0, COLS - 6);
                mouse(MouseEvent.MOUSE_PRESSED, 0, COLS - 6);
                mouse(MouseEvent.MOUSE_RELEASED, 0, COLS - 6);
            }
        }
        // showDocument(url, s) set this field; String.valueOf gives "null" if no link was opened.
        assertEquals("http://x.io/", String.valueOf(shown));
    }

    @Test @Order(14)
    void aRecreatedCursorStopsTheBlinkThreadItReplaces() throws Exception
    {
        Cursor cursor = new Cursor(host.screen);
        // Private field, read by reflection to get the blink thread each createCursor starts.
        java.lang.reflect.Field thread = Cursor.class.getDeclaredField("thread");
        thread.setAccessible(true);
        cursor.createCursor(false);
        Thread first = (Thread) thread.get(cursor);
        cursor.createCursor(false);
        // A second createCursor must let the first thread end.
        awaitTrue(() -> !first.isAlive());
        cursor.destroyCursor();
    }

    /* ---- printing, with a print job in place of the printer ---- */

    @Test
    void simulatedPrintingPrintsEachPageWithItsOwnRows() throws Exception
    {
        EmulScreen screen = host.screen;
        Stream s = new Stream();
        s.op('A').s(10).s(0).text("first page").op('A').s(11).s(0).text("second page");
        screen.handleCommandStream(s.reply(screen));
        // Grid rows include the history above the screen, so screen rows 10 and 11 are top + 10
        // and top + 11.
        int top = screen.getGrid().getScreenTop();
        Job job = new Job();
        EmulRowPrinter printer = new EmulRowPrinter(screen.getGrid(),
                                     new DefaultFontPainter(256, 9, 256, screen.getWTP(), screen));
        Field component = EmulGridPrinter.class.getDeclaredField("component");
        component.setAccessible(true);
        component.set(printer, frame);       /* what startPrintJob sets up once the printer is chosen */
        printer.m_printJob = job;
        printer.m_nColCount = COLS;
        // The page takes the Job's 585 × 768 size.
        printer.setupPage(job.getPageDimension());

        printer.printRows((short) (top + 10), (short) 1);
        printer.printFormFeed();
        printer.printRows((short) (top + 11), (short) 1);
        printer.endPrintJob();
        // One page before the form feed and one after; they must differ, because each holds its
        // own row.
        assertEquals(2, job.pages.size());
        assertFalse(Arrays.equals(job.pixels(0), job.pixels(1)), "the second page repeats the first");
    }

    @Test
    void textOutPrinterCharsAfterTheJobEndedAreNotPrinted()
    {
        TextOutPrinter printer = new TextOutPrinter(frame, app);
        Job job = new Job();
        printer.m_printJob = job;
        // The first line lands on the job's one page. After endPrintJob the Job gives no Graphics,
        // so the later chars add no page.
        printer.sendPrinterChars("in the job\r\n".getBytes());
        printer.endPrintJob();
        printer.sendPrinterChars("after it\r\n".getBytes());
        assertEquals(1, job.pages.size());
    }

    @Test
    void printerCharsDuringSimultaneousPrintingWithNoTextOutJob() throws Exception
    {
        EmulScreen screen = host.screen;
        Field simul = EmulScreen.class.getDeclaredField("m_simulPrinter");
        simul.setAccessible(true);
        simul.set(screen, new EmulRowPrinter(screen.getGrid(), null) {     /* accepted; prints nothing */
            // The overrides accept the job and print nothing, so only the screen's handling of
            // printer chars is exercised.
            boolean startPrintJob(String title, Frame f, short cols) { return true; }
            public void printRows(short row, short count) {}
            void endPrintJob() {}
        });
        screen.startSimulPrinting();
        try {
            // No assertion: the test passes when handling the chars throws nothing.
            screen.handlePrinterChars("chars\r\n".getBytes());
        }
        finally {
            screen.endSimulPrinting();
            simul.set(screen, null);
        }
    }

    @Test
    void cancelledSimultaneousPrintingTakesAFormFeedAndItsEnd() throws Exception
    {
        EmulScreen screen = host.screen;
        Field simul = EmulScreen.class.getDeclaredField("m_simulPrinter");
        simul.setAccessible(true);
        simul.set(screen, new EmulRowPrinter(screen.getGrid(), null) {
            // Answers as a cancelled print dialog does. The form feed and end that follow must
            // then go through without throwing.
            boolean startPrintJob(String title, Frame f, short cols) { return false; }   /* print dialog cancelled */
        });
        try {
            screen.startSimulPrinting();
            screen.printFormFeed();
            screen.endSimulPrinting();
        }
        finally {
            simul.set(screen, null);
        }
    }

    /* A print job as the toolkit's: a page for each getGraphics, none once ended. */
    static class Job extends PrintJob
    {
        final java.util.List<BufferedImage> pages = new java.util.ArrayList<>();
        boolean ended;

        public Graphics getGraphics()
        {
            if (ended)
                return null;
            // A new 585 × 768 page image for each call, while the job has not ended.
            pages.add(new BufferedImage(585, 768, BufferedImage.TYPE_INT_RGB));
            return pages.get(pages.size() - 1).getGraphics();
        }
        public Dimension getPageDimension() { return new Dimension(585, 768); }
        public int getPageResolution() { return 72; }
        public boolean lastPageFirst() { return false; }
        public void end() { ended = true; }

        /**
         * The page's pixels row by row, with a scan width of 585.
         */
        int[] pixels(int page) { return pages.get(page).getRGB(0, 0, 585, 768, null, 0, 585); }
    }
}
