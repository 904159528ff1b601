package eltero.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * A generic rectangular button.
 */
public class RectButton extends MouseOverButton {

  //
  // Instance variables
  //

  /**
   * Text of button.
   */
  private String m_strText = new String("");

  /**
   * Whether the areas behind the button are transparent.
   */
  private boolean transparent;

  /**
   * Width of text.
   */
  private int textWidth;

  /**
   * Ascent of text.
   */
  private int ascent;

  /**
   * Width of capital 'T'.
   */
  private int capWidth;

  /**
   * Component name helper.
   */
  private static int instanceCount = 0;

  //
  // Public components
  //

  public static final int BORDER = 1;

  //
  // Protected methods
  //

  protected void paintNormalImage(Graphics g, Dimension size) {
    // When transparent, the background is left unfilled so whatever lies behind the button shows
    // through.
    if (!transparent) {
      g.setColor(getBackground());
      g.fillRect(0, 0, size.width, size.height);
    }
    paintContents(g, size, 0);
  }

  protected void paintMouseOverImage(Graphics g, Dimension size) {
    if (!transparent) {
      g.setColor(getBackground());
      g.fillRect(0, 0, size.width, size.height);
    }
    if (isEnabled()) {
      // Raised bevel: light on the top and left, shadow on the bottom and right. paintPressedImage
      // swaps the two colors to look sunken. With BORDER 1, the lines fall on the last pixel row
      // and column.
      g.setColor(SystemColor.controlLtHighlight);
      g.drawLine(0, 0, size.width - BORDER, 0);
      g.drawLine(0, 0, 0, size.height - BORDER);
      g.setColor(SystemColor.controlShadow);
      g.drawLine(0, size.height - BORDER, size.width - BORDER, size.height - BORDER);
      g.drawLine(size.width - BORDER, 0, size.width - BORDER, size.height - BORDER);
    }
    paintContents(g, size, 0);
  }

  protected void paintPressedImage(Graphics g, Dimension size) {
    if (!transparent) {
      g.setColor(getBackground());
      g.fillRect(0, 0, size.width, size.height);
    }
    if (isEnabled()) {
      g.setColor(SystemColor.controlShadow);
      g.drawLine(0, 0, size.width - BORDER, 0);
      g.drawLine(0, 0, 0, size.height - BORDER);
      g.setColor(SystemColor.controlLtHighlight);
      g.drawLine(0, size.height - BORDER, size.width - BORDER, size.height - BORDER);
      g.drawLine(size.width - BORDER, 0, size.width - BORDER, size.height - BORDER);
    }
    paintContents(g, size, 0);
  }

  /**
   * Paint the text of the button.
   * @param g graphics context
   * @param size dimension of the button
   * @param border inset for painting contents inside button
   */
  private void paintContents(Graphics g, Dimension size, int border) {
    // Contents are inset 2 px on each side, and the created graphics clips the text to that area.
    Dimension sz = new Dimension(size);
    sz.width -= 4;
    sz.height -= 4;
    Graphics g2 = g.create(2 + border, 2 + border, sz.width, sz.height);
    if (isEnabled())
      drawText(g2, sz, getForeground(), 0);
    else {
      // Disabled text is drawn white 1 px down and right, then gray on top, giving an engraved
      // look.
      drawText(g2, sz, Color.white, 1);
      drawText(g2, sz, Color.gray, 0);
    }
    g2.dispose();
  }

  //
  // Private methods
  //

  /**
   * Construct a RectButton.
   */
  private RectButton() {
    setName("rectmobutton" + instanceCount++);
  }

  //
  // Public methods
  //

  /**
   * Create a RectButton with specified label.
   * @param label button label
   */
  public RectButton(String label) {
    this();
    setText(label);
  }

  /**
   * Create RectButton with specified label and background mode.
   * @param label button label
   * @param trans transparent background
   */
  public RectButton(String label, boolean trans) {
    this();
    setText(label);
    setTransparency(trans);
  }

  /**
   * Complete construction, measuring the text with the button font.
   */
  public void addNotify() {
    super.addNotify();
    // Until this runs, textWidth, ascent and capWidth stay 0, so getMinimumSize returns only the 2
    // x 2 border.
    FontMetrics fm = getFontMetrics(getFont());
    textWidth = fm.stringWidth(m_strText);
    ascent = fm.getAscent();
    capWidth = fm.stringWidth("T");
  }

  /**
   * Set transparency of button.
   * If true, the negative space around button is transparent.
   * @param cd true for a transparent background
   */
  public void setTransparency(boolean cd) {
    transparent = cd;
    repaint();
  }

  public Dimension getMinimumSize() {
    // Example: text 40 wide, 'T' 8 wide, ascent 12 gives 58 x 26.
    return new Dimension(textWidth + 2 * capWidth + 2 * BORDER, 2 * ascent + 2 * BORDER);
  }

  /**
   * Get preferred size.
   * @return preferred Dimension of button.
   */
  public Dimension getPreferredSize() {
    return getMinimumSize();
  }

  /**
   * Get String representation of the button.
   */
  public String paramString() {
    return super.paramString() + ",text=" + m_strText +
       (transparent ? ",transparent" : "");
  }

  /**
   * Set new button text.
   * @param str text
   */
  public void setText(String str) {
    m_strText = str;
    // When not yet displayable, the width is measured later in addNotify. Only the width is
    // re-measured here.
    if (isDisplayable()) {
      FontMetrics fm = getFontMetrics(getFont());
      textWidth = fm.stringWidth(m_strText);
    }
    repaint();
  }

  /**
   * Draw the text of the button for enabled or disabled states.
   */
  private void drawText(Graphics g, Dimension size, Color c, int offset) {
    g.setColor(c);
    // Centers the text within the inset area. Example: area 54 x 22, text 40, ascent 12 gives x 6,
    // y 16 at offset 0.
    g.drawString(m_strText, (size.width - textWidth) / 2 + offset - 1,
       (size.height + ascent) / 2 + offset - 1);
  }

}
