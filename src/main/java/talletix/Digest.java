package talletix;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/** This class is a generic, abstract class for doing message digests. */
public abstract class Digest {

    /** For digests which digest to a fixed length
      * {@link #digestBits} contains the result of the digest. */

    public byte[] digestBits;

    /** Does {@link #digestBits} contain a valid value? */

    public boolean digestValid;

    /** Update this digest with the bytes of the string in the
      * platform's default encoding */

    public void updateASCII(String str) {
	// getBytes() uses the platform default charset, so the same string can digest differently on
	// different platforms.
	update(str.getBytes());
    }

    /** Check if two byte arrays are equal */

    public static boolean isEqual (byte[] b1, byte[] b2) {
	// The same reference, including two nulls, counts as equal. One null and one non-null array
	// throws NullPointerException.
	if (b1 == b2) return true;
	if (b1.length != b2.length) return false;
	for (int i = 0; i < b1.length; ++i)
	    if (b1[i] != b2[i]) return false;
	return true;
    }

    /** Is this digest the same as "test"? */

    public boolean isEqual (byte[] test) {
	return isEqual(digestBits, test);
    }

    /** Creates a new digest. */

    public Digest() {
	// init() runs before subclass field initializers, so an initializer on a field that init()
	// sets overwrites the value init() gave it.
	init();
    }

    public String toString() {
	return algName() + (digestValid ? 
			    " " + Utils.toHexString(digestBits) : "")
	    ;
    }

    /** Update this digest with the byte "b" */

    public abstract void update(byte b);

    /** Update the current digest with 0x00 for 'false' and 0x01 for 'true'. */

    public synchronized void update(boolean b) {
	if (b) update((byte)1); else update((byte)0);
    }

    /** Update the current digest with the byte representation of
      * 's'. */

    public synchronized void update(short s) {
	update(Utils.shortToBytes(s));
    }

    /** Update the current digest with the byte representation of
      * 'i'. */

    public synchronized void update(int i) {
      update(Utils.wordToBytes(i));
    }

    /** Update the current digest with the byte representation of
      * 'l'. */

    public synchronized void update(long l) {
	update(Utils.longToBytes(l));
    }

    /** Update this digest with the byte array */

    public synchronized void update(byte[] buf, int offset, int length) {
	// There is no bounds check up front. A range past the array end throws only after the earlier
	// bytes were already digested.
	for (int i = offset; i < offset + length; i++)
	    update(buf[i]);
    }

    /** Update this digest with the byte array */

    public synchronized void update(byte[] buf) {
	update(buf, 0, buf.length);
    }

    /** Update this digest with the byte representation of each
      * element of the array "sh". */

    public synchronized void update(short[] sh) {
	// Two bytes per short, so 3 shorts give a 6-byte buffer.
	byte[] by = new byte[sh.length<<1];
	Utils.shortsToBytes(sh, by);
	update(by);
    }

    /** Update this digest with the byte representation of each
      * element of the array "i". */

    public synchronized void update(int[] i) {
	// Four bytes per int, so 3 ints give 12 bytes.
	byte[] by = new byte[i.length<<2];
	Utils.wordsToBytes(i, by);
	update(by);
    }

    /** Update this digest with the byte representation of each
      * element of the array "l". */

    public synchronized void update(long[] l) {
	// Eight bytes per long, so 3 longs give 24 bytes.
	byte[] by = new byte[l.length<<3];
	Utils.longsToBytes(l, by);
	update(by);
    }

    /** Update the current digest with the characters of the string,
      * two bytes per character. */

    public void update(String s) {
	// Each char gives two bytes, so "ab" feeds 4 bytes. This differs from updateASCII, which uses
	// the charset encoding.
	char[] buf = new char[s.length()];
	byte[] by = new byte[buf.length << 1];
	s.getChars(0, buf.length, buf, 0);
	Utils.charsToBytes(buf, by);
	update(by);
    }

    /** Update the current digest with the content of the stream. The
      * stream will be updated from the current position to the end of
      * the stream. */

    public void update(InputStream s) throws IOException {
	// Reads in 4096-byte chunks until end of stream. The stream is left open.
	int l; byte[] buffer = new byte[4096];
	while (-1 != (l = s.read(buffer)))
	    update (buffer, 0, l);
    }

    /** Compute the current digest. The digest bits (if possible)
      * should be put in the digestBits array and digestValid should
      * be set to true. */

    public abstract void computeCurrent();

    /** Update the {@link java.io.PrintStream} with the string representation
     * of the byte */

    public static void hexDigit(PrintStream ps, byte b) {
	String hex = "0123456789abcdef";
	// Masking with 0xff first keeps a negative byte from giving a negative index. For example,
	// (byte)0xA5 prints 'a' then '5'.
	ps.print(hex.charAt( (b & 0xff) >> 4));
	ps.print(hex.charAt( b & 0x0F));
    }

    /** Computes digest given a byte array. This is just a utility function:
      * <CODE>init() ; update(a) ; computeCurrent()</CODE>
      * @param a Byte array for which to compute the digest
      */
    public void computeDigest(byte[] a) {
	// init() discards earlier updates, so the result depends on a alone.
	init();
	update(a);
	computeCurrent();
    }

    /** Initialize the digest. */

    public abstract void init();

    /** Clone this digest. A new object is created, filled with the
      * same values in the same order and returned. */

    public abstract Object clone();

    /** Returns the name of the algorithm. */

    public abstract String algName();
}
