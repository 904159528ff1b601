package talletix.ASN1;

import talletix.Encodable;
import talletix.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

/**
 * Java representation of a SET ASN.1 object.
 *
 * With <code>BER</code> encoding the elements are written in the order
 * they were added; <code>DER_SET</code> sorts them by tag and
 * <code>DER_SET_OF</code> by their encoded bytes.
 * To set the type of this <code>SET</code>, use
 * {@linkplain #setEncodingType(int)}.
 *
 */
public class ASN1Set
    implements HeaderedElement
{
    /** Header */
    protected Asn1Header header;

    public Asn1Header getHeader() {return header;}

    /**
     * The full encoding is cached in contents, so later calls write the same bytes without sorting
     * again. Any change to the elements or the encoding type must reset contents to null.
     */
    public void output(OutputStream outStream)
        throws IOException
    {
        if (contents != null) {
            outStream.write(contents);
        } else {
            ByteArrayOutputStream tempStream = new ByteArrayOutputStream();
            header.output(tempStream);
            // BER writes the elements in insertion order. Every other encoding type goes through
            // the byte-level sort.
            if (encodingType == BER) {
                for (Enumeration en = elements.elements();
                        en.hasMoreElements(); ) {
                    ((Asn1Element)en.nextElement()).output(tempStream);
                }
            } else {
                outputSortedSet(tempStream, elements, encodingType);
            }
            contents = tempStream.toByteArray();
            outStream.write(contents);
        }
    }

    /* Contains method output()'d code */
    protected byte[] contents;

    /**
     * The vector given to the constructor is kept as it is, not copied. Changes made to it outside
     * addElement leave len, header and contents out of date.
     */
    protected Vector elements;

    /**
     * Gets the elements in this <code>SET</code>.
     *
     * @return the elements of the set.
     */
    public Vector elements() {return elements;}

    public Asn1Element firstElement() {return (Asn1Element)elements.firstElement();}
    public Asn1Element lastElement() {return (Asn1Element)elements.lastElement();}
    public Asn1Element elementAt(int i) {return (Asn1Element)elements.elementAt(i);}

    /**
     * Sum of the encoded lengths of all elements, which is the body length given to the header.
     */
    protected int len;

    public ASN1Set(Vector v)
    {
        elements = v;
        len = 0;
        // Every entry must be an Asn1Element, otherwise the cast throws ClassCastException.
        for (Enumeration en = elements.elements(); en.hasMoreElements(); )
        {
            Encodable a = (Asn1Element)en.nextElement();
            len += a.length();
        }
        header = Asn1Header.setHeader(len);
    }
    public ASN1Set (Asn1Element a)
    {
        this();
        addElement(a);
    }
    public ASN1Set()
    { this(new Vector()); }

    public ASN1Set (InputStream inputStream) throws IOException
    {
        input(inputStream);
    }

    /* Builds a set from its elements and their existing encoding */
    ASN1Set(Vector v, byte[] c) {
        // Only the header of c is parsed. The header and body of c are kept as the cached
        // encoding, so output() writes c as given instead of encoding v again. v is not checked
        // against c.
        elements = v;
        try {
            ByteArrayInputStream tempStream = new ByteArrayInputStream(c);
            header = new Asn1Header();
            header.input(tempStream);
            // Rebuilt as a definite-length SET header with the parsed body length.
            header = Asn1Header.setHeader(header.bodyLength);
            contents = header.headerAndBody(tempStream);
            len = header.bodyLength;
        } catch(IOException e) {
            // A ByteArrayInputStream has no I/O failures, so an IOException here comes from
            // parsing c and is rethrown unchecked.
            throw new InternalError(e.toString());
        }
    }

    public static final int BER = 0;
    public static final int DER_SET = 1;
    public static final int DER_SET_OF = 2;

    /**
     * DER_SET_OF is the default, so output() sorts by encoded bytes unless this is changed.
     */
    protected int encodingType = DER_SET_OF;

    /**
     * Gets the type of encoding for this <code>SET</code>.
     * To set the type of this <code>SET</code>, use
     * {@linkplain #setEncodingType(int)}.
     *
     * @return the type of encoding.
     */
    public int getEncodingType() {return encodingType;}
    /**
     * Sets the type of encoding for this <code>SET</code>:
     * <code>BER</code> keeps the elements in the order they were added,
     * <code>DER_SET</code> sorts them by tag and
     * <code>DER_SET_OF</code> sorts them by their encoded bytes.
     *
     * @param eType the encoding type
     * @return this object.
     */
    public ASN1Set setEncodingType(int eType) {
        encodingType = eType;
        /*
         * Clear contents, since outputs are now different.
         */
        contents = null;
        return this;
    }

    /**
     * Adds an element to this <code>SET</code>.
     */
    public ASN1Set addElement(Asn1Element a)
    {
        /* constructed, indefinite length */
        if (header != null && header.method == Asn1Header.CONSTRUCTED_INDEFINITE) {
            // For an indefinite-length set, len includes the end-of-contents marker. It is taken
            // off before the new element is counted.
            len -= new EndOfContentsElement().length();
        }
        elements.addElement(a);
        len += a.length();
        // The header is rebuilt with the new body length, which can change the size of the header
        // itself.
        header = Asn1Header.setHeader(len);
        /* Reset contents, since the output will be different now */
        contents = null;
        return this;
    }

    public int length()
    {
        /* constructed, indefinite length */
        if (header.method == Asn1Header.CONSTRUCTED_INDEFINITE) {
            // In indefinite form, len already counts the end-of-contents marker read by input().
            return header.length() + len;
        }
        return header.totalLength();
    }

    /**
     * Encodes each element to bytes, sorts the encodings unless BER, and writes them one after
     * another. Any exception, checked or not, is rethrown unchanged through sneakyThrow.
     */
    static void outputSortedSet(
            OutputStream outputStream,
            Vector v,
            int encodingType) {
        try{
        /*
         * Sort encodings straight away, at the byte level,
         * which avoids annoying comparisons by element type.
         */
        byte[][] encodings = new byte[v.size()][];
        int i = 0;
        for (Enumeration en = v.elements(); en.hasMoreElements(); ) {
            encodings[i++] =
                Utils.toBytesUnsafe((Asn1Element)en.nextElement());
        }
        if (encodingType != BER)
            sortEncodings(encodings, 0, encodings.length - 1, encodingType);
        ByteArrayOutputStream contents = new ByteArrayOutputStream();
        for (i = 0; i < encodings.length; i++) {
            contents.write(encodings[i]);
        }
        outputStream.write(contents.toByteArray());
        } catch(Throwable e){throw sneakyThrow(e);}
    }

    /**
     * Quicksort with a random pivot and Hoare partitioning over the inclusive range left..right.
     */
    static void sortEncodings(byte[][] encodings, int left, int right,
            int encodingType) {
        if (right - left < 1 || encodingType == BER) return;
        // Masking with 0x7fffffff keeps the random value non-negative, so the remainder stays
        // within 0..right-left. For example, left=2 and right=5 gives an index from 2 to 5.
        int mid = left + (new Random().nextInt() & 0x7fffffff) %
            (right - left + 1);
        byte[] pivot = encodings[mid];
        // The pivot is moved to left so that it stops the first upward scan.
        encodings[mid] = encodings[left];
        encodings[left] = pivot;
        int i = left - 1;
        int j = right + 1;
        while (true) {
            // Both scans stop on elements equal to the pivot, so neither index runs past the
            // range.
            while (compareEncodings(encodings[++i], pivot, encodingType) < 0)
                ;
            while (compareEncodings(encodings[--j], pivot, encodingType) > 0)
                ;
            if (i < j) {
                byte[] temp = encodings[i];
                encodings[i] = encodings[j];
                encodings[j] = temp;
            } else {
                // j is the split point. Elements in left..j compare <= pivot and elements in
                // j+1..right compare >= pivot.
                sortEncodings(encodings, left, j, encodingType);
                sortEncodings(encodings, j + 1, right, encodingType);
                break;
            }
        }
    }

    /**
     * DER_SET orders by the tag number in each element's header only. Otherwise bytes are compared
     * as unsigned values, and when one encoding is a prefix of the other, the shorter one comes
     * first.
     */
    static int compareEncodings(byte[] a, byte[] b, int encodingType)
    {
        try{
        if (encodingType == DER_SET) {
            /*
             * Compare only tags.
             */
            Asn1Header ch1 = new Asn1Header(new ByteArrayInputStream(a));
            Asn1Header ch2 = new Asn1Header(new ByteArrayInputStream(b));
            return ch1.tag - ch2.tag;
        }
        int length = Math.min(a.length, b.length);
        int i;
        for (i = 0; i < length; i++) {
            if (a[i] != b[i]) break;
        }
        if (i == length) {
            // For example, {0x04,0x01} sorts before {0x04,0x01,0x00}.
            return a.length - b.length;
        }
        // Masking with 0xff makes 0x80..0xff sort above 0x00..0x7f instead of comparing as
        // negative bytes.
        return (a[i] & 0xff) - (b[i] & 0xff);
        } catch(Throwable e){throw sneakyThrow(e);}
    }

    public void input(InputStream inputStream) throws IOException
    {
        // The whole element is read into contents first, which later serves as the cached
        // encoding. The header is then parsed again from that copy, so tempStream ends up at the
        // start of the body.
        header = new Asn1Header();
        header.input(inputStream);
        contents = header.headerAndBody(inputStream);
        ByteArrayInputStream tempStream = new ByteArrayInputStream(contents);
        header.input(tempStream);
        /* 0 = UNIVERSAL */
        if (header.tagClass != Asn1Header.UNIVERSAL) {
            throw new IOException("Only UNIVERSAL tags "
                    + "are supported in this method");
        }
        /* 1 = constructed definite, 2 = constructed indefinite */
        if (header.method != Asn1Header.CONSTRUCTED_DEFINITE
                && header.method != Asn1Header.CONSTRUCTED_INDEFINITE) {
            throw new IOException("Got method "
                    + header.method + " instead of "
                    + "CONSTRUCTED_DEFINITE or CONSTRUCTED_INDEFINITE");
        }
        /* 17 = SET */
        if (header.tag != Asn1Header.SET) {
            throw new IOException("Got tag " + header.tag
                    + " instead of SET");
        }
        len = header.bodyLength;
        Encodable a;
        int total = 0;
        elements = new Vector();
        if (header.method == Asn1Header.CONSTRUCTED_DEFINITE) {
            // Definite form: elements are read until their lengths reach the body length.
            // Overshooting means an element crossed the end of the set.
            while(total < len) {
                a = ASN1Utils.inputASN1Object(tempStream);
                elements.addElement(a);
                total += a.length();
            }
            if (total != len)
                throw new IOException("Incorrect sequence length");
        } else {
            // Indefinite form: elements are read up to the end-of-contents element. Its length
            // counts toward total, so len includes the marker, but the marker is not kept in
            // elements.
            while(true) {
                a = ASN1Utils.inputASN1Object(tempStream);
                total += a.length();
                if (a instanceof EndOfContentsElement) break;
                elements.addElement(a);
            }
            len = total;
        }
    }

    /* Rethrows any throwable unchanged, without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The unchecked cast is erased at runtime, so t is thrown as it is even when checked. The
        // return type lets callers write throw sneakyThrow(e).
        throw (T) t;
    }
}
