/*
 * Runs whole client jobs by constructing PersoftClient with session (.psa) files written into a
 * temporary home. The jobs run against PersonaServer processes, and results are checked through
 * the server's logged lines (awaitLine) and the AWT window tree. One server is shared by the
 * class, and the temporary directory doubles as user.home, so settings written by one test stay
 * for the tests after it. Each test leaves its client in the client field, and closeSession shuts
 * that session after every test. open, waitFor, find and click are the shared plumbing: write a
 * session file and wait for the prompt, poll a condition, walk components by simple class name,
 * and press and release the mouse on the event thread.
 */
package eltero.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.zip.DeflaterOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import eltero.graphics.DownloadDialog;
import eltero.util.BaseApplication;
import standin.server.PersonaServer;

/**
 * The client's jobs, each through the client as PersonaApplicationClient.main
 * starts it, against the Persona server stand-in (needs a display: Xvfb).
 */
class ClientJobsTest
{
   @TempDir
   static File home;
   static File sessions;
   static PersonaServer server;
   /**
    * Assigned by each test (inside open, for most) so that closeSession can shut it after the
    * test.
    */
   PersoftClient client;

   @BeforeAll
   static void startServer() throws Exception
   {
      System.setProperty("user.home", home.getPath());
      // The folder handed to the server with --sessions. Its two .psa files, alpha and beta, are
      // what the session selector test expects to see listed.
      sessions = new File(home, "sessions");
      sessions.mkdirs();
      write(new File(sessions, "alpha.psa"), "[ClientParameters]\nUseSSL=0\nSessionFileName=alpha.stw\n");
      write(new File(sessions, "beta.psa"), "[ClientParameters]\nUseSSL=0\nSessionFileName=beta.stw\n");
      /* no user name or password to ask for: the client logs on without the logon window */
      server = PersonaServer.start("--plain", "0", "--ssl", "0", "--http", "0", "--flags", "0",
                                   "--sessions", sessions.getPath());
   }

   @AfterAll
   static void stopServer()
   {
      server.stop();
   }

   @AfterEach
   void closeSession() throws Exception
   {
      // Tests that never open a session leave this null. invokeAndWait runs the close on the event
      // thread and blocks until it has finished.
      if (client != null)
         EventQueue.invokeAndWait(() -> client.closeSession());
   }

   @Test
   void sessionOpensAndShowsTheHostScreen() throws Exception
   {
      client = open("screen");
      // awaitLine gives null when the line has not appeared within the given milliseconds, so
      // assertNotNull turns a timeout into a failure.
      assertNotNull(server.awaitLine("SESSION screen.stw started", 10000));
      assertTrue(waitFor(() -> screen().contains("Persona stand-in")), screen());
   }

   @Test
   void scriptingApiSendsKeysAndReadsTheScreen() throws Exception
   {
      client = open("script");
      ClientSession api = client.getScriptingAPI();
      assertTrue(waitFor(() -> api.isConnected()));
      api.sendKeys("echo round-trip-42\n");
      // 24 × 80 = 1920 characters from row 0, column 0 cover the whole screen.
      assertTrue(waitFor(() -> api.getScreenData(0, 0, 24 * 80).contains("round-trip-42")));
   }

   @Test
   void serverDialogAnswerReachesTheServer() throws Exception
   {
      client = open("dialog");
      // The typed command has the server show dialog 7 with a button for item 3; pressing that
      // button is logged as the line awaited below.
      client.sendKeys("dialog 7 Question S:1:Go_on? B:3:Yes\n");
      // A one-element array lets the lambda hand the component it found back to the test.
      Component[] button = new Component[1];
      assertTrue(waitFor(() -> (button[0] = find("DialogPlainButton")) != null && button[0].isShowing()));
      /* the dialog takes clicks once its WINDOW_OPENED is handled, which show() queues as it ends:
         let the event thread finish showing it, so that the click is queued after that event */
      EventQueue.invokeAndWait(() -> {});
      click(button[0]);
      assertNotNull(server.awaitLine("DIALOG 7 action item=3", 5000));
   }

