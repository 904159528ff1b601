/*
 * Converts configuration-style strings to int, short, boolean and Color values, falling back to a
 * caller-supplied default when the string is null or cannot be read. A static table of named
 * colors, filled once when the class loads, backs the color conversion.
 */
package eltero.util;

import java.awt.Color;
import java.util.Hashtable;

public class ParseUtil {
  /**
   * Maps exact, case-sensitive color names to the AWT Color constants; filled by the static
   * initializer and only read afterwards.
   */
  private static Hashtable namedColors;

  /**
   * Parses base 10; null or unparsable input such as "12a" or "" leaves the default in place, so
   * toInt("12a", 5) returns 5.
   */
  public static int toInt(String value, int defaultValue) {
    int result = defaultValue;
    if (value != null) {
      try {
        result = Integer.parseInt(value, 10);
      } catch (NumberFormatException e) {
      }
    }
    return result;
  }

  /**
   * Only null yields the default; any non-null string other than "1", "true", "yes" or "on" (case
   * ignored for the words) gives false, so toBoolean("maybe", true) is false.
   */
  public static boolean toBoolean(String value, boolean defaultValue) {
    if (value != null)
      return value.equals("1") ||
        value.equalsIgnoreCase("true") ||
        value.equalsIgnoreCase("yes") ||
        value.equalsIgnoreCase("on");
    return defaultValue;
  }

  /**
   * Works like toInt but with the short range: "40000" is out of range, parseShort throws and the
   * default is returned.
   */
  public static short toShort(String value, short defaultValue) {
    short result = defaultValue;
    if (value != null) {
      try {
        result = Short.parseShort(value, 10);
      } catch (NumberFormatException e) {
      }
    }
    return result;
  }

  /**
   * Tries a color name first, then a decimal RGB number; "16711680" (0xFF0000) becomes opaque red,
   * while "Red" misses the lookup, fails to parse and yields the default.
   */
  public static Color toColor(String value, Color defaultValue) {
    Color result = null;
    if (value != null) {
      // The null check above matters because Hashtable.get throws on a null key.
      result = (Color) namedColors.get(value);
      if (result == null) {
        try {
          int nValue = Integer.parseInt(value, 10);
          // Color(int) keeps only the low 24 bits as red, green and blue and makes the color fully
          // opaque, so negative numbers still produce a color.
          result = new Color(nValue);
        } catch (NumberFormatException e) {
        }
      }
    }
    if (result != null)
      return result;
    else
      return defaultValue;
  }

  static {
    namedColors = new Hashtable();
    namedColors.put("black", Color.black);
    namedColors.put("blue", Color.blue);
    namedColors.put("cyan", Color.cyan);
    namedColors.put("darkGray", Color.darkGray);
    namedColors.put("gray", Color.gray);
    namedColors.put("green", Color.green);
    namedColors.put("lightGray", Color.lightGray);
    namedColors.put("magenta", Color.magenta);
    namedColors.put("orange", Color.orange);
    namedColors.put("pink", Color.pink);
    namedColors.put("red", Color.red);
    namedColors.put("white", Color.white);
    namedColors.put("yellow", Color.yellow);
  }
}
