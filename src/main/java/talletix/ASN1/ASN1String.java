/*
 * Holds an ASN.1 character string and its header, which uses the universal class and the primitive
 * method. Reading checks for the universal class and accepts only the listed string tags;
 * ASN1Utils.inputASN1String then decodes the body, joining its segments when the encoding is
 * constructed. Writing emits the header, then the value as two bytes per character for BMPString,
 * or as default-charset bytes for any other tag.
 */
package talletix.ASN1;

import talletix.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Java representation of an ASN.1 string object.
 */
public class ASN1String
    implements HeaderedElement
{
    /** Header */
    protected Asn1Header header;

    public Asn1Header getHeader() {return header;}

    public void output(OutputStream s) throws IOException
    {
        header.output(s);
        /* 30 = BMPString */
        if (header.tag == Asn1Header.BMP_STRING)
            s.write(Utils.unicodeToBytes(value));
        else
            s.write(value.getBytes());
    }

    protected String value;

    public String getValue() {return value;}

    /**
     * Defaults to an empty IA5String.
     */
    public ASN1String() {this("");}

    public ASN1String(String a)
    {
        /* 22 = IA5String */
        this(a, Asn1Header.IA5STRING);
    }

    public ASN1String(String a, int tag)
    {
        value =  a;
        // A null value becomes the empty string, so output and the length calculation below never
        // dereference null. A BMPString body takes two bytes per character, so "ab" gives a body
        // length of 4, against 2 for the other tags.
        if (value == null) value = "";
        /* UNIVERSAL class, primitive */
        header = new Asn1Header(tag, Asn1Header.UNIVERSAL,
                Asn1Header.PRIMITIVE, (tag == Asn1Header.BMP_STRING) ? 2 * value.length() : value.length());
    }

    public ASN1String (InputStream inputStream) throws IOException
    {
        input(inputStream);
    }

    public void input(InputStream inputStream) throws IOException
    {
        header = new Asn1Header();
        header.input(inputStream);
        /* 0 = UNIVERSAL */
        if (header.tagClass != Asn1Header.UNIVERSAL) {
            throw new IOException("Only UNIVERSAL tags "
                    + "are supported in this method");
        }
        if (header.tag != Asn1Header.NUMERIC_STRING
                && header.tag != Asn1Header.PRINTABLE_STRING
                && header.tag != Asn1Header.TELETEX_STRING
                && header.tag != Asn1Header.VIDEOTEX_STRING
                && header.tag != Asn1Header.IA5STRING
                && header.tag != Asn1Header.GRAPHIC_STRING
                && header.tag != Asn1Header.VISIBLE_STRING
                && header.tag != Asn1Header.GENERAL_STRING
                && header.tag != Asn1Header.BMP_STRING) {
            throw new IOException("Got tag " + header.tag
                    + " instead of a string");
        }
        // The header has already been consumed from the stream, so this call reads only the body
        // that follows it.
        value = ASN1Utils.inputASN1String(header, inputStream);
    }

    public int length()
    {
        return header.totalLength();
    }
}
