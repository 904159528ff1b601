/*
 * Drives the package's controls with synthetic AWT events and checks the state they report
 * afterwards. It covers the popup menu's checked items and its choice on release, and the scroll
 * bar's unit and block steps. It also covers button press, auto-repeat and listener handling, text
 * measurement in buttons and labels, lightweight repainting and image loading. Tests that need a
 * native peer build a Frame and dispose of it in a finally block. The others call processEvent or
 * dispatchEvent on components that are in no window, and listeners record what they hear in a
 * Vector that the test then inspects.
 */
package eltero.graphics;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

/** The session popup menu, the emulation window's scroll bar, the buttons and the small controls the dialogs are built of. */
class ControlsTest
{
    @Test
    void popupMenuKeepsEachItemsCheckedState()
    {
        // Ids 257 and 258 are the keys that setCheckedState and getCheckedState look up. An id
        // that was never added, such as 1, makes getCheckedState throw IndexOutOfBoundsException
        // rather than return false.
        PopupMenu menu = new PopupMenu();
        menu.addMenuItem((short) 257, "Buttons", false, true);
        menu.addMenuItem((short) 258, "Keyboard", true, true);

        menu.setCheckedState((short) 257, true);
        menu.setCheckedState((short) 258, false);
        assertTrue(menu.getCheckedState((short) 257));
        assertFalse(menu.getCheckedState((short) 258));
        assertThrows(IndexOutOfBoundsException.class, () -> menu.getCheckedState((short) 1));
    }

    @Test
    void popupMenuReportsTheItemReleasedOn() throws Exception
    {
        // A visible frame gives the menu somewhere to open. The getParent check at the end shows
        // that choosing an item takes the menu out of the frame again.
        Frame frame = new Frame();
        try
        {
            frame.setLayout(null);
            frame.setSize(300, 300);
            frame.setVisible(true);
            PopupMenu menu = new PopupMenu();
            menu.addMenuItem((short) 257, "Buttons", false, true);
            menu.addMenuItem((short) 258, "Keyboard", false, true);
            Vector chosen = new Vector();
            // Each action command is recorded, and the command for an item is its id as a decimal
            // string, so item 258 is heard as "258".
            menu.addActionListener(e -> chosen.addElement(e.getActionCommand()));
            menu.open(frame, 10, 10);
            menu.dispatchEvent(new MouseEvent(menu, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
            assertTrue(chosen.isEmpty());          // released before any item was selected

            int y = menu.getSize().height - 5;     // on the last item
            // The move selects the item under the pointer before the release. A release with no
            // earlier move fires nothing, as the assertion above shows.
            menu.dispatchEvent(new MouseEvent(menu, MouseEvent.MOUSE_MOVED, 0, 0, 5, y, 0, false));
            menu.dispatchEvent(new MouseEvent(menu, MouseEvent.MOUSE_RELEASED, 0, 0, 5, y, 1, false));
            assertEquals("258", chosen.elementAt(0));
            assertNull(menu.getParent());
        }
        finally
        {
            frame.dispose();
        }
    }

    /**
     * Sizes the bar to 16 by 200 and lays it out, so the two arrow children have their bounds
     * before any click. Every adjustment event is appended to events.
     */
    private static PScrollBar scrollBar(Vector events)
    {
        PScrollBar bar = new PScrollBar(PScrollBar.VERTICAL);   // value 0, visible 10, 0..100
        bar.setSize(16, 200);
        bar.doLayout();
        bar.addAdjustmentListener(e -> events.addElement(e));
        return bar;
    }

    /**
     * A press and a release at the same point, sent straight to the component, so no window has to
     * be shown.
     */
    private static void click(Component c, int x, int y)
    {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false));
    }

    @Test
    void scrollBarArrowsStepByTheUnitIncrement()
    {
        Vector events = new Vector();
        PScrollBar bar = scrollBar(events);
        // Child 0 steps the value up and child 1 steps it down, as the clicks below confirm.
        Component forward = bar.getComponent(0), back = bar.getComponent(1);

        click(back, 5, 5);                  // already at the minimum
        assertEquals(0, bar.getValue());
        // A step that cannot move the value fires no adjustment event at all.
        assertTrue(events.isEmpty());

        // Two forward clicks from 0 give 2, so each arrow step is 1. One back click then gives 1
        // and fires UNIT_DECREMENT.
        click(forward, 5, 5);
        click(forward, 5, 5);
        assertEquals(2, bar.getValue());
        click(back, 5, 5);
        assertEquals(1, bar.getValue());
        assertEquals(AdjustmentEvent.UNIT_DECREMENT, ((AdjustmentEvent) events.lastElement()).getAdjustmentType());
    }

