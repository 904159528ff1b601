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
        if (header.tag == 30)
            s.write(Utils.unicodeToBytes(value));
        else
            s.write(value.getBytes());
    }

    protected String value;

    public String getValue() {return value;}

    public ASN1String() {this("");}

    public ASN1String(String a)
    {
        /* 22 = IA5String */
        this(a, 22);
    }

    public ASN1String(String a, int tag)
    {
        value =  a;
        if (value == null) value = "";
        /* UNIVERSAL class, primitive */
        header = new Asn1Header(tag, 0,
                0, (tag == 30) ? 2 * value.length() : value.length());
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
        if (header.tagClass != 0) {
            throw new IOException("Only UNIVERSAL tags "
                    + "are supported in this method");
        }
        if (header.tag != 18
                && header.tag != 19
                && header.tag != 20
                && header.tag != 21
                && header.tag != 22
                && header.tag != 25
                && header.tag != 26
                && header.tag != 27
                && header.tag != 30) {
            throw new IOException("Got tag " + header.tag
                    + " instead of a string");
        }
        value = ASN1Utils.inputASN1String(header, inputStream);
    }

    public int length()
    {
        return header.totalLength();
    }
}
