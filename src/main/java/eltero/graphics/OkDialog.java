/*
 * Shows a modal dialog with an optional component stacked above a single OK button, laid out by
 * hand with no layout manager. getInsets adds fixed padding to the frame's insets, and both
 * getPreferredSize and doLayout use those insets, a 15-pixel gap and a 70-pixel button width, so
 * the size pack picks matches the layout. An OK click and an Escape release both dispatch a
 * window-closing event, which processWindowEvent turns into dispose.
 */
package eltero.graphics;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

/**
 * This class is a simple dialog that puts one of our components on the top, followed by an
 * OK button.  Uses no layout manager, layout is done by hand.
 */
public class OkDialog
        extends Dialog
        implements ActionListener, KeyListener {
    private Component content;
    private Button okButton;
    private Insets baseInsets;
    /**
     * Extra space added on every side, on top of the frame's own insets.
     */
    private static final Insets PADDING = new Insets(15, 15, 15, 15);

    public Insets getInsets() {
        // The frame insets are read once and cached, so later changes to super.getInsets() are not
        // seen.
        if (baseInsets == null)
            baseInsets = super.getInsets();

        // Cloned so the padding added below never builds up in the cached base value.
        Insets i = (Insets) baseInsets.clone();
        // With a warning string shown and a bottom inset under 20, the bottom becomes 25, then 40
        // once padding is added.
        if (getWarningString() != null && i.bottom < 20)
            i.bottom = 25;

        i.top += PADDING.top;
        i.left += PADDING.left;
        i.bottom += PADDING.bottom;
        i.right += PADDING.right;

        return i;
    }

    protected void processFocusEvent(FocusEvent e) {
        if (e.getID() == FocusEvent.FOCUS_GAINED) {
            // Passing focus on to the button lets its key listener see Escape.
            okButton.requestFocus();
        }
        super.processFocusEvent(e);
    }

    public OkDialog(Frame owner, String title, Component content) {
        super(owner, title, true);
        this.content = content;

        setLayout(null);
        setBackground(StyleConstants.DEF_BACKGROUND_COLOR);
        enableEvents(AWTEvent.WINDOW_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
        if (this.content != null)
            add(this.content);
        okButton = new Button("OK");
        okButton.addActionListener(this);
        okButton.addKeyListener(this);
        add(okButton);
        // pack calls getPreferredSize, which reads okButton, so the button must exist before this
        // call. The packed size is then used to centre the dialog.
        pack();
        setResizable(false);
        Dimension screenDimension = getToolkit().getScreenSize();
        Dimension dlgDimension = getSize();
        setLocation((screenDimension.width - dlgDimension.width) / 2,
                (screenDimension.height - dlgDimension.height) / 2);
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
            dispose();
        super.processWindowEvent(e);
    }

    public void update(Graphics g) {
        paint(g);
    }

    public void actionPerformed(ActionEvent e) {
        // Clicking OK closes through processWindowEvent, the same path as closing the window.
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
            dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    public Dimension getPreferredSize() {
        Insets insets = getInsets();

        Dimension contentSize = (content == null) ? new Dimension() : content.getPreferredSize();

        // Make the button width something reasonable
        Dimension buttonSize = okButton.getPreferredSize();
        // Forced to 70 here and in doLayout so the size and the layout agree.
        buttonSize.width = 70;

        // Compute the total size
        Dimension totalSize = new Dimension();
        totalSize.width = insets.left + Math.max(contentSize.width, buttonSize.width) + insets.right;
        // For example, with insets top 45 and bottom 40, content 100 high and a 24-pixel button,
        // the height is 45+100+15+24+40 = 224.
        totalSize.height = insets.top + contentSize.height + (content == null ? 0 : 15) + buttonSize.height + insets.bottom;
        return totalSize;
    }

    public void doLayout() {
        Dimension dlgSize = getSize();
        Insets insets = getInsets();

        int nextTop = insets.top;

        if (content != null) {

            // Center the content horizontally at the top
            Dimension contentSize = content.getPreferredSize();
            content.setBounds(insets.left +
                            (dlgSize.width - insets.left - insets.right - contentSize.width) / 2,
                    nextTop,
                    contentSize.width, contentSize.height);
            // Same 15-pixel gap that getPreferredSize adds when content exists.
            nextTop += contentSize.height + 15;
        }

        // Make the button width something reasonable
        Dimension buttonSize = okButton.getPreferredSize();
        buttonSize.width = 70;

        okButton.setBounds(insets.left +
                        (dlgSize.width - insets.left - insets.right - buttonSize.width) / 2,
                nextTop,
                buttonSize.width, buttonSize.height);
    }
}