    @Test
    void scrollBarTrackClicksPageByTheBlockIncrementUpToTheEnd()
    {
        Vector events = new Vector();
        PScrollBar bar = scrollBar(events);

        click(bar, 8, 150);                 // below the thumb
        // From 0, one page below the thumb moves the value to 10 and fires BLOCK_INCREMENT.
        assertEquals(10, bar.getValue());
        assertEquals(AdjustmentEvent.BLOCK_INCREMENT, ((AdjustmentEvent) events.lastElement()).getAdjustmentType());

        bar.setValue(85);
        // Clicks the last track pixel above the forward arrow, which sits at the bottom of the
        // bar. From 85 a full page would give 95, but the value is held to 100 - 10 = 90.
        click(bar, 8, 199 - bar.getComponent(0).getHeight());
        assertEquals(90, bar.getValue());   // value + visible amount stops at the maximum

        click(bar, 8, bar.getComponent(1).getHeight() + 2);   // above the thumb
        // From 90, one page up gives 80.
        assertEquals(80, bar.getValue());
        assertEquals(AdjustmentEvent.BLOCK_DECREMENT, ((AdjustmentEvent) events.lastElement()).getAdjustmentType());
    }

    @Test
    void buttonComesUpWhenEnterIsReleased()
    {
        // The key events go straight to processEvent, so the button needs no frame or focus. After
        // Enter is pressed and released, the button must not still report itself pressed.
        ButtonBase button = new ButtonBase();
        button.processEvent(new KeyEvent(button, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        button.processEvent(new KeyEvent(button, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        assertFalse(button.isButtonPressed());
    }

    @Test
    void multiStateButtonsTellTheListenersOfTheirStateThatAreAddedNow()
    {
        // One image serves for every state of the image button, since only listener handling is
        // checked.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        StatefulActionSource[] buttons = { new MultiStateImageButton(image, image, image, false),
                                           new RectMultiStateButton("Hold", false) };
        for (StatefulActionSource button : buttons)
        {
            Vector heard = new Vector();
            ActionListener first = e -> heard.addElement("first"), second = e -> heard.addElement("second");
            // Both listeners are registered for state 0. The first press reaches them in the order
            // they were added. After first is removed, the second press reaches only second, which
            // gives [first, second, second].
            button.addActionListener(first, 0);
            button.addActionListener(second, 0);
            button.doPress();
            button.removeActionListener(first, 0);
            button.doPress();
            assertEquals("[first, second, second]", heard.toString());
        }
    }

    @Test
    void disablingAutoRepeatStopsTheRepeatingOfAHeldButton() throws Exception
    {
        // The timer thread is found below by a name that begins with this action command.
        ButtonBase button = new ButtonBase();
        button.setActionCommand("held");
        button.setAutoRepeat(10, 10);
        // Holding the mouse with auto-repeat set starts the repeating. Disabling it while the
        // button is held and then releasing must leave no timer thread running.
        button.processEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
        button.disableAutoRepeat();
        button.processEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));

        BooleanSupplier repeating = () -> Thread.getAllStackTraces().keySet().stream()
                                              .anyMatch(t -> t.getName().startsWith("held auto repeat timer"));
        // Polls every 20 ms for up to 5 s, because a timer thread can take a moment to end after
        // it is stopped.
        for (long deadline = System.currentTimeMillis() + 5000; repeating.getAsBoolean() && System.currentTimeMillis() < deadline; )
            Thread.sleep(20);
        assertFalse(repeating.getAsBoolean());
    }

    @Test
    void textButtonsShownEmptyMeasureTheTextTheyGetLater()
    {
        Frame frame = new Frame();
        try
        {
            // Both buttons start with no text. Adding them to a frame and calling addNotify
            // creates their peers, so widths are measured with real font metrics.
            RectButton button = new RectButton("");
            RectMultiStateButton toggle = new RectMultiStateButton(false);
            frame.add(button);
            frame.add(toggle);
            frame.addNotify();
            int width = button.getPreferredSize().width;
            // The preferred width must grow once the text arrives, so it cannot be kept from the
            // first measurement of the empty button.
            button.setText("Release");
            assertTrue(button.getPreferredSize().width > width);
            toggle.addState("Release");
            assertTrue(toggle.getPreferredSize().width > width);
        }
        finally
        {
            frame.dispose();
        }
    }

    @Test
    void lightweightComponentRepaintsAtItsLocationWhateverTheParentsInsets()
    {
        // The parent's getGraphics draws onto this image, so the painted pixels can be read back
        // after repaint.
        BufferedImage screen = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Container parent = new Container()
        {
            // The 5-pixel insets must not shift the drawing. The component placed at 10,10 paints
            // red at screen pixel 10,10, and the inset corner at 5,5 stays unpainted.
            public Insets getInsets() { return new Insets(5, 5, 5, 5); }
            public Graphics getGraphics() { return screen.createGraphics(); }
        };
        BaseComponent c = new BaseComponent();
        new ComponentGroup(parent).add(c);
        c.setLocation(10, 10);
        c.setSize(10, 10);
        c.setForeground(Color.red);
        c.repaint();
        assertEquals(Color.red.getRGB(), screen.getRGB(10, 10));   // its border's corner
        assertNotEquals(Color.red.getRGB(), screen.getRGB(5, 5));
    }

    @Test
    void labelsMeasureTheirTextBeforeAndAfterItChanges()
    {
        // A label with a font but no text must still have a positive height, so it can be laid out
        // before its text is set.
        LabelComponent group = new LabelComponent();
        group.setFont(new Font("Dialog", Font.PLAIN, 10));
        assertTrue(group.getPreferredSize().height > 0);   // no text yet

        Frame frame = new Frame();
        try
        {
            SimpleLabel button = new SimpleLabel("OK");
            frame.add(button);
            // pack creates the peers and sizes the frame. After that, the label's preferred width
            // must grow with longer text.
            frame.pack();
            int width = button.getPreferredSize().width;
            button.setText("Press here to continue");
            assertTrue(button.getPreferredSize().width > width);
        }
        finally
        {
            frame.dispose();
        }
    }

    @Test
    void animatedImageIsReadyAfterItsFirstFrame() throws Exception
    {
        byte[] frame = { 0x21, -7, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0 };
        byte[] head = { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1,
                        0x21, -1, 11, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1, 0, 0, 0 };
        byte[] gif = new byte[head.length + 2 * frame.length + 1];   // two frames, looping forever
        System.arraycopy(head, 0, gif, 0, head.length);
        System.arraycopy(frame, 0, gif, head.length, frame.length);
        System.arraycopy(frame, 0, gif, head.length + frame.length, frame.length);
        gif[gif.length - 1] = 0x3B;
        // The GIF bytes are assembled above and turned into an image in memory, so no file is
        // read.
        ImageLoader loader = new ImageLoader(Toolkit.getDefaultToolkit().createImage(gif));
        // waitForData blocks, so it runs on another thread and get limits the wait to 10 seconds.
        // An image that repeats forever must still count as ready after its first frame, with its
        // 1 by 1 size known.
        CompletableFuture<Dimension> size = CompletableFuture.supplyAsync(() -> { loader.waitForData(); return loader.getSize(); });
        assertEquals(new Dimension(1, 1), size.get(10, TimeUnit.SECONDS));
    }

    @Test
    void emptyChoiceHasNoSelectedObject()
    {
        // An empty choice returns null for its selected object instead of throwing.
        assertNull(new MultiStateChoice().getSelectedItemObject());
    }

    @Test
    void imageHolderMeasuresTheImageItWasLastGiven()
    {
        // The preferred size follows the image given most recently: 10 by 10, then 20 by 30 after
        // setImage.
        ImageHolder holder = new ImageHolder(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB));
        assertEquals(new Dimension(10, 10), holder.getPreferredSize());
        holder.setImage(new BufferedImage(20, 30, BufferedImage.TYPE_INT_RGB));
        assertEquals(new Dimension(20, 30), holder.getPreferredSize());
    }
}
