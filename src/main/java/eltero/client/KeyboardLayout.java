/*
 * Loads a keyboard description from the server into a list of KeyboardKey objects and finds the
 * key under a point. The file name is basePath plus the layout type plus ".txt". setType stores
 * the type and calls load. load reads the image file name, the key count and fourteen modifier key
 * codes, then calls readKey once per key; each key gets its modifier flags through modifierFor.
 * When setType returns false, keys may be null, left from an earlier load, or only partly filled.
 */
package eltero.client;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import eltero.util.BaseApplication;
import eltero.util.IniEntry;

class KeyboardLayout
{
  private BaseApplication m_appServices;
  private String basePath;
  private Vector keys;
  private String imageFilename;
  private String type;
  public final static String TYPE_FULL = "full";
  public final static String TYPE_PARTIAL = "part";
  public final static String TYPE_FULL_SMALL = "fullsm";
  public final static String TYPE_PARTIAL_SMALL = "partsm";
  private short keyCode1;
  private short keyCode2;
  private short keyCode3;
  private short keyCode4;
  private short keyCode5;
  private short keyCode6;
  private short keyCode7;
  private short keyCode8;
  private short keyCode9;
  private short keyCode10;
  private short keyCode11;
  private short keyCode12;
  private short keyCode13;
  private short keyCode14;

  /**
   * Keys are searched from last to first, so where rectangles overlap, the key read later in the
   * file wins. Returns null when no key contains the point.
   */
  public KeyboardKey getKeyAt(Point p)
  {
    int count = keys.size();
    for (int i = count - 1; i >= 0; --i)
    {
      KeyboardKey keyDescr = (KeyboardKey)keys.elementAt(i);
      if (keyDescr.contains(p))
        return keyDescr;
    }
    return null;
  }

  KeyboardLayout(BaseApplication service, String basePath)
  {
    m_appServices = service;
    this.basePath = basePath;
  }

  /**
   * Returns false for a missing stream, a sentinel value or an IOException. The finally block
   * closes the stream on every path, including the early returns inside the try.
   */
  private boolean load()
  {
    boolean retVal = true;

    try
    {
      // Any Throwable from this permission request is swallowed, so loading goes on either way.
      com.ms.security.SecurityManager.setScopePermission();
    }
    catch (Throwable th)
    {
    }

    String filename =
      basePath + this.type + ".txt";
    InputStream input = null;

    try
    {
      input = m_appServices.getServerBaseInputStream(3004, filename);
      if (input == null)
        return false;

      BufferedReader reader =
        new BufferedReader(new InputStreamReader(input));
      IniEntry value = new IniEntry();

      // The first line is skipped and the second names the image. The third and fourth are
      // skipped, and the fifth gives the key count, where a result of -1 aborts the load.
      reader.readLine();
      String data = reader.readLine();
      value.setKeyValue(data);
      this.imageFilename = value.getValue(data);

      reader.readLine();
      reader.readLine();
      value.setKeyValue(reader.readLine());
      int keyCount;
      if ((keyCount = value.getValue(-1)) == -1)
        return false;

      // Collect the modifier key codes
      value.setKeyValue(reader.readLine());
      this.keyCode1 = value.getValue((short)-100);
      if (this.keyCode1 == -100)
        return false;

      value.setKeyValue(reader.readLine());
      this.keyCode2 = value.getValue((short)-100);
      if (this.keyCode2 == -100)
        return false;

      value.setKeyValue(reader.readLine());
      this.keyCode3 = value.getValue((short)-100);
      if (this.keyCode3 == -100)
        return false;

      value.setKeyValue(reader.readLine());
      this.keyCode4 = value.getValue((short)-100);
      if (this.keyCode4 == -100)
        return false;

      value.setKeyValue(reader.readLine());
      this.keyCode5 = value.getValue((short)-100);
      if (this.keyCode5 == -100)
        return false;

      value.setKeyValue(reader.readLine());
      this.keyCode6 = value.getValue((short)-100);
      if (this.keyCode6 == -100)
        return false;

      value.setKeyValue(reader.readLine());
      this.keyCode7 = value.getValue((short)-100);
      if (this.keyCode7 == -100)
        return false;

      value.setKeyValue(reader.readLine());
      this.keyCode8 = value.getValue((short)-100);
      if (this.keyCode8 == -100)
        return false;

      value.setKeyValue(reader.readLine());
      this.keyCode9 = value.getValue((short)-100);
      if (this.keyCode9 == -100)
        return false;

      value.setKeyValue(reader.readLine());
      this.keyCode10 = value.getValue((short)-100);
      if (this.keyCode10 == -100)
        return false;

      value.setKeyValue(reader.readLine());
      this.keyCode11 = value.getValue((short)-100);
      if (this.keyCode11 == -100)
        return false;

      value.setKeyValue(reader.readLine());
      this.keyCode12 = value.getValue((short)-100);
      if (this.keyCode12 == -100)
        return false;

      value.setKeyValue(reader.readLine());
      this.keyCode13 = value.getValue((short)-100);
      if (this.keyCode13 == -100)
        return false;

      value.setKeyValue(reader.readLine());
      this.keyCode14 = value.getValue((short)-100);
      if (this.keyCode14 == -100)
        return false;

      // keys is replaced only after the whole header has parsed. A key record that fails inside
      // the loop leaves the vector holding the keys read so far.
      keys = new Vector(keyCount);
      for (short i = 0; i < keyCount; ++i)
      {
        KeyboardKey keyDescr = readKey(reader, i);
        if (keyDescr == null)
          return false;
        keys.addElement(keyDescr);
      }
    }
    catch (IOException e)
    {
      retVal = false;
    }
    finally
    {
      try
      {
        if (input != null)
          input.close();
      }
      catch (IOException ioe)
      {
      }
    }
    return retVal;
  }