   @Test
   void paletteButtonPressReachesTheServer() throws Exception
   {
      client = open("palette");
      client.sendKeys("palette P1 One Two Three\n");
      // The palette must be showing and hold all three buttons before one is clicked. Otherwise
      // getComponent(1) could fail or hit a partly built palette.
      assertTrue(waitFor(() -> client.getMainPanel().m_buttonPalette != null && client.getMainPanel().m_buttonPalette.isShowing()
                              && client.getMainPanel().m_buttonPalette.getComponentCount() == 3));
      // Index 1 is the second button, "Two"; the server logs both the index and the label.
      click(client.getMainPanel().m_buttonPalette.getComponent(1));
      assertNotNull(server.awaitLine("BUTTON P1 1 Two", 5000));
   }

   @Test
   void pdfPrintJobLeavesThePdfOnDiskForTheViewer() throws Exception
   {
      File marker = new File(home, "viewed.txt");
      File viewer = new File(home, "viewer.sh");
      // A shell script stands in for the viewer: it writes its first argument, the PDF path, into
      // the marker file.
      write(viewer, "#!/bin/sh\necho \"$1\" > " + marker.getPath() + "\n");
      viewer.setExecutable(true);
      File settings = new File(home, "Eltero/Persona/ClientSettings.properties");
      settings.getParentFile().mkdirs();
      // Written before the client is started, so the viewer path is there when the client reads
      // its settings.
      write(settings, "HelperApps.PDFViewerPath=" + viewer.getPath() + "\n");

      client = open("pdf");
      client.sendKeys("pdf Hello from the stand-in\n");
      // The marker is non-empty only once the script has run, so this also waits for the job to
      // finish.
      assertTrue(waitFor(() -> marker.length() > 0));
      File pdf = new File(new String(Files.readAllBytes(marker.toPath())).trim());
      // The file handed to the viewer must lie under the test home (user.home), and must begin
      // with the "%PDF" header.
      assertTrue(pdf.getPath().startsWith(home.getPath()), pdf.getPath());
      assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
   }

   @Test
   void textOutPrintModeStartsAPrintJob() throws Exception
   {
      client = open("printmode");
      client.sendKeys("printmode 3\n");
      Window[] dialog = new Window[1];
      // The print dialog is closed without choosing a printer. The test needs only the server's
      // line saying the print mode was allocated.
      assertTrue(waitFor(() -> (dialog[0] = findWindow(javax.swing.JDialog.class)) != null), "no print dialog");
      EventQueue.invokeAndWait(() -> dialog[0].dispose());
      assertNotNull(server.awaitLine("PRINTMODE 3 allocated", 10000));
   }

   @Test
   void sessionSelectorListsTheServersSessionsAndOpensOne() throws Exception
   {
      File settings = new File(home, "Eltero/Persona/ClientSettings.properties");
      settings.getParentFile().mkdirs();
      // One known server at index 0, which is also the most-recent index, pointing at the shared
      // server's HTTP port. The selector lists the sessions it gets from there.
      write(settings, "Server.Count=1\nServer.MRUIdx=0\nServer.0.Name=localhost:" + server.getHttpPort() + "\n");

      // With no arguments the client opens the session selector instead of a session.
      client = new PersoftClient(new String[0]);
      SessionSelectorFrame[] selector = new SessionSelectorFrame[1];
      assertTrue(waitFor(() -> (selector[0] = (SessionSelectorFrame) findWindow(SessionSelectorFrame.class)) != null
                              && selector[0].nameList.getItemCount() == 2));
      // The names appear in the order alpha, beta, without the .psa suffix.
      assertEquals(Arrays.asList("alpha", "beta"), Arrays.asList(selector[0].nameList.getItems()));

      EventQueue.invokeAndWait(() -> {
         selector[0].nameList.select(1);
         // Selecting the row and sending an action on the list, both on the event thread, opens
         // beta as a double-click would.
         selector[0].nameList.dispatchEvent(new ActionEvent(selector[0].nameList, ActionEvent.ACTION_PERFORMED, "beta"));
      });
      assertNotNull(server.awaitLine("SESSION beta.stw started", 10000));
      assertTrue(waitFor(() -> screen().contains("persona>")));
   }

