package talletix.ASN1;

import talletix.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.Date;
import java.util.Vector;

/**
 * Utilities for ASN.1 object output and input.
 *
 */
public class ASN1Utils
{
    public static final int[] rsaID =
    {1, 2, 840, 113549};
    public static final int[] pkcsID =
    {1, 2, 840, 113549, 1};
    public static final int[] attrTypeID =
    {2, 5, 4};
    public static final int[] oiwAlgID =
    {1, 3, 14, 3, 2};
    public static final int[] xcmID =
    {1, 2, 840, 10040, 4};

    /*
     * Check if a[] is a prefix to b[]
     */
    public static boolean isPrefix(int[] a, int[] b)
    {
        if (a.length > b.length) return false;
        for (int i = 0; i < a.length; i++) if (a[i] != b[i]) return false;
        return true;
    }

    /* Header arguments: tag, class (0 = UNIVERSAL), method (0 = primitive, 1 = constructed), body length */

    public static Asn1Header endOfContents()
    { return new Asn1Header(0, 0, 0, 0); }

    public static Asn1Header booleanHeader(boolean a)
    {
        return new Asn1Header(1, 0, 0, 1);
    }
    public static Asn1Header nullHeader()
    { return new Asn1Header(5, 0, 0, 0); }
    public static Asn1Header bitStringHeader(byte[] a, int unused)
    {
        return new Asn1Header(3, 0, 0, a.length + 1);
    }
    public static Asn1Header octetStringHeader(byte[] a)
    {
        return new Asn1Header(4, 0, 0, a.length);
    }

    public static Asn1Header objectIDHeader(int[] a)
    {
        return new Asn1Header(
                6, 0, 0,
                lengthASN1ObjectID(a));
    }

    public static Asn1Header integerHeader(int a)
    {
	return integerHeader(BigInteger.valueOf(a));
    }

    public static Asn1Header integerHeader(BigInteger a)
    {
        return new Asn1Header(2, 0, 0,
                    lengthASN1Integer(a));
    }
    public static Asn1Header setHeader(int len)
    {
        return new Asn1Header(17, 0, 1, len);
    }
    public static Asn1Header sequenceHeader(int len)
    {
        return new Asn1Header(16, 0, 1, len);
    }
    public static Asn1Header structHeader(int len)
    {return sequenceHeader(len);}
    public static Asn1Header dateHeader(Date d)
    {
        return new Asn1Header(23, 0,
                0, 13);
    }

    public static int lengthBase128(int a) {
        if (a >= 1 << 28) return 5;
        if (a >= 1 << 21) return 4;
        if (a >= 1 << 14) return 3;
        if (a >= 1 << 7) return 2;
        return 1;
    }

    public static int lengthBase256(int a) {
        if (a >= 1 << 24) return 4;
        if (a >= 1 << 16) return 3;
        if (a >= 1 << 8) return 2;
        return 1;
    }

    public static int lengthASN1ObjectID(int[] a) {
        int len = 1; // first byte
        for (int i = 2; i < a.length; i++) {
            len += lengthBase128(a[i]);
        }
        return len;
    }

    public static int lengthASN1Integer(BigInteger i) {
        return i.bitLength()/8 + 1;
    }

    public static void outputASN1ObjectID(int[] oid, OutputStream outputStream)
        throws IOException
    {
        outputStream.write(oid[0]*40 + oid[1]);
        for (int i = 2; i < oid.length; i++) {
            outputBase128(oid[i], outputStream);
        }
    }
    public static void outputASN1Integer(BigInteger i, OutputStream outputStream)
        throws IOException
    {
        outputStream.write(i.toByteArray());
    }
    public static void outputASN1Integer(int i, OutputStream outputStream)
        throws IOException
    {
	outputASN1Integer(BigInteger.valueOf(i), outputStream);
    }

    public static void outputBase128(int a, OutputStream outputStream)
        throws IOException
    {
        boolean written = false;
        int n = 7 * 4;
        do {
            int q = (a >> n) & 0x7f;
            if (q != 0 || written || n == 0) {
                written = true;
                if (n != 0) q |= 0x80;
                outputStream.write(q);
            }
            n -= 7;
        } while (n >= 0);
    }

    public static void outputASN1Boolean(boolean a, OutputStream outputStream)
        throws IOException
    {
        outputStream.write(a ? 0xff : 0);
    }

    public static void outputASN1Date(Date d, OutputStream outputStream)
        throws IOException
    {
        outputStream.write(Utils.formatDate(d).getBytes());
    }

    /**
     * Inputs an ASN.1 element.
     * @param inputStream the stream to read from
     * @return a new element of the class matching the tag read, with the
     *   same contents as the element that was in the stream
     */
    public static Asn1Element inputASN1Object(InputStream inputStream) throws IOException
    {
        Asn1Header ch = new Asn1Header();
        ch.input(inputStream);
        byte[] bytes = ch.headerAndBody(inputStream);
        ByteArrayInputStream tempStream = new ByteArrayInputStream(bytes);
        /* 0 = UNIVERSAL */
        if (ch.tagClass == 0) {
            switch(ch.tag) {
                case 0:
                    return new EndOfContentsElement(tempStream);
                case 1:
                    return new BooleanElement(tempStream);
                case 2:
                    return new Asn1Integer(tempStream);
                case 3:
                    return new BitStringElement(tempStream);
                case 4:
                    return new Asn1OctetString(tempStream);
                case 5:
                    return new Asn1Null(tempStream);
                case 6:
                    return new Asn1ObjectIdentifier(tempStream);
                case 16:
                    return new Asn1Sequence(tempStream);
                case 17:
                    return new ASN1Set(tempStream);
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 25:
                case 26:
                case 27:
                case 30:
                    return new ASN1String(tempStream);
                case 23:
                    return new UTCTimeElement(tempStream);
                default:
                    break;
            }
        }
        /* 0 = primitive */
        if (ch.method == 0) {
            return new PrimitiveElement(tempStream);
        }
        return new ConstructedElement(tempStream);
    }

