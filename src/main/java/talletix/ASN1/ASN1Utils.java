/*
 * Encodes and decodes the bodies of universal ASN.1 primitives and builds the matching headers.
 * Each header factory computes a body length from the value, and the matching output method must
 * write exactly that many bytes for an element's length to be right. On input, inputASN1Object
 * reads one header, buffers the whole element and hands it to an element class chosen by tag,
 * which parses it again. The inputASN1* helpers take a header that has already been read, read its
 * body, and join the segments of constructed encodings. Object identifier arcs are written and
 * read as base-128 groups.
 */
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
    /**
     * Fixed arc arrays that can be tested as prefixes of a full identifier with isPrefix.
     */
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
        // Returns true when every arc of a equals the arc of b at the same position. An empty a is
        // a prefix of anything, and a longer a never is; for example, {2, 5, 4} against {2, 5, 4,
        // 3} returns true.
        if (a.length > b.length) return false;
        for (int i = 0; i < a.length; i++) if (a[i] != b[i]) return false;
        return true;
    }

    /* Header arguments: tag, class (0 = UNIVERSAL), method (0 = primitive, 1 = constructed), body length */

    public static Asn1Header endOfContents()
    { return new Asn1Header(Asn1Header.END_OF_CONTENTS, Asn1Header.UNIVERSAL, Asn1Header.PRIMITIVE, 0); }

    public static Asn1Header booleanHeader(boolean a)
    {
        return new Asn1Header(Asn1Header.BOOLEAN, Asn1Header.UNIVERSAL, Asn1Header.PRIMITIVE, 1);
    }
    public static Asn1Header nullHeader()
    { return new Asn1Header(Asn1Header.NULL, Asn1Header.UNIVERSAL, Asn1Header.PRIMITIVE, 0); }
    public static Asn1Header bitStringHeader(byte[] a, int unused)
    {
        // The body holds one leading unused-bits byte before the data, hence the extra 1: a 3-byte
        // array gives a body length of 4.
        return new Asn1Header(Asn1Header.BIT_STRING, Asn1Header.UNIVERSAL, Asn1Header.PRIMITIVE, a.length + 1);
    }
    public static Asn1Header octetStringHeader(byte[] a)
    {
        return new Asn1Header(Asn1Header.OCTET_STRING, Asn1Header.UNIVERSAL, Asn1Header.PRIMITIVE, a.length);
    }

    public static Asn1Header objectIDHeader(int[] a)
    {
        return new Asn1Header(
                Asn1Header.OBJECT_IDENTIFIER, Asn1Header.UNIVERSAL, Asn1Header.PRIMITIVE,
                lengthASN1ObjectID(a));
    }

    public static Asn1Header integerHeader(int a)
    {
	return integerHeader(BigInteger.valueOf(a));
    }

    public static Asn1Header integerHeader(BigInteger a)
    {
        // The body length is the minimal two's-complement size, the same count outputASN1Integer
        // writes.
        return new Asn1Header(Asn1Header.INTEGER, Asn1Header.UNIVERSAL, Asn1Header.PRIMITIVE,
                    lengthASN1Integer(a));
    }
    public static Asn1Header setHeader(int len)
    {
        return new Asn1Header(Asn1Header.SET, Asn1Header.UNIVERSAL, Asn1Header.CONSTRUCTED_DEFINITE, len);
    }
    public static Asn1Header sequenceHeader(int len)
    {
        return new Asn1Header(Asn1Header.SEQUENCE, Asn1Header.UNIVERSAL, Asn1Header.CONSTRUCTED_DEFINITE, len);
    }
    public static Asn1Header structHeader(int len)
    {return sequenceHeader(len);}
    public static Asn1Header dateHeader(Date d)
    {
        // The body length is fixed at 13, so outputASN1Date must write exactly 13 bytes for this
        // header to match.
        return new Asn1Header(Asn1Header.UTCTIME, Asn1Header.UNIVERSAL,
                Asn1Header.PRIMITIVE, 13);
    }

    /**
     * Counts the 7-bit groups that outputBase128 writes for a non-negative value: 127 needs 1, 128
     * and 840 need 2, and 113549 needs 3.
     */
    public static int lengthBase128(int a) {
        if (a >= 1 << 28) return 5;
        if (a >= 1 << 21) return 4;
        if (a >= 1 << 14) return 3;
        if (a >= 1 << 7) return 2;
        return 1;
    }

    /**
     * Counts the bytes a non-negative value needs in base 256, from 1 for 0 to 255 up to 4.
     */
    public static int lengthBase256(int a) {
        if (a >= 1 << 24) return 4;
        if (a >= 1 << 16) return 3;
        if (a >= 1 << 8) return 2;
        return 1;
    }

    public static int lengthASN1ObjectID(int[] a) {
        // The first two arcs share one byte, so the count starts at 1 and the loop begins at the
        // third arc. For example, {1, 2, 840, 113549} gives 1 + 2 + 3 = 6.
        int len = 1; // first byte
        for (int i = 2; i < a.length; i++) {
            len += lengthBase128(a[i]);
        }
        return len;
    }

    public static int lengthASN1Integer(BigInteger i) {
        // BigInteger.toByteArray yields bitLength/8 + 1 bytes, which leaves room for the sign bit:
        // 127 needs 1 byte, 255 needs 2 (00 FF), and -128 needs 1.
        return i.bitLength()/8 + 1;
    }

    public static void outputASN1ObjectID(int[] oid, OutputStream outputStream)
        throws IOException
    {
        // The first two arcs are packed into one value, 40 times the first plus the second, so {1,
        // 2, ...} starts with byte 42. OutputStream.write keeps only the low eight bits of that
        // value.
        outputStream.write(oid[0]*40 + oid[1]);
        for (int i = 2; i < oid.length; i++) {
            outputBase128(oid[i], outputStream);
        }
    }
    public static void outputASN1Integer(BigInteger i, OutputStream outputStream)
        throws IOException
    {
        // toByteArray gives big-endian two's complement in the minimal size, the same count that
        // lengthASN1Integer reports.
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
        // Walks the 7-bit groups from shift 28 down to shift 0 and skips leading zero groups.
        // Every group written except the last carries the high bit as a continuation flag, so 840
        // is written as 0x86 0x48.
        boolean written = false;
        int n = 7 * 4;
        do {
            int q = (a >> n) & 0x7f;
            // The n == 0 test forces the last group out, so zero is written as a single 0x00 byte.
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
        // True is written as 0xff and false as 0; inputASN1Boolean reads any nonzero byte as true.
        outputStream.write(a ? 0xff : 0);
    }

    public static void outputASN1Date(Date d, OutputStream outputStream)
        throws IOException
    {
        // Writes the text from Utils.formatDate in the default charset; its byte count must equal
        // the 13 that dateHeader declares.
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
        // The header is read here only to learn the tag, class and method. headerAndBody then
        // returns the full encoding, so each element constructor parses its own header again from
        // tempStream.
        Asn1Header ch = new Asn1Header();
        ch.input(inputStream);
        byte[] bytes = ch.headerAndBody(inputStream);
        ByteArrayInputStream tempStream = new ByteArrayInputStream(bytes);
        /* 0 = UNIVERSAL */
        if (ch.tagClass == Asn1Header.UNIVERSAL) {
            switch(ch.tag) {
                case Asn1Header.END_OF_CONTENTS:
                    return new EndOfContentsElement(tempStream);
                case Asn1Header.BOOLEAN:
                    return new BooleanElement(tempStream);
                case Asn1Header.INTEGER:
                    return new Asn1Integer(tempStream);
                case Asn1Header.BIT_STRING:
                    return new BitStringElement(tempStream);
                case Asn1Header.OCTET_STRING:
                    return new Asn1OctetString(tempStream);
                case Asn1Header.NULL:
                    return new Asn1Null(tempStream);
                case Asn1Header.OBJECT_IDENTIFIER:
                    return new Asn1ObjectIdentifier(tempStream);
                case Asn1Header.SEQUENCE:
                    return new Asn1Sequence(tempStream);
                case Asn1Header.SET:
                    return new ASN1Set(tempStream);
                case Asn1Header.NUMERIC_STRING:
                case Asn1Header.PRINTABLE_STRING:
                case Asn1Header.TELETEX_STRING:
                case Asn1Header.VIDEOTEX_STRING:
                case Asn1Header.IA5STRING:
                case Asn1Header.GRAPHIC_STRING:
                case Asn1Header.VISIBLE_STRING:
                case Asn1Header.GENERAL_STRING:
                case Asn1Header.BMP_STRING:
                    return new ASN1String(tempStream);
                case Asn1Header.UTCTIME:
                    return new UTCTimeElement(tempStream);
                default:
                    break;
            }
        }
        /* 0 = primitive */
        if (ch.method == Asn1Header.PRIMITIVE) {
            // Non-universal tags, and universal tags without a case above, fall back to a generic
            // element chosen only by the primitive or constructed method.
            return new PrimitiveElement(tempStream);
        }
        return new ConstructedElement(tempStream);
    }

    public static int[] inputASN1ObjectID(Asn1Header header, InputStream inputStream)
        throws IOException
    {
        // Buffering the body keeps the loop below within this identifier's bytes, so available()
        // reaching zero marks its end.
        ByteArrayInputStream tempStream =
            new ByteArrayInputStream(header.readBody(inputStream));
        Vector v = new Vector();
        int a = 0;
        /* first byte */
        a = Utils.inputByte(tempStream)&0xff;
        // A first byte under 80 splits into the arcs a/40 and a%40, so 42 gives 1 and 2. From 80
        // up, the first arc is 2 and the second arc takes the rest, so 85 gives 2 and 5.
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
        // Reverses outputBase128: each byte adds its low seven bits, and a clear high bit ends the
        // value. For example, 0x86 0x48 gives 6 << 7 | 72 = 840.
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
        if (header.method == Asn1Header.PRIMITIVE) {
            return header.readBody(inputStream);
        } else {
            // A constructed encoding is rebuilt by appending, in order, the bodies of the
            // primitive segments that carry the outer tag; an empty body yields an empty array.
            byte[] newString = new byte[0];
            ByteArrayInputStream tempStream =
                new ByteArrayInputStream(header.readBody(inputStream));
            while (tempStream.available() > 0) {
                Asn1Header h = new Asn1Header(); h.input(tempStream);
                if (h.tag != header.tag || h.method != Asn1Header.PRIMITIVE) continue;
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
        // Reads exactly bodyLength bytes as big-endian two's complement, so a body of FF gives -1
        // and a body of 00 FF gives 255.
        byte[] a = new byte[header.bodyLength];
        Utils.inputByteArray(a, inputStream);
        return new BigInteger(a);
    }

    public static boolean inputASN1Boolean(Asn1Header header, InputStream inputStream)
        throws IOException
    {
        byte[] a = header.readBody(inputStream);
        // Any nonzero first byte means true.
        return (a[0] != 0);
    }
    public static Date inputASN1Date(Asn1Header header, InputStream inputStream)
        throws IOException
    {
        // The body is decoded as a string first, then Utils.parseDate turns that text into a Date.
        return Utils.parseDate(inputASN1String(header, inputStream));
    }
    public static byte[] inputASN1BitString(Asn1Header header, InputStream inputStream)
        throws IOException
    {
        if (header.method == Asn1Header.PRIMITIVE) {
            byte[] s = header.readBody(inputStream);
            // The first body byte counts the unused bits in the last byte. Only zero is accepted,
            // and that byte is then dropped, so a body of 00 AB CD returns AB CD.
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
                if (h.tag != header.tag || h.method != Asn1Header.PRIMITIVE) continue;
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
        if (header.method == Asn1Header.PRIMITIVE) {
            // A primitive BMPString body is decoded by Utils.bytesToUnicode; a constructed one
            // joins the decoded primitive segments that carry the outer tag.
            return Utils.bytesToUnicode(header.readBody(inputStream));
        } else {
            StringBuffer newString = new StringBuffer();
            ByteArrayInputStream tempStream =
                new ByteArrayInputStream(header.readBody(inputStream));
            while (tempStream.available() > 0) {
                Asn1Header h = new Asn1Header(); h.input(tempStream);
                if (h.tag != header.tag || h.method != Asn1Header.PRIMITIVE) continue;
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
        if (header.tag == Asn1Header.BMP_STRING)
            return inputASN1UnicodeString(header, inputStream);
        if (header.method == Asn1Header.PRIMITIVE) {
            // Strings other than BMPString are decoded with the platform default charset, the same
            // one ASN1String.output uses through getBytes.
            return new String(header.readBody(inputStream));
        } else {
            StringBuffer newString = new StringBuffer();
            ByteArrayInputStream tempStream =
                new ByteArrayInputStream(header.readBody(inputStream));
            while (tempStream.available() > 0) {
                Asn1Header h = new Asn1Header(); h.input(tempStream);
                if (h.tag != header.tag || h.method != Asn1Header.PRIMITIVE) continue;
                byte[] s = h.readBody(tempStream);
                newString.append(new String(s));
            }
            return newString.toString();
        }
    }

    public static Asn1Header IA5StringHeader(String s) {
        // The body length is the character count, which equals the number of bytes written only
        // when each character encodes to a single byte.
        return new Asn1Header(Asn1Header.IA5STRING, Asn1Header.UNIVERSAL,
                Asn1Header.PRIMITIVE, s.length());
    }
}