   @Test
   void logonWindowComesBackAfterAFirstRefusal() throws Exception
   {
      /* a server that asks for the password only refuses the first logon, made without one */
      PersonaServer asking = PersonaServer.start("--plain", "0", "--ssl", "0", "--http", "0", "--flags", "8");
      try
      {
         File psa = new File(home, "refused.psa");
         write(psa, "[ClientParameters]\nServerName=localhost:" + asking.getHttpPort() + "\nPort="
               + asking.getPlainPort() + "\nUseSSL=0\nSessionFileName=refused.stw\nAutoConnect=1\n");
         // AutoConnect=1 makes the client log on at once. The first logon goes without a password,
         // which the "--flags 8" server refuses.
         client = new PersoftClient(new String[] { "Language=English", psa.getPath() });
         assertNotNull(asking.awaitLine("LOGON", 20000));
         Window[] box = new Window[1];
         assertTrue(waitFor(() -> (box[0] = findWindow(eltero.graphics.MessageBoxDialog.class)) != null));
         Component ok = find(box[0], "Button");
         java.util.List<Thread> logonThreads = new java.util.ArrayList<>();
         // The logon threads are gathered by name before the box is answered, so the loop below
         // can tell when the one that showed the box has ended.
         for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("eltero.password.LogonController"))
               logonThreads.add(t);
         /* the logon thread that showed the box shows the logon window again, then ends; pressed again until it
            goes on, as a press before the box's modal loop has started hides the box without ending the loop */
         for (int i = 0; i < 100 && logonThreads.stream().anyMatch(Thread::isAlive); i++)
         {
            // Up to 100 presses, 100 ms apart: about ten seconds for the box's modal loop to take
            // a press.
            EventQueue.invokeAndWait(() -> ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ((java.awt.Button) ok).getActionCommand())));
            Thread.sleep(100);
         }
         assertTrue(logonThreads.stream().noneMatch(Thread::isAlive));
         Window[] logon = new Window[1];
         assertTrue(waitFor(() -> (logon[0] = findWindow(eltero.password.PasswordDialog.class)) != null), "no logon window");
         EventQueue.invokeAndWait(() -> logon[0].dispose());   /* no logon window left for the next tests */
      }
      finally
      {
         asking.stop();
      }
   }

   @Test
   void logonWindowShownAgainShowsTheFieldsNowAskedFor() throws Exception
   {
      String b = "eltero.properties.Persona";
      // Built directly, with no server: a HostedApplication with the full set of bundles, so show
      // can be called twice and the fields inspected.
      eltero.password.PasswordDialog logon = new eltero.password.PasswordDialog(new eltero.util.HostedApplication(new eltero.util.HostContext(),
         null, null, 2, b + "StringsBundle", b + "ErrorsBundle", b + "ImagesBundle", b + "HTMLURLsBundle",
         b + "SoundsBundle", java.util.Locale.ENGLISH), "Persona", null);
      try
      {
         logon.show(false, false, false, true, false);   /* only the new password confirmation */
         // The second call asks for a different set of fields than the first. The checks require
         // the user name field and the checkbox to show again after a call that left them out.
         logon.show(true, true, false, false, true);
         assertTrue(find(logon, "TextField").isShowing(), "no user name field");
         assertTrue(find(logon, "Checkbox") != null && find(logon, "Checkbox").isShowing(), "no checkbox");
      }
      finally
      {
         // Disposed on the event thread, even when a check fails, so no logon window is left for
         // later tests.
         EventQueue.invokeAndWait(() -> logon.dispose());
      }
   }

   //-------------------------------------------------------------------------

   /** Writes a session file for the stand-in and starts the client with it, as main() does. */
   private PersoftClient open(String name) throws Exception
   {
      // Width and height are fixed pixels (800 × 600, not percentages), so every session opens at
      // the same size.
      File psa = new File(home, name + ".psa");
      write(psa, "[ClientParameters]\nServerName=localhost:" + server.getHttpPort()
            + "\nPort=" + server.getPlainPort() + "\nUseSSL=0\nSessionFileName=" + name
            + ".stw\nAutoConnect=1\nWidth=800\nWidthIsPercent=0\nHeight=600\nHeightIsPercent=0\n");
      // Sets the client field before waiting, because screen() reads that field.
      client = new PersoftClient(new String[] { "Language=English", psa.getPath() });
      // waitFor gives up after about ten seconds, and the assertion then fails with "no host
      // prompt".
      assertTrue(waitFor(() -> screen().contains("persona>")), "no host prompt");
      return client;
   }

   private String screen()
   {
      // While the session is not connected, or the screen gives null, the empty string lets
      // contains() simply answer false.
      String s = client.isConnected() ? client.getScreenData(0, 0, 24 * 80) : null;
      return s == null ? "" : s;
   }

   private static void write(File f, String text) throws Exception
   {
      // ISO-8859-1 writes each char as one byte, so the .psa and settings text reaches disk
      // unchanged.
      Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
   }

   private static boolean waitFor(BooleanSupplier condition) throws InterruptedException
   {
      // 200 tries, 50 ms apart: about ten seconds before giving up with false.
      for (int i = 0; i < 200; i++)
      {
         if (condition.getAsBoolean())
            return true;
         Thread.sleep(50);
      }
      return false;
   }

   /** A mouse click in the middle of a component, on the event thread. */
   private static void click(Component c) throws Exception
   {
      EventQueue.invokeAndWait(() -> {
         // The middle of the component: a 100 × 30 button is pressed at (50, 15).
         int x = c.getWidth() / 2, y = c.getHeight() / 2;
         long now = System.currentTimeMillis();
         // Press carries the button-1 down mask and release carries none, both with the same
         // timestamp and a click count of 1.
         c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
         c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
      });
   }

   private static Window findWindow(Class type)
   {
      // Gives the first showing window of the type in the order Window.getWindows lists them, or
      // null when none is showing.
      Window[] windows = Window.getWindows();
      for (int i = 0; i < windows.length; i++)
         if (type.isInstance(windows[i]) && windows[i].isShowing())
            return windows[i];
      return null;
   }

   /** The first showing component of the given class name in any window. */
   private static Component find(String simpleName)
   {
      Window[] windows = Window.getWindows();
      for (int i = 0; i < windows.length; i++)
      {
         // Hidden windows are skipped, so a disposed dialog still in the window list is never
         // matched.
         Component c = windows[i].isShowing() ? find(windows[i], simpleName) : null;
         if (c != null)
            return c;
      }
      return null;
   }

   private static Component find(Container parent, String simpleName)
   {
      Component[] children = parent.getComponents();
      for (int i = 0; i < children.length; i++)
      {
         // Matches by simple class name, depth first, checking each child before descending into
         // it. The first match in that order wins.
         if (children[i].getClass().getSimpleName().equals(simpleName))
            return children[i];
         if (children[i] instanceof Container)
         {
            Component c = find((Container) children[i], simpleName);
            if (c != null)
               return c;
         }
      }
      return null;
   }

   @Test
   void macroWithoutArgumentsIsSentToTheServer() throws Exception
   {
      client = open("macro");
      // Null arguments: the macro goes to the server by name alone, which the server logs as a
      // CLIENT line.
      client.getScriptingAPI().runMacro("start.mac", null);
      assertNotNull(server.awaitLine("CLIENT macro start.mac", 5000));
   }

   @Test
   void closedSessionWindowEndsItsNotificationThread() throws Exception
   {
      // A snapshot taken before the session opens, so only a notifier thread started by this
      // session is picked up below.
      java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
      client = open("notify");
      Thread[] notifier = new Thread[1];
      // Matched by thread name. A one-element array lets the lambda below read the thread found.
      for (Thread t : Thread.getAllStackTraces().keySet())
         if (t.getName().equals("New Data Notification") && !before.contains(t))
            notifier[0] = t;
      assertNotNull(notifier[0]);
      // invokeAndWait returns once the close has run on the event thread; the thread is then
      // polled until it ends.
      EventQueue.invokeAndWait(() -> client.closeSession());
      assertTrue(waitFor(() -> !notifier[0].isAlive()));
   }

   @Test
   void sessionSelectorStaysOpenWhenTheSessionCannotStart() throws Exception
   {
      File gone = new File(home, "gone");
      gone.mkdirs();
      // A .psa in its own folder, served by a second server that the shared settings point the
      // selector at.
      write(new File(gone, "gamma.psa"), "[ClientParameters]\nUseSSL=0\n");
      PersonaServer other = PersonaServer.start("--plain", "0", "--ssl", "0", "--http", "0", "--sessions", gone.getPath());
      try
      {
         File settings = new File(home, "Eltero/Persona/ClientSettings.properties");
         settings.getParentFile().mkdirs();
         write(settings, "Server.Count=1\nServer.MRUIdx=0\nServer.0.Name=localhost:" + other.getHttpPort() + "\n");
         new PersoftClient(new String[0]);
         SessionSelectorFrame[] selector = new SessionSelectorFrame[1];
         assertTrue(waitFor(() -> (selector[0] = (SessionSelectorFrame) findWindow(SessionSelectorFrame.class)) != null
                                 && selector[0].nameList.getItemCount() == 1));
         new File(gone, "gamma.psa").delete();   /* the server no longer has it: 404 */
         // invokeLater, not invokeAndWait: the action leads to the modal message box below, and
         // the test thread must stay free to find and answer it.
         EventQueue.invokeLater(() -> {
            selector[0].nameList.select(0);
            selector[0].nameList.dispatchEvent(new ActionEvent(selector[0].nameList, ActionEvent.ACTION_PERFORMED, "gamma"));
         });
         Window[] box = new Window[1];
         assertTrue(waitFor(() -> (box[0] = findWindow(eltero.graphics.MessageBoxDialog.class)) != null));
         Component ok = find(box[0], "Button");
         EventQueue.invokeAndWait(() -> ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ((java.awt.Button) ok).getActionCommand())));
         // Waits for the box to go. The empty invokeAndWait then flushes the event queue, so that
         // any closing of the selector has happened before isShowing is checked.
         assertTrue(waitFor(() -> findWindow(eltero.graphics.MessageBoxDialog.class) == null));
         EventQueue.invokeAndWait(() -> {});
         assertTrue(selector[0].isShowing(), "the selector was closed");
         EventQueue.invokeAndWait(() -> selector[0].dispose());
      }
      finally
      {
         other.stop();
      }
   }

   @Test
   void aPdfDownloadTheUserCancelsIsNotShown() throws Exception
   {
      // Records every path passed to showPDFDocument; the test passes only if nothing is recorded.
      Vector shown = new Vector();
      String b = "eltero.properties.Persona";
      BaseApplication app = new eltero.util.HostedApplication(new eltero.util.HostContext() {
            public void showPDFDocument(String s) { shown.addElement(s); }
         }, null, null, 2, b + "StringsBundle", b + "ErrorsBundle", b + "ImagesBundle", b + "HTMLURLsBundle",
         b + "SoundsBundle", Locale.ENGLISH);
      Frame frame = new Frame();
      PdfPrintHandler handler = new PdfPrintHandler(app, frame);
      ByteArrayOutputStream pdf = new ByteArrayOutputStream();
      // "%PDF-1.4\n" is 9 bytes before compression, the length handed to setFileLength. appendData
      // then gets the deflated form, pdf.size() bytes.
      DeflaterOutputStream out = new DeflaterOutputStream(pdf);
      out.write("%PDF-1.4\n".getBytes("ISO-8859-1"));
      out.close();

      handler.setFileLength(9, false);
      // setFileLength has shown a DownloadDialog, and its first Button is pressed as the user's
      // cancel before any data arrives.
      Button cancel = (Button) find(findWindow(DownloadDialog.class), "Button");
      EventQueue.invokeAndWait(() -> cancel.dispatchEvent(new ActionEvent(cancel, ActionEvent.ACTION_PERFORMED, "")));
      // Data and the end of the file still arrive after the cancel. The handler must drop them
      // rather than show the PDF.
      handler.appendData(pdf.size(), pdf.toByteArray());
      handler.endOfFileReached();
      assertTrue(shown.isEmpty(), shown.toString());
      frame.dispose();
   }
}
