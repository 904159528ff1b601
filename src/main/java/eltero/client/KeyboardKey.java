/*
 * Holds one on-screen key: its code, category, modifier flags, hit rectangle and the labels for
 * the plain, shift and alt states.
 */
package eltero.client;

import java.awt.Point;
import java.awt.Rectangle;

public class KeyboardKey
{
  private short m_nID;
  private short category;
  private short modifier;
  private Rectangle bounds;
  private String label;
  private String shiftLabel;
  private String altLabel;

  public short getModifier()
  {
    return modifier;
  }

  public short getID()
  {
    return m_nID;
  }

  KeyboardKey(short keyValue, short category, short modifier, int x1, int y1,
    int x2, int y2, String label, String shiftLabel, String altLabel)
  {
    super();
    m_nID = keyValue;
    this.category = category;
    this.modifier = modifier;
    // The corners become an origin plus a size: (10,20)-(50,45) gives x 10, y 20, width 40 and
    // height 25.
    this.bounds = new Rectangle(x1, y1, x2 - x1, y2 - y1);
    this.label = label;
    this.shiftLabel = shiftLabel;
    this.altLabel = altLabel;
  }

  public boolean contains(Point p)
  {
    return bounds.contains(p);
  }

  public short getCategory()
  {
    return category;
  }

  public Rectangle getBounds()
  {
    // Returns the stored rectangle itself, not a copy.
    return bounds;
  }

  /**
   * Alt takes precedence over shift, so with both true the alt label is returned.
   */
  public String getLabel(boolean shift, boolean alt)
  {
    if (alt)
      return altLabel;
    else if (shift)
      return shiftLabel;
    return label;
  }
}