    public static int[] inputASN1ObjectID(Asn1Header header, InputStream inputStream)
        throws IOException
    {
        ByteArrayInputStream tempStream =
            new ByteArrayInputStream(header.readBody(inputStream));
        Vector v = new Vector();
        int a = 0;
        /* first byte */
        a = Utils.inputByte(tempStream)&0xff;
        if (a < 80) {
            v.addElement(new Integer(a/40));
            v.addElement(new Integer(a%40));
        } else {
            v.addElement(new Integer(2));
            v.addElement(new Integer(a-80));
        }
        while (tempStream.available() > 0) {
            a = inputBase128(tempStream);
            v.addElement(new Integer(a));
        }
        int[] oid = new int[v.size()];
        for (int i = 0; i < oid.length; i++) {
            oid[i] = ((Integer)v.elementAt(i)).intValue();
        }
        return oid;
    }

    public static int inputBase128(InputStream inputStream) throws IOException
    {
        int a = 0;
        do {
            int i = Utils.inputByte(inputStream);
            a = (a << 7) | (i & 0x7f);
            if ((i & 0x80) == 0) break;
        } while(true);
        return a;
    }

    public static byte[] inputASN1OctetString(Asn1Header header, InputStream inputStream)
        throws IOException
    {
        if (header.method == 0) {
            return header.readBody(inputStream);
        } else {
            byte[] newString = new byte[0];
            ByteArrayInputStream tempStream =
                new ByteArrayInputStream(header.readBody(inputStream));
            while (tempStream.available() > 0) {
                Asn1Header h = new Asn1Header(); h.input(tempStream);
                if (h.tag != header.tag || h.method != 0) continue;
                byte[] s = h.readBody(tempStream);
                byte[] b = new byte[newString.length + s.length];
                System.arraycopy(newString, 0, b, 0, newString.length);
                System.arraycopy(s, 0, b, newString.length, s.length);
                newString = b;
            }
            return newString;
        }
    }

    public static BigInteger inputASN1Integer(Asn1Header header, InputStream inputStream)
        throws IOException
    {
        byte[] a = new byte[header.bodyLength];
        Utils.inputByteArray(a, inputStream);
        return new BigInteger(a);
    }

    public static boolean inputASN1Boolean(Asn1Header header, InputStream inputStream)
        throws IOException
    {
        byte[] a = header.readBody(inputStream);
        return (a[0] != 0);
    }
    public static Date inputASN1Date(Asn1Header header, InputStream inputStream)
        throws IOException
    {
        return Utils.parseDate(inputASN1String(header, inputStream));
    }
    public static byte[] inputASN1BitString(Asn1Header header, InputStream inputStream)
        throws IOException
    {
        if (header.method == 0) {
            byte[] s = header.readBody(inputStream);
            if (s[0] != 0) throw new IOException("Only bit strings with a"
                    + " whole number of bytes are supported");
            byte[] b = new byte[s.length-1];
            System.arraycopy(s, 1, b, 0, b.length);
            return b;
        } else {
            byte[] newString = new byte[0];
            ByteArrayInputStream tempStream =
                new ByteArrayInputStream(header.readBody(inputStream));
            while (tempStream.available() > 0) {
                Asn1Header h = new Asn1Header(); h.input(tempStream);
                if (h.tag != header.tag || h.method != 0) continue;
                byte[] s = h.readBody(tempStream);
                /* each segment starts with its unused-bits byte */
                byte[] b = new byte[newString.length + s.length - 1];
                System.arraycopy(newString, 0, b, 0, newString.length);
                System.arraycopy(s, 1, b, newString.length, s.length-1);
                newString = b;
            }
            return newString;
        }
    }

    public static String inputASN1UnicodeString(Asn1Header header, InputStream inputStream)
        throws IOException
    {
        if (header.method == 0) {
            return Utils.bytesToUnicode(header.readBody(inputStream));
        } else {
            StringBuffer newString = new StringBuffer();
            ByteArrayInputStream tempStream =
                new ByteArrayInputStream(header.readBody(inputStream));
            while (tempStream.available() > 0) {
                Asn1Header h = new Asn1Header(); h.input(tempStream);
                if (h.tag != header.tag || h.method != 0) continue;
                byte[] s = h.readBody(tempStream);
                newString.append(Utils.bytesToUnicode(s));
            }
            return newString.toString();
        }
    }
    public static String inputASN1String(
            Asn1Header header, InputStream inputStream) throws IOException
    {
        /*
         * Special case: BMPString.
         */
        if (header.tag == 30)
            return inputASN1UnicodeString(header, inputStream);
        if (header.method == 0) {
            return new String(header.readBody(inputStream));
        } else {
            StringBuffer newString = new StringBuffer();
            ByteArrayInputStream tempStream =
                new ByteArrayInputStream(header.readBody(inputStream));
            while (tempStream.available() > 0) {
                Asn1Header h = new Asn1Header(); h.input(tempStream);
                if (h.tag != header.tag || h.method != 0) continue;
                byte[] s = h.readBody(tempStream);
                newString.append(new String(s));
            }
            return newString.toString();
        }
    }

    public static Asn1Header IA5StringHeader(String s) {
        return new Asn1Header(22, 0,
                0, s.length());
    }
}
