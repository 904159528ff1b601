/*
 * Lays out ButtonPanel and TextComponent and checks the positions and sizes that result. Panels
 * are filled with boxes of preferred size 30 by 20 and laid out at a fixed size with doLayout, so
 * every coordinate can be worked out by hand with the 2-pixel gap the assertions show. Text is
 * measured with 10-point Dialog metrics, and line counts are read from heights.
 */
package eltero.graphics;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

import org.junit.jupiter.api.Test;

/** The rules the tool bar, the palette and the message text are laid out by. */
class WrappingTest
{
    /**
     * The panel places each box by its preferred size of 30 by 20.
     */
    private static Component box(ButtonPanel panel)
    {
        Canvas c = new Canvas();
        c.setPreferredSize(new Dimension(30, 20));
        panel.add(c);
        return c;
    }

    @Test
    void toolBarWrapsWhatItHoldsIntoRowsAtItsWidth()
    {
        ButtonPanel bar = new ButtonPanel(1);
        Component[] c = new Component[5];
        for (int n = 0; n < c.length; n++)
            c[n] = box(bar);
        bar.setSize(100, 60);
        bar.doLayout();

        // three 30-pixel boxes and two 2-pixel gaps fit into 100, the fourth starts a row
        assertEquals(0, c[0].getX());
        // The third box starts at 30 + 2 + 30 + 2 = 64. A fourth box would end at 126, past the
        // width of 100.
        assertEquals(64, c[2].getX());
        assertEquals(c[0].getY(), c[2].getY());
        assertEquals(0, c[3].getX());
        // The second row starts one box height, 20, plus the 2-pixel gap below the first.
        assertEquals(c[0].getY() + 22, c[3].getY());
        assertEquals(c[3].getY(), c[4].getY());
    }

    @Test
    void sideToolBarWrapsIntoColumnsAtItsHeight()
    {
        ButtonPanel bar = new ButtonPanel(3);
        Component[] c = new Component[3];
        for (int n = 0; n < c.length; n++)
            c[n] = box(bar);
        bar.setSize(100, 50);
        bar.doLayout();

        assertEquals(c[0].getX(), c[1].getX());
        assertEquals(22, c[1].getY());
        assertEquals(0, c[2].getY());
        // Two boxes stack to 20 + 2 + 20 = 42 of the height 50. The third box starts a new column
        // at the top, 30 + 2 = 32 to the right.
        assertEquals(c[0].getX() + 32, c[2].getX());
    }

    @Test
    void frozenButtonsAreDisabledUntilThawed()
    {
        ButtonPanel palette = new ButtonPanel();
        Component c = box(palette);
        palette.freezeButtons();
        assertFalse(c.isEnabled());
        palette.thawButtons();
        assertTrue(c.isEnabled());
    }

    @Test
    void textWrapsOnWhitespaceToTheGivenWidth()
    {
        Font font = new Font("Dialog", Font.PLAIN, 10);
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
        int lineHeight = fm.getHeight();
        TextComponent text = new TextComponent("word word word word");
        // This width holds exactly two words and their trailing spaces, so four words wrap into
        // two lines and no line may be wider than it.
        int width = fm.stringWidth("word word ");

        Dimension wrapped = text.getPreferredSize(new Dimension(width, Integer.MAX_VALUE), font);
        // (height - 1) / lineHeight turns a height of n lines plus at most one line more into n.
        assertEquals(2, (wrapped.height - 1) / lineHeight);
        assertTrue(wrapped.width <= width);

        Dimension wide = text.getPreferredSize(new Dimension(1000, Integer.MAX_VALUE), font);
        assertEquals(1, (wide.height - 1) / lineHeight);
        assertEquals(fm.stringWidth("word word word word"), wide.width);
    }

    @Test
    void textKeepsItsLineBreaksAndNeverSplitsAWord()
    {
        Font font = new Font("Dialog", Font.PLAIN, 10);
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
        TextComponent text = new TextComponent("one\r\ntwo\nthree");
        // CRLF and LF each end a line, which gives three lines.
        assertEquals(3, (text.getPreferredSize(font).height - 1) / fm.getHeight());

        text.setText("unbreakable");
        // A width of 5 is narrower than the word, yet the word stays whole on one line and sets
        // the width.
        Dimension d = text.getPreferredSize(new Dimension(5, Integer.MAX_VALUE), font);
        assertEquals(1, (d.height - 1) / fm.getHeight());
        assertEquals(fm.stringWidth("unbreakable"), d.width);
    }
}
