package talletix;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Utilities: big-endian stream input and output, byte packing,
  * unsigned big numbers, hex strings, UTCTime and BMPString coding. */

public class Utils {

    /** Reads one byte; throws EOFException at the end of the stream. */

    public static byte inputByte(InputStream in) throws IOException {
	int c = in.read();
	if (c < 0) throw new EOFException();
	// The byte stays signed. Callers mask with 0xff for 0..255.
	return (byte)c;
    }

    public static short inputShort(InputStream in) throws IOException {
	int hi = inputByte(in) & 0xff;
	// Big-endian, high byte first. The result can be negative, so mask with 0xffff for 0..65535.
	return (short)((hi << 8) | (inputByte(in) & 0xff));
    }

    public static int input24bit(InputStream in) throws IOException {
	int hi = inputShort(in) & 0xffff;
	// For example, bytes 01 02 03 give 0x010203.
	return (hi << 8) | (inputByte(in) & 0xff);
    }

    public static int inputWord(InputStream in) throws IOException {
	int hi = inputShort(in) & 0xffff;
	// A high byte of 0x80 or more makes the result negative.
	return (hi << 16) | (inputShort(in) & 0xffff);
    }

    /** Fills the whole array from the stream. */

    public static void inputByteArray(byte[] a, InputStream in)
	throws IOException {
	inputByteArray(a, 0, a.length, in);
    }

    /** Reads exactly len bytes into a at off. */

    public static void inputByteArray(byte[] a, int off, int len,
				      InputStream in) throws IOException {
	while (len > 0) {
	    // read may return fewer bytes than asked for, so this loops until all len bytes are in. A
	    // stream that ends early throws EOFException.
	    int n = in.read(a, off, len);
	    if (n < 0) throw new EOFException();
	    off += n;
	    len -= n;
	}
    }

    public static void outputShort(int s, OutputStream out)
	throws IOException {
	// write(int) keeps the low 8 bits, so no mask is needed. For example, 0x1234 writes 12 34.
	out.write(s >> 8);
	out.write(s);
    }

    public static void output24bit(int i, OutputStream out)
	throws IOException {
	// Only the low 24 bits are written.
	out.write(i >> 16);
	outputShort(i, out);
    }

    public static void outputWord(int i, OutputStream out)
	throws IOException {
	outputShort(i >> 16, out);
	outputShort(i, out);
    }

    /** Reads an unsigned big number of len bytes. */

    public static BigInteger inputBignum(int len, InputStream in)
	throws IOException {
	// The mask keeps a length read as a negative short from becoming a negative array size. For
	// example, (short)0x8000 gives 32768.
	byte[] b = new byte[len & 0xffff];
	inputByteArray(b, in);
	// Signum 1 reads the bytes as unsigned, so a top bit set does not make the number negative.
	return new BigInteger(1, b);
    }

    /** Writes the unsigned bytes of i, without a sign byte. */

    public static void outputBignum(BigInteger i, OutputStream out)
	throws IOException {
	out.write(toByteArray(i));
    }

    /** Returns the unsigned big-endian bytes of i. */

    public static byte[] toByteArray(BigInteger i) {
	byte[] b = i.toByteArray();
	// BigInteger.toByteArray adds a sign byte when the top bit is set. For example, 255 gives 00
	// ff, which becomes ff. Zero stays as the single byte 00.
	if (b[0] == 0 && b.length > 1) {
	    byte[] t = new byte[b.length - 1];
	    System.arraycopy(b, 1, t, 0, t.length);
	    b = t;
	}
	return b;
    }

    /** Returns the number of bytes toByteArray(i) has. */

    public static int length(BigInteger i) {
	return toByteArray(i).length;
    }

    public static byte[] shortToBytes(short s) {
	return new byte[] {(byte)(s >> 8), (byte)s};
    }

    public static byte[] wordToBytes(int i) {
	return new byte[] {(byte)(i >> 24), (byte)(i >> 16),
			   (byte)(i >> 8), (byte)i};
    }

    public static byte[] longToBytes(long l) {
	byte[] b = new byte[8];
	// This fills from the last byte backwards. For example, 0x0102 gives six zeros, then 01 02.
	for (int i = 7; i >= 0; i--, l >>= 8)
	    b[i] = (byte)l;
	return b;
    }

    public static void shortsToBytes(short[] s, byte[] b) {
	for (int i = 0; i < s.length; i++)
	    System.arraycopy(shortToBytes(s[i]), 0, b, i << 1, 2);
    }

