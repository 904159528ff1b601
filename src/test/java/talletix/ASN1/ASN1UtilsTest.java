/*
 * Encodes ASN.1 values with the talletix ASN1 classes and decodes them with
 * ASN1Utils.inputASN1Object, comparing the bytes with hand-written DER hex. The tests cover a
 * five-element SEQUENCE round trip, SET OF ordering, BMPString length, the NumericString and
 * VideotexString tags, and lengths larger than the input. They also cover the empty BIT STRING and
 * the two-digit UTCTime year window. The helper read parses a hex string and decodes its first
 * element.
 */
package talletix.ASN1;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Date;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import talletix.Utils;

class ASN1UtilsTest {

    /** SEQUENCE {INTEGER 5, OID 1.2.840.113549, OCTET STRING "ab",
      * BOOLEAN TRUE, UTCTime 261210173000Z} in DER (X.690). */
    static final String DER = "3021" + "020105" + "06062a864886f70d"
        + "04026162" + "0101ff" + "170d3236313231303137333030305a";

    @Test
    void sequenceWrittenAndReadBack() throws Exception {
        Date when = new Date(1796923800000L); // 2026-12-10 17:30:00 UTC
        Vector v = new Vector();
        v.addElement(new Asn1Integer(5));
        v.addElement(new Asn1ObjectIdentifier("1.2.840.113549"));
        v.addElement(new Asn1OctetString("ab".getBytes()));
        v.addElement(new BooleanElement(true));
        v.addElement(new UTCTimeElement(when));
        // Utils.toBytes returns the DER of the whole sequence, header included.
        byte[] der = Utils.toBytes(new Asn1Sequence(v));
        assertEquals(DER, Utils.toHexString(der));

        // The decoder returns the elements in order as typed objects that can be cast back; the
        // OID's toString gives its dotted form.
        Asn1Element e = ASN1Utils.inputASN1Object(new ByteArrayInputStream(der));
        Vector back = ((Asn1Sequence) e).elements();
        assertEquals(BigInteger.valueOf(5), ((Asn1Integer) back.elementAt(0)).getValue());
        assertEquals("1.2.840.113549", back.elementAt(1).toString());
        assertEquals("ab", new String(((Asn1OctetString) back.elementAt(2)).getValue()));
        assertTrue(((BooleanElement) back.elementAt(3)).getValue());
        assertEquals(when, ((UTCTimeElement) back.elementAt(4)).getValue());
        // length() counts the whole encoding, tag and length bytes included: 0x21 content bytes
        // plus a two-byte header, 35 in all.
        assertEquals(der.length, e.length());
    }

    static Asn1Element read(String hex) throws Exception {
        return ASN1Utils.inputASN1Object(new ByteArrayInputStream(java.util.HexFormat.of().parseHex(hex)));
    }

    @Test
    void setOfSortsBytesAsUnsigned() {
        // DER orders SET OF members by their encodings. If bytes were compared as signed, 0x80
        // (-128) would put 040180 first, so the expected output checks that the comparison is
        // unsigned.
        ASN1Set set = new ASN1Set(new Asn1OctetString(new byte[] {(byte) 0x80}));
        set.addElement(new Asn1OctetString(new byte[] {1}));
        assertEquals("3106" + "040101" + "040180", Utils.toHexString(Utils.toBytes(set)));
    }

    @Test
    void bmpStringLengthCountsItsBytes() {
        // Type 30 is BMPString (tag 0x1e), which uses two bytes per character, so "ab" gets length
        // 4, not 2.
        assertEquals("1e0400610062", Utils.toHexString(Utils.toBytes(new ASN1String("ab", 30))));
    }

    @Test
    void numericAndVideotexStringsAreRead() throws Exception {
        // Tag 0x12 is NumericString and 0x15 is VideotexString; both must decode to plain strings.
        assertEquals("123", ((ASN1String) read("1203313233")).getValue());
        assertEquals("ab", ((ASN1String) read("15026162")).getValue());
    }

    @Test
    void lengthBeyondTheInputIsRefused() {
        // 0x84 announces a four-byte length; ffffffff is negative as a signed int and 7fffffff is
        // about two gigabytes, yet only one content byte follows, so both reads must fail with
        // IOException.
        assertThrows(IOException.class, () -> read("0484ffffffff00"));
        assertThrows(IOException.class, () -> read("04847fffffff00"));
    }

    @Test
    void emptyBitString() {
        // An empty BIT STRING still holds its leading unused-bits byte, 0 here, giving length 1;
        // the int and BigInteger constructors must agree.
        assertEquals("030100", Utils.toHexString(Utils.toBytes(new BitStringElement(0))));
        assertEquals("030100", Utils.toHexString(Utils.toBytes(new BitStringElement(BigInteger.ZERO))));
    }

    @Test
    void utcTimeYearsRunFrom1950To2049() throws Exception {
        // One expected time lies after 1970 and the other before it (negative), so the two-digit
        // year must be placed in the 1950 to 2049 window rather than in a fixed century.
        assertEquals(2493072000000L, ((UTCTimeElement) read("170d3439303130313030303030305a")).getValue().getTime());
        assertEquals(-631152000000L, ((UTCTimeElement) read("170d3530303130313030303030305a")).getValue().getTime());
    }
}
