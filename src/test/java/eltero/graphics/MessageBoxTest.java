/*
 * Checks that a message box answers with a short for the pressed button, that Escape closes only
 * some button sets, and that the third button can be the default. services builds a
 * BaseApplication over the string and resource bundles, and its getString supplies button labels
 * by id. button finds a panel's Button by that label, and press sends it an ActionEvent directly.
 * MessageBoxPanel and InputPanel are tested inside a bare Container, whose visibility shows
 * whether the panel closed; MessageBoxDialog is tested as a real window.
 */
package eltero.graphics;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import eltero.util.BaseApplication;

/** Message boxes answer with the index of the pressed button's label (Strings 4-13). */
class MessageBoxTest
{
    /**
     * Overrides the host calls so the application is always active and counts as an application.
     * The document and sound calls do nothing, so a dialog can be shown with no browser or audio.
     */
    static BaseApplication services()
    {
        return new BaseApplication(null, null, null, 2,
            "eltero.properties.PersonaStringsBundle", "eltero.properties.PersonaErrorsBundle",
            "eltero.properties.PersonaImagesBundle", "eltero.properties.PersonaHTMLURLsBundle",
            "eltero.properties.PersonaSoundsBundle", Locale.getDefault())
        {
            public boolean isDestroyed() { return false; }
            public boolean isApplication() { return true; }
            public boolean isActive() { return true; }
            public void showPDFDocument(String s) { }
            public void showDocument(URL url) { }
            public void showDocument(URL url, String s) { }
            public void playSound(URL url) { }
        };
    }

    /**
     * Returns the first Button whose label equals label exactly, or null if none matches. Passing
     * that null to press throws NullPointerException.
     */
    private static Button button(Container panel, String label)
    {
        for (Component c : panel.getComponents())
            if (c instanceof Button && ((Button) c).getLabel().equals(label))
                return (Button) c;
        return null;
    }

    /**
     * Dispatching the event reaches the button's action listeners just as a click would, with no
     * mouse involved.
     */
    private static void press(Button b)
    {
        b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
    }

    @Test
    void messageBoxReturnsThePressedButton() throws Exception
    {
        BaseApplication app = services();
        MessageBoxDialog box = new MessageBoxDialog(app, null, "Save the session?", "Persona", (short) 4);
        // doMessageBox blocks until the box is answered, so it runs on another thread while this
        // one waits for the box to appear.
        CompletableFuture<Short> answer = CompletableFuture.supplyAsync(box::doMessageBox);
        long end = System.currentTimeMillis() + 5000;
        while (!box.isShowing() && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertTrue(box.isShowing());
        Container panel = (Container) box.getComponent(0);
        // Label 10 should give answer 6, since answers count from label 4.
        Button no = button(panel, app.getString(10));
        /* pressed again while unanswered: a press that hides the box before its modal loop has started ends nothing */
        while (!answer.isDone() && System.currentTimeMillis() < end + 5000) {
            // The press is queued on the event thread and the answer is awaited for 500 ms. A
            // timeout means the press came too early, so it is sent again until about five more
            // seconds have passed.
            EventQueue.invokeLater(() -> press(no));
            try { answer.get(500, TimeUnit.MILLISECONDS); } catch (java.util.concurrent.TimeoutException e) { }
        }
        // With a zero timeout, get only reads the result that has already completed.
        assertEquals((short) 6, answer.get(0, TimeUnit.SECONDS));
        assertFalse(box.isShowing());
    }

    @Test
    void eachButtonSetAnswersWithItsLabelsIndex()
    {
        BaseApplication app = services();
        // options (button set) -> label id pressed -> answer
        int[][] cases = { {1, 4, 0}, {2, 5, 1}, {3, 6, 2}, {3, 7, 3}, {3, 8, 4},
                          {5, 9, 5}, {8, 11, 7}, {8, 12, 8}, {9, 13, 9} };
        // Each answer is the label id minus 4 in every button set, so label 11 gives 7. A new
        // parent for each case lets the visibility check show that this press closed the panel.
        for (int[] c : cases)
        {
            Container parent = new Container();
            MessageBoxPanel panel = new MessageBoxPanel(app, (short) c[0], "text");
            parent.add(panel);
            press(button(panel, app.getString(c[1])));
            assertEquals((short) c[2], panel.getResponse(), "options " + c[0] + ", label " + c[1]);
            assertFalse(parent.isVisible());
        }
    }

    @Test
    void escapeCancelsOnlyWhereThereIsACancelOrSingleButton()
    {
        BaseApplication app = services();
        Container parent = new Container();
        // Escape must leave set 5 open. Set 4 closes on Escape with answer 1, which is label 5's
        // index.
        MessageBoxPanel yesNo = new MessageBoxPanel(app, (short) 5, "text");
        parent.add(yesNo);
        Button yes = button(yesNo, app.getString(9));
        // The key event's source is a button, as when that button has focus, but the panel's own
        // keyPressed handles it.
        yesNo.keyPressed(new KeyEvent(yes, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
        assertTrue(parent.isVisible());

        parent = new Container();
        MessageBoxPanel yesNoCancel = new MessageBoxPanel(app, (short) 4, "text");
        parent.add(yesNoCancel);
        yes = button(yesNoCancel, app.getString(9));
        yesNoCancel.keyPressed(new KeyEvent(yes, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
        assertFalse(parent.isVisible());
        assertEquals((short) 1, yesNoCancel.getResponse());
    }

    @Test
    void theThirdButtonCanBeTheDefault() throws Exception
    {
        BaseApplication app = services();
        short yesNoCancelThird = 0x304;
        Container parent = new Container();
        InputPanel input = new InputPanel(app, yesNoCancelThird, "text");
        parent.add(input);
        for (Component c : input.getComponents())
            if (c instanceof TextField)       // Enter in the field presses the default button
                c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
        // Enter gives answer 1, label 5's index, so the button labelled by string 5 is the
        // default. The dialog below expects that same button to take focus.
        assertEquals((short) 1, input.getResponse());

        MessageBoxDialog box = new MessageBoxDialog(app, null, "Save the session?", "Persona", yesNoCancelThird);
        // Non-modal, so setVisible returns at once and this thread can watch the focus.
        box.setModal(false);
        box.setAutoRequestFocus(false);   // no focus from the window system to race the one handed on here
        box.setVisible(true);
        Container panel = (Container) box.getComponent(0);
        assertSame(panel, box.getFocusTraversalPolicy().getInitialComponent(box));   // the dialog's first focus,
        // FOCUS_GAINED is sent to the panel on the event thread. The panel then passes focus to
        // its default button, which the loop below waits for.
        EventQueue.invokeAndWait(() -> panel.dispatchEvent(new FocusEvent(panel, FocusEvent.FOCUS_GAINED)));
        Component cancel = button(panel, app.getString(5));   // which the panel passes on
        long end = System.currentTimeMillis() + 5000;
        while (box.getMostRecentFocusOwner() != cancel && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertSame(cancel, box.getMostRecentFocusOwner());
        // No answer closes this dialog, so dispose frees its native window.
        box.dispose();
    }
}
