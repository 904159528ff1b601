package eltero.graphics;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A BarGauge implements a simple bar graph.
 */
public class BarGauge extends Canvas {
    /**
     * The color of the bar.
     */
    private Color fillColor;

    /**
     * The maximum fill value.
     */
    private long maxFillValue = 1000;

    /**
     * The current fill value.
     */
    private long fillValue = 0;

    /**
     * Use no 3D effects.
     */
    public static final int THREED_NONE = 0;

    /**
     * Use a raised 3D look.
     */
    public static final int THREED_RAISED = 1;

    /**
     * Use a lowered 3D look.
     */
    public static final int THREED_LOWERED = 2;

    /**
     * The type of 3D that will be drawn.
     */
    private int threeD = THREED_NONE;

    /**
     * Sequenced bargauge name.
     */
    private static int nameCounter = 0;

    /**
     * Set the %fill value of the bargauge.
     *
     * @param percent the %fill
     */
    public void setFillPercent(double percent) {
        // The percent is scaled against the current maximum and truncated, e.g. 25.5 with max 1000
        // stores 255. Changing the maximum later does not rescale the stored value.
        fillValue = (long) ((double) maxFillValue * percent / 100D);
        repaint();
    }

    /**
     * Create a bargauge with a fill color of <VAR >fillColor </VAR >.
     *
     * @param fillColor the color of the bar
     */
    public BarGauge(Color fillColor) {
        setFillColor(fillColor);
        // A static counter gives each gauge a distinct default name.
        setName("bargauge" + (nameCounter++));
        setSize(100, 15);
    }

    /**
     * Paint the Gauge.
     *
     * @param g the Graphics device to draw on
     */
    public void paint(java.awt.Graphics g) {
        Rectangle r = new Rectangle(getSize());

        if (threeD == THREED_RAISED) {
            g.setColor(Color.white);
            g.drawLine(0, 0, r.width - 1, 0);
            g.drawLine(0, 0, 0, r.height - 1);

            g.setColor(Color.lightGray);
            g.drawLine(1, 1, r.width - 2, 1);
            g.drawLine(1, 1, 1, r.height - 2);

            g.setColor(Color.black);
            g.drawLine(0, r.height - 1, r.width - 1, r.height - 1);
            g.drawLine(r.width - 1, 0, r.width - 1, r.height - 1);

            g.setColor(Color.gray);
            g.drawLine(1, r.height - 2, r.width - 2, r.height - 2);
            g.drawLine(r.width - 2, 1, r.width - 2, r.height - 2);

            // The bevel takes two pixels on every side, so the fill area shrinks by 4 in width and
            // height.
            r.x += 2;
            r.y += 2;
            r.width -= 4;
            r.height -= 4;
        } else if (threeD == THREED_LOWERED) {
            g.setColor(Color.gray);
            g.drawLine(0, 0, r.width - 1, 0);
            g.drawLine(0, 0, 0, r.height - 1);

            g.setColor(Color.black);
            // The inner dark lines stop one pixel short, leaving those corner pixels to the light
            // lines drawn next.
            g.drawLine(1, 1, r.width - 3, 1);
            g.drawLine(1, 1, 1, r.height - 3);

            g.setColor(Color.white);
            g.drawLine(0, r.height - 1, r.width - 1, r.height - 1);
            g.drawLine(r.width - 1, 0, r.width - 1, r.height - 1);

            g.setColor(Color.lightGray);
            g.drawLine(1, r.height - 2, r.width - 2, r.height - 2);
            g.drawLine(r.width - 2, 1, r.width - 2, r.height - 2);

            r.x += 2;
            r.y += 2;
            r.width -= 4;
            r.height -= 4;
        }

        //  Draw the fill value
        int fillWidth = (maxFillValue == 0) ? 0 : (int) (r.width * fillValue / maxFillValue);
        // The fill width is width * value / max in long arithmetic, so 80 px at 250 of 1000 gives
        // 20. A zero maximum draws an empty bar instead of dividing by zero.
        g.setColor(fillColor);
        g.fillRect(r.x, r.y, fillWidth, r.height);

        //  Remaining space gets background color
        g.setColor(getBackground());
        // The rest of the bar is repainted in the background color, so a shrinking value clears
        // the old fill.
        g.fillRect(r.x + fillWidth, r.y, r.width - fillWidth, r.height);
    }

    /**
     * Set a new type of 3D effect to use.
     *
     * @param newThreeD the new 3D style (one of the THREED_ constants)
     */
    public void setThreeD(int newThreeD) {
        // Values other than the THREED_ constants draw no border, the same as THREED_NONE.
        threeD = newThreeD;
        repaint();
    }

    /**
     * Set the current bar value.
     *
     * @param newValue the filled value
     */
    public void setFillValue(long newValue) {
        fillValue = newValue;
        repaint();
    }

    /**
     * Return the current fill value of the bar.
     *
     * @return the current fill value
     */
    public long getFillValue() {
        return fillValue;
    }

    /**
     * Update the bar.  This calls <CODE >paint() </CODE >.
     *
     * @param g The Graphics device to draw on
     */
    public void update(Graphics g) {
        // The default clear to background is skipped, since paint already covers the whole area
        // itself.
        paint(g);
    }

    /**
     * Set the fill color of the bar.
     *
     * @param color the color to fill the bar with.
     */
    public void setFillColor(Color color) {
        fillColor = color;
        repaint();
    }

    /**
     * Set the maximum fill value to be <VAR >max </VAR >.
     *
     * @param max the maximum fill value
     */
    public void setMaxFillValue(long max) {
        maxFillValue = max;
        repaint();
    }

    /**
     * Return a <CODE >java.lang.String </CODE > representation of this BarGauge object.
     */
    protected String paramString() {
        StringBuffer sb = new StringBuffer(super.paramString());
        sb.append("color=" + fillColor);
        sb.append(",maxfillvalue=" + maxFillValue);
        sb.append(",fillvalue=" + fillValue);

        sb.append(",3D=");
        // An unknown style leaves the text ending at "3D=".
        switch (threeD) {
        case THREED_NONE:
            sb.append("NONE");
            break;
        case THREED_RAISED:
            sb.append("RAISED");
            break;
        case THREED_LOWERED:
            sb.append("LOWERED");
            break;
        }

        return sb.toString();
    }
}
