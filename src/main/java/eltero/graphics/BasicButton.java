package eltero.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * A button that paints a 3D border around its contents.
 *
 * @see hu
 */
public class BasicButton extends ButtonBase {
    /**
     * Color of highlighted 3D edge.
     */
    protected Color m_colorHighlight = StyleConstants.DEF_3D_HIGHLIGHT_COLOR;

    /**
     * Color of normal 3D edge.
     */
    protected Color m_colorShadowLight = StyleConstants.DEF_3D_SHADOWLIGHT_COLOR;

    /**
     * Color of shadowed 3D edge.
     */
    protected Color m_colorShadowDark = StyleConstants.DEF_3D_SHADOWDARK_COLOR;


    /**
     * Sequenced BasicButton name.
     */
    private static int nameCounter = 0;

    /**
     * Draw the image for the 'normal' state
     */
    protected void paintNormalImage(Graphics g, Dimension size) {
        // Fill background
        g.setColor(getBackground());
        // The fill stops one pixel short on the right and bottom; the border lines drawn below
        // cover those edges.
        g.fillRect(0, 0, size.width - 1, size.height - 1);

        // Draw focus indicator?
        int focusWidth = 0;
        // The default button always gets the black frame, and other buttons only when focused with
        // focus-default on. The frame pushes the bevel one pixel inward.
        if (isDefault() || (isFocusDefault() && hasFocus())) {
            focusWidth = 1;
            g.setColor(Color.black);
            g.drawRect(0, 0, size.width - 1, size.height - 1);
        }

        // Draw raised border
        g.setColor(m_colorHighlight);
        g.drawLine(focusWidth, focusWidth, size.width - focusWidth - 1, focusWidth);
        g.drawLine(focusWidth, focusWidth, focusWidth, size.height - focusWidth - 1);

        g.setColor(m_colorShadowDark);
        g.drawLine(focusWidth, size.height - focusWidth - 1, size.width - focusWidth - 1, size.height - focusWidth - 1);
        g.drawLine(size.width - focusWidth - 1, focusWidth, size.width - focusWidth - 1, size.height - focusWidth - 1);

        g.setColor(m_colorShadowLight);
        g.drawLine(focusWidth + 1, size.height - focusWidth - 2, size.width - focusWidth - 2, size.height - focusWidth - 2);
        g.drawLine(size.width - focusWidth - 2, focusWidth + 1, size.width - focusWidth - 2, size.height - focusWidth - 2);

        // Draw contents, making sure room is left for raised border
        Dimension contentSize = new Dimension(size.width - 3, size.height - 3);
        // Contents are offset by 1 here and by 2 when pressed, so they shift one pixel down and
        // right on press. Both states use size minus 3.
        Graphics contentGraphics = g.create(1, 1, contentSize.width, contentSize.height);
        paintContents(contentGraphics, contentSize);
        contentGraphics.dispose();
    }

    public BasicButton() {
        setName("basicbutton" + (nameCounter++));
    }

    /**
     * Draw the image for the 'pressed' state
     */
    protected void paintPressedImage(Graphics g, Dimension size) {
        // Fill background
        g.setColor(getBackground());
        g.fillRect(0, 0, size.width - 1, size.height - 1);

        // Draw focus indicator?
        int focusWidth = 0;
        if (isDefault() || (isFocusDefault() && hasFocus())) {
            focusWidth = 1;
            g.setColor(Color.black);
            g.drawRect(0, 0, size.width - 1, size.height - 1);
        }

        // Draw lowered border
        g.setColor(m_colorShadowDark);
        g.drawLine(focusWidth, focusWidth, size.width - focusWidth - 1, focusWidth);
        g.drawLine(focusWidth, focusWidth, focusWidth, size.height - focusWidth - 1);

        g.setColor(m_colorShadowLight);
        g.drawLine(focusWidth + 1, focusWidth + 1, size.width - focusWidth - 3, focusWidth + 1);
        g.drawLine(focusWidth + 1, focusWidth + 1, focusWidth + 1, size.height - focusWidth - 3);

        g.setColor(m_colorHighlight);
        g.drawLine(focusWidth, size.height - focusWidth - 1, size.width - focusWidth - 1, size.height - focusWidth - 1);
        g.drawLine(size.width - focusWidth - 1, focusWidth, size.width - focusWidth - 1, size.height - focusWidth - 1);

        // Draw contents, making sure room is left for lowered border
        Dimension contentSize = new Dimension(size.width - 3, size.height - 3);
        // The offset of 2 is one pixel more than the normal state, which produces the pressed
        // shift.
        Graphics contentGraphics = g.create(2, 2, contentSize.width, contentSize.height);
        paintContents(contentGraphics, contentSize);
        contentGraphics.dispose();
    }

    /**
     * Return an Insets object representing the
     * insets of the 3D border painted by paintNormalImage
     * or paintPressedImage.
     */
    public static Insets get3DInsets() {
        // These match BORDER_TOP/LEFT (1) and BORDER_BOTTOM/RIGHT (2).
        return new Insets(1, 1, 2, 2);
    }

    public Dimension getMinimumSize() {
        int focusWidth = 0;
        // The focus frame adds one pixel on each side, hence 2. With focus-default on, the minimum
        // is 2+1+2+1 = 6 each way, and 4 without it.
        if (isFocusDefault()) {
            focusWidth = 2;
        }

        return new Dimension(
                focusWidth + BORDER_LEFT + BORDER_RIGHT + 1,
                focusWidth + BORDER_TOP + BORDER_BOTTOM + 1);
    }

    public Dimension getPreferredSize() {
        // The preferred size never includes room for contents, only for the border and focus
        // frame.
        return getMinimumSize();
    }

    /**
     * Paint the contents of the button. Override to paint
     * custom stuff
     */
    protected void paintContents(Graphics g, Dimension size) {
    }

    public String paramString() {
        return super.paramString() + (isFocusDefault() ? ",focusdefault" : "");
    }

    /**
     * Standard border widths of buttons.
     */
    public static final int BORDER_TOP = 1;
    public static final int BORDER_LEFT = 1;
    public static final int BORDER_BOTTOM = 2;
    public static final int BORDER_RIGHT = 2;
}
