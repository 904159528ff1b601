// Part of the Persona server stand-in: the server's bitmap fonts. Answers the
// client's glyph request (eltero.wtp.GlyphBitmapRequest, 2004 -> 3001) with glyphs
// rendered from the JDK's Monospaced font at exactly the cell size asked for.
// Layout: glyph i takes bytes [i*h*scan, (i+1)*h*scan); row y is scan bytes;
// pixel x is bit (0x80 >> (x % 8)) of byte x/8; 1 = ink.
package standin.server;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

class Glyphs
{
    static final int FIRST = 0, COUNT = 256, BLANK = 32;

    final int width, height, scanWidth, baseline;
    final byte[] bitmap;

    private static final Hashtable s_cache = new Hashtable();

    static synchronized Glyphs get(int charset, int width, int height, boolean bold)
    {
        String key = charset + "/" + width + "/" + height + "/" + bold;
        Glyphs g = (Glyphs)s_cache.get(key);
        if (g == null) {
            g = new Glyphs(width, height, bold);
            s_cache.put(key, g);
        }
        return g;
    }

    private Glyphs(int w, int h, boolean bold)
    {
        width = Math.max(w, 1);
        height = Math.max(h, 1);
        scanWidth = (width + 7) / 8;
        bitmap = new byte[COUNT * height * scanWidth];

        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                           RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

        // the largest Monospaced size whose line and widest glyph fit the cell
        int style = bold ? Font.BOLD : Font.PLAIN;
        Font font = null;
        FontMetrics fm = null;
        for (int size = height * 2; size >= 1; size--) {
            font = new Font(Font.MONOSPACED, style, size);
            fm = g.getFontMetrics(font);
            if (fm.getAscent() + fm.getDescent() <= height && fm.charWidth('W') <= width
                && fm.charWidth('M') <= width)
                break;
        }
        g.setFont(font);
        int top = (height - fm.getAscent() - fm.getDescent()) / 2;
        baseline = Math.min(height - 1, top + fm.getAscent());

        byte[] one = new byte[1];
        for (int i = 0; i < COUNT; i++) {
            if (i < 32 || i == 127)
                continue;
            one[0] = (byte)i;
            String s;
            try {
                s = new String(one, "Cp1252");
            }
            catch (java.io.UnsupportedEncodingException e) {
                s = new String(one, java.nio.charset.StandardCharsets.ISO_8859_1);
            }
            char c = s.charAt(0);
            if (c == '\uFFFD' || Character.isWhitespace(c) || c == '\u00A0')
                continue;
            g.setColor(Color.black);
            g.fillRect(0, 0, width, height);
            g.setColor(Color.white);
            int x = Math.max(0, (width - fm.charWidth(c)) / 2);
            g.drawString(s, x, baseline);
            int base = i * height * scanWidth;
            for (int y = 0; y < height; y++) {
                for (int px = 0; px < width; px++) {
                    if ((img.getRGB(px, y) & 0xFF) > 127)
                        bitmap[base + y * scanWidth + px / 8] |= (byte)(0x80 >> (px % 8));
                }
            }
        }
        g.dispose();
    }
}