    public static void charsToBytes(char[] c, byte[] b) {
	for (int i = 0; i < c.length; i++)
	    System.arraycopy(shortToBytes((short)c[i]), 0, b, i << 1, 2);
    }

    public static void wordsToBytes(int[] w, byte[] b) {
	for (int i = 0; i < w.length; i++)
	    System.arraycopy(wordToBytes(w[i]), 0, b, i << 2, 4);
    }

    public static void longsToBytes(long[] l, byte[] b) {
	for (int i = 0; i < l.length; i++)
	    System.arraycopy(longToBytes(l[i]), 0, b, i << 3, 8);
    }

    public static int bytesToWord(byte a, byte b, byte c, byte d) {
	return ((a & 0xff) << 24) | ((b & 0xff) << 16)
	    | ((c & 0xff) << 8) | (d & 0xff);
    }

    /** Rotates i left by n bits. */

    public static int rotl(int i, int n) {
	return Integer.rotateLeft(i, n);
    }

    public static void setArray(byte[] a, byte v) {
	java.util.Arrays.fill(a, v);
    }

    public static void setArray(int[] a, int v) {
	java.util.Arrays.fill(a, v);
    }

    public static String toHexString(byte[] b) {
	return toHexString(b, 0, b.length);
    }

    public static String toHexString(byte[] b, int off, int len) {
	String hex = "0123456789abcdef";
	StringBuffer sb = new StringBuffer();
	// Each byte gives two lowercase digits, high nibble first. For example, 0xa5 gives "a5".
	for (int i = off; i < off + len; i++)
	    sb.append(hex.charAt((b[i] >> 4) & 0x0f))
		.append(hex.charAt(b[i] & 0x0f));
	return sb.toString();
    }

    /** Returns the encoding of o. */

    public static byte[] toBytes(Encodable o) {
	try {
	    return toBytesUnsafe(o);
	} catch (RuntimeException e) {
	    throw e;
	} catch (Exception e) {
	    // Runtime exceptions pass unchanged. Any other exception is wrapped as
	    // IllegalArgumentException.
	    throw new IllegalArgumentException("" + e);
	}
    }

    /** Returns the encoding of o; an IOException from o.output is
      * passed on undeclared. */

    public static byte[] toBytesUnsafe(Encodable o) {
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	try {
	    o.output(out);
	} catch (IOException e) {
	    // The cast to T is erased, so the IOException is thrown unchanged without being declared.
	    // The throw here only satisfies the compiler.
	    throw Utils.<RuntimeException>sneakyThrow(e);
	}
	return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow(Throwable t) throws T {
	throw (T) t;
    }

    static SimpleDateFormat utcFormat(String pattern) {
	// A new format is made on each call because SimpleDateFormat instances are not thread-safe.
	SimpleDateFormat f = new SimpleDateFormat(pattern);
	f.setTimeZone(TimeZone.getTimeZone("GMT"));
	// -631152000000 ms is 7305 days before 1970, which is 1950-01-01 00:00 GMT.
	f.set2DigitYearStart(new Date(-631152000000L)); // UTCTime years run 1950-2049
	return f;
    }

    /** Formats d as an ASN.1 UTCTime, YYMMDDhhmmssZ. */

    public static String formatDate(Date d) {
	return utcFormat("yyMMddHHmmss'Z'").format(d);
    }

    /** Parses an ASN.1 UTCTime, with or without seconds. */

    public static Date parseDate(String s) throws IOException {
	try {
	    // Eleven characters is YYMMDDhhmmZ, without seconds. For example, "4912312359Z".
	    return utcFormat(s.length() == 11 ? "yyMMddHHmm'Z'"
			     : "yyMMddHHmmss'Z'").parse(s);
	} catch (ParseException e) {
	    throw new IOException("Bad UTCTime " + s);
	}
    }

    /** Returns the BMPString (UTF-16BE) bytes of s. */

    public static byte[] unicodeToBytes(String s) {
	// Chars are UTF-16 units, so a character outside the BMP becomes two units (four bytes).
	char[] c = s.toCharArray();
	byte[] b = new byte[c.length << 1];
	charsToBytes(c, b);
	return b;
    }

    public static String bytesToUnicode(byte[] b) {
	// An odd trailing byte is dropped.
	char[] c = new char[b.length >> 1];
	for (int i = 0; i < c.length; i++)
	    c[i] = (char)(((b[2*i] & 0xff) << 8) | (b[2*i+1] & 0xff));
	return new String(c);
    }
}
