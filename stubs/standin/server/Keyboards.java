// Part of the Persona server stand-in: the on-screen keyboards the server keeps for
// a personality (4011). When the --files folder has none, the layout file
// keyboards/<personality><type>.txt and its picture images/keyboard/<same>.gif are
// made here, in the format eltero.client.KeyboardLayout reads: a header (image,
// key count, 14 modifier key indexes) and 10 lines per key (value = Windows virtual
// key code, category, x1, y1, x2, y2, labels).
package standin.server;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.imageio.ImageIO;

class Keyboards
{
    private static final String[] TYPES = {"fullsm", "full", "partsm", "part"};
    private static final String[] ROWS = {"1234567890", "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM"};

    // keys as {vk, x1, y1, x2, y2, label, shiftLabel}; null when name has no known type
    private static Vector keys(String name)
    {
        String type = null;
        for (int i = 0; i < TYPES.length; i++) {
            if (name.endsWith(TYPES[i])) {
                type = TYPES[i];
                break;
            }
        }
        if (type == null || name.length() == type.length())
            return null;
        int k = type.endsWith("sm") ? 22 : 32;
        boolean full = type.startsWith("full");
        Vector v = new Vector();
        int rows = full ? ROWS.length : 2;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < ROWS[r].length(); c++) {
                char ch = ROWS[r].charAt(c);
                int x = 4 + r * k / 2 + c * k, y = 4 + r * k;
                String label = Character.isLetter(ch) ? String.valueOf(Character.toLowerCase(ch)) : String.valueOf(ch);
                v.addElement(new Object[] {Integer.valueOf(ch), Integer.valueOf(x), Integer.valueOf(y),
                    Integer.valueOf(x + k - 2), Integer.valueOf(y + k - 2), label, String.valueOf(ch)});
            }
        }
        int y = 4 + rows * k;
        v.addElement(new Object[] {Integer.valueOf(0x10), Integer.valueOf(4), Integer.valueOf(y),
            Integer.valueOf(4 + 2 * k - 2), Integer.valueOf(y + k - 2), "Shift", "Shift"});
        v.addElement(new Object[] {Integer.valueOf(0x20), Integer.valueOf(4 + 2 * k), Integer.valueOf(y),
            Integer.valueOf(4 + 6 * k - 2), Integer.valueOf(y + k - 2), "Space", "Space"});
        v.addElement(new Object[] {Integer.valueOf(0x08), Integer.valueOf(4 + 6 * k), Integer.valueOf(y),
            Integer.valueOf(4 + 8 * k - 2), Integer.valueOf(y + k - 2), "Bksp", "Bksp"});
        v.addElement(new Object[] {Integer.valueOf(0x0D), Integer.valueOf(4 + 8 * k), Integer.valueOf(y),
            Integer.valueOf(4 + 10 * k - 2), Integer.valueOf(y + k - 2), "Enter", "Enter"});
        return v;
    }

    private static int val(Object[] key, int i)
    {
        return ((Integer)key[i]).intValue();
    }

    // keyboards/<name>.txt
    static byte[] layout(String name)
    {
        Vector v = keys(name);
        if (v == null)
            return null;
        StringBuffer sb = new StringBuffer();
        sb.append("[Keyboard]\r\nImage=").append(name).append(".gif\r\n[Keys]\r\n; generated\r\n");
        sb.append("Count=").append(v.size()).append("\r\n");
        // modifier 1 is the Shift key (index of the first key after the letter rows)
        int shift = v.size() - 4;
        for (int i = 1; i <= 14; i++)
            sb.append("Modifier").append(i).append('=').append(i == 1 ? shift : -1).append("\r\n");
        for (int i = 0; i < v.size(); i++) {
            Object[] key = (Object[])v.elementAt(i);
            sb.append("[Key").append(i).append("]\r\n");
            sb.append("Value=").append(val(key, 0)).append("\r\n");
            sb.append("Category=").append(i == shift ? 1 : 0).append("\r\n");
            sb.append("X1=").append(val(key, 1)).append("\r\nY1=").append(val(key, 2)).append("\r\n");
            sb.append("X2=").append(val(key, 3)).append("\r\nY2=").append(val(key, 4)).append("\r\n");
            sb.append("Label=").append(key[5]).append("\r\nShift=").append(key[6])
                .append("\r\nAlt=").append(key[5]).append("\r\n");
        }
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // images/keyboard/<name>.gif
    static byte[] image(String name)
    {
        Vector v = keys(name);
        if (v == null)
            return null;
        int w = 0, h = 0;
        for (int i = 0; i < v.size(); i++) {
            Object[] key = (Object[])v.elementAt(i);
            w = Math.max(w, val(key, 3) + 4);
            h = Math.max(h, val(key, 4) + 4);
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.lightGray);
        g.fillRect(0, 0, w, h);
        int k = name.endsWith("sm") ? 22 : 32;
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, k / 3));
        FontMetrics fm = g.getFontMetrics();
        for (int i = 0; i < v.size(); i++) {
            Object[] key = (Object[])v.elementAt(i);
            int x1 = val(key, 1), y1 = val(key, 2), x2 = val(key, 3), y2 = val(key, 4);
            g.setColor(Color.white);
            g.fill3DRect(x1, y1, x2 - x1, y2 - y1, true);
            g.setColor(Color.black);
            String label = (String)key[5];
            g.drawString(label, x1 + (x2 - x1 - fm.stringWidth(label)) / 2,
                         y1 + (y2 - y1 + fm.getAscent() - fm.getDescent()) / 2);
        }
        g.dispose();
        return gif(img);
    }

    // The image as GIF file bytes, or null.
    static byte[] gif(BufferedImage img)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "gif", bos);
        }
        catch (IOException e) {
            return null;
        }
        return bos.toByteArray();
    }

    // The character a Windows virtual key code types, or -1.
    static int vkeyChar(int vkey, boolean shift)
    {
        if (vkey >= 'A' && vkey <= 'Z')
            return shift ? vkey : Character.toLowerCase((char)vkey);
        if ((vkey >= '0' && vkey <= '9') || vkey == ' ')
            return vkey;
        return -1;
    }
}