  // Maps a key index to its modifier flag bits.
  private short modifierFor(short keycode)
  {
    if (keycode == keyCode1)
      return 1;
    if (keycode == keyCode2)
      return 2;
    if (keycode == keyCode3)
      return 16;
    if (keycode == keyCode4)
      return 32;
    if (keycode == keyCode5)
      return 4;
    if (keycode == keyCode6)
      return 8;
    if (keycode == keyCode9)
      return 1024;
    if (keycode == keyCode10)
      return 512;
    if (keycode == keyCode14)
      return 256;
    if (keycode == keyCode12)
      return 64;
    if (keycode == keyCode13)
      return 64;
    if (keycode == keyCode11)
      return 2048;

    return 0;
  }

  /**
   * The type is overwritten before loading, so getType reports the new type even when load fails.
   */
  public boolean setType(String type)
  {
    this.type = type;
    if (!load())
      return false;

    return true;
  }

  public String getType()
  {
    return this.type;
  }

  /**
   * Each key record spans ten lines. The first is skipped. The next six hold the key value,
   * category, x1, y1, x2 and y2, and any of these reading as -1 fails the record with null. The
   * last three are the plain, shift and alt labels, which have no failure check.
   */
  private KeyboardKey readKey(BufferedReader reader, short keyIndex)
    throws IOException
  {
    IniEntry value = new IniEntry();
    short keyValue;

    reader.readLine();
    value.setKeyValue(reader.readLine());
    if ((keyValue = value.getValue((short)-1)) == -1)
      return null;

    value.setKeyValue(reader.readLine());
    short category;
    if ((category = value.getValue((short)-1)) == -1)
      return null;

    value.setKeyValue(reader.readLine());
    int x1;
    if ((x1 = value.getValue(-1)) == -1)
      return null;

    value.setKeyValue(reader.readLine());
    int y1;
    if ((y1 = value.getValue(-1)) == -1)
      return null;

    value.setKeyValue(reader.readLine());
    int x2;
    if ((x2 = value.getValue(-1)) == -1)
      return null;

    value.setKeyValue(reader.readLine());
    int y2;
    if ((y2 = value.getValue(-1)) == -1)
      return null;

    String label;
    // The raw line goes both to setKeyValue and to getValue as its argument, the same way the
    // image file name is read.
    value.setKeyValue(label = reader.readLine());
    label = value.getValue(label);
    String shiftLabel;
    value.setKeyValue(shiftLabel = reader.readLine());
    shiftLabel = value.getValue(shiftLabel);
    String altLabel;
    value.setKeyValue(altLabel = reader.readLine());
    altLabel = value.getValue(altLabel);
    return new KeyboardKey(keyValue, category, modifierFor(keyIndex),
      x1, y1, x2, y2, label, shiftLabel, altLabel);
  }

  public String getImageFilename()
  {
    return this.imageFilename;
  }
}
