package talletix.ASN1;

import talletix.Encodable;
import talletix.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;

/**
 * Identifier and length octets of one BER element. method records both the constructed bit and
 * whether the length is indefinite, so it takes three values rather than two.
 */
public class Asn1Header implements Encodable, Serializable {
	/** Tag classes */
	public static final int UNIVERSAL=0;
	public static final int APPLICATION=1;
	public static final int CONTEXT_SPECIFIC=2;
	public static final int PRIVATE=3;
	/** Universal tags */
	public static final int END_OF_CONTENTS=0;
	public static final int BOOLEAN=1;
	public static final int INTEGER=2;
	public static final int BIT_STRING=3;
	public static final int OCTET_STRING=4;
	public static final int NULL=5;
	public static final int OBJECT_IDENTIFIER=6;
	public static final int OBJECT_DESCRIPTOR=7;
	public static final int EXTERNAL=8;
	public static final int REAL=9;
	public static final int ENUMERATED=10;
	public static final int SEQUENCE=16;
	public static final int SET=17;
	public static final int NUMERIC_STRING=18;
	public static final int PRINTABLE_STRING=19;
	public static final int TELETEX_STRING=20;
	public static final int T61STRING=20;
	public static final int VIDEOTEX_STRING=21;
	public static final int IA5STRING=22;
	public static final int UTCTIME=23;
	public static final int GENERALIZED_TIME=24;
	public static final int GRAPHIC_STRING=25;
	public static final int VISIBLE_STRING=26;
	public static final int ISO646_STRING=26;
	public static final int GENERAL_STRING=27;
	public static final int UNIVERSAL_STRING=28;
	public static final int BMP_STRING=30;
	/** Encoding methods */
	public static final int PRIMITIVE=0;
	public static final int CONSTRUCTED_DEFINITE=1;
	public static final int CONSTRUCTED_INDEFINITE=2;
	/** Structure fields */
	public int tagClass;
	public int tag;
	public int method;
	public int bodyLength;
	/**
	 * Creates a header for an ASN1 struct of given length. 
	 * @param length length of the body
	 * @return created header
	 */
	public static Asn1Header structHeader(int length) {
		return sequenceHeader(length);
	}
	/**
	 * Creates a header for an ASN1 sequence of given length.
	 */
	public static Asn1Header sequenceHeader(int length) {
		return new Asn1Header(SEQUENCE, 0, CONSTRUCTED_DEFINITE, length);
	}
	public static Asn1Header setHeader(int length) {
		return new Asn1Header(SET, 0, CONSTRUCTED_DEFINITE, length);
	}
	/**
	 * Creates a header for a given object identifier(universal tag 6)
	 * object encoding
	 */
	public static Asn1Header objectIDHeader(int[] objectID) {
		return new Asn1Header(OBJECT_IDENTIFIER, 0, PRIMITIVE,
			ASN1Utils.lengthASN1ObjectID(objectID));
	}
	/**
	 * Creates an "end of contents" header.
	 */
	public static Asn1Header endOfContents() {
		return new Asn1Header(END_OF_CONTENTS, 0, PRIMITIVE, 0);
	}
	/**
	 * Creates an NULL header.
	 */
	public static Asn1Header nullHeader() {
		return new Asn1Header(NULL, 0, PRIMITIVE, 0);
	}
	/**
	 * Creates an IA5String header.
	 */
	public static Asn1Header IA5StringHeader(String str) {
		// Length is the char count, which equals the byte count only when every char fits in one
		// byte, as IA5 (ASCII) text does.
		return new Asn1Header(IA5STRING, UNIVERSAL,
			PRIMITIVE, str.length());
	}
	/**
	 * Creates a UTCTime header with a fixed body length.
	 */
	public static Asn1Header dateHeader(Date date) {
		// The body length is always 13, the size of a UTCTime in YYMMDDhhmmssZ form.
		return new Asn1Header(UTCTIME, UNIVERSAL,
			PRIMITIVE, 13);
	}
	/**
	 * Creates an BOOLEAN header.
	 */
	public static Asn1Header booleanHeader(boolean value) {
		return new Asn1Header(BOOLEAN, UNIVERSAL,
			PRIMITIVE, 1);
	}
	/**
	 * Creates an INTEGER header.
	 */
	public static Asn1Header integerHeader(BigInteger value) {
		return new Asn1Header(INTEGER, UNIVERSAL,
			PRIMITIVE,
			ASN1Utils.lengthASN1Integer(value));
	}
	/**
	 * Helper method for a `smart' construction of an INTEGER header.
	 */
	public static Asn1Header integerHeader(int value) {
		return new Asn1Header(INTEGER, UNIVERSAL,
			PRIMITIVE,
			ASN1Utils.lengthASN1Integer(
				BigInteger.valueOf(value)));
	}
	/**
	 * Creates an OCTET_STRING header.
	 */
	public static Asn1Header octetStringHeader(byte[] value) {
		return new Asn1Header(OCTET_STRING, UNIVERSAL,
			PRIMITIVE, value.length);
	}
	/**
	 * Creates a BIT STRING header.
	 */
	public static Asn1Header bitStringHeader(byte[] value,
				int lastByteBits) {
		// The extra body byte holds the unused-bits count that comes before the bit data.
		return new Asn1Header(BIT_STRING, UNIVERSAL,
			PRIMITIVE, value.length+1);
	}
	public Asn1Header() {
	}
	public Asn1Header(InputStream in) throws IOException {
		input(in);
	}
	/**
	 * Indefinite length with a body length of 0, so the length field is written as 0x80.
	 */
	public Asn1Header(int tag, int tagClass) {
		this(tag, tagClass, CONSTRUCTED_INDEFINITE, 0);
	}
	public Asn1Header(int tag, int tagClass,
			  int method, int bodyLength) {
		this.tag=tag;
		this.tagClass=tagClass;
		this.method=method;
		this.bodyLength=bodyLength;
	}
	/**
	 * Sets the object's fields from the input stream.
	 * @param in stream to read the object from
	 */
	public void input(InputStream in) throws IOException {
		// readTag must come first. It sets method to constructed from bit 0x20, and readLength may
		// then change it to CONSTRUCTED_INDEFINITE.
		readTag(in);
		readLength(in);
	}
	/**
	 * Reads the tag of this header. 
	 * Fills <code>tagClass</code>, <code>method</code> and
	 * <code>tag</code> fields. 
	 */
	void readTag(InputStream in) throws IOException {
		// The top two bits give the class (0..3) and the low five bits the tag. 0x1f means the
		// real tag number follows in base-128.
		int t=Utils.inputByte(in)&0xff;
		tagClass=t>>6;
		method=(t&0x20)==0?
			PRIMITIVE:
			CONSTRUCTED_DEFINITE;
		tag=t&0x1f;
		if (tag==0x1f) {
			tag=ASN1Utils.inputBase128(in);
		}
	}
	/**
	 * Writes the tag of this header to the output stream.
	 * This is encoding-independent.
	 * @param out stream to write the tag to
	 */
	void writeTag(OutputStream out) throws IOException {
		// Tags 31 and above are written as 0x1f followed by the tag number in base-128.
		int t=(tag<0x1f)?tag:0x1f;
		t|=(tagClass<<6);
		if (method!=PRIMITIVE) {
			t|=0x20;
		}
		out.write(t);
		if (tag>=0x1f)
			ASN1Utils.outputBase128(tag, out);
	}
	/**
	 * Returns size of the tag field (with respect to base-128 
	 * conversion).
	 * @return size of a tag field
	 */
	int tagFieldSize() {
		return 1+(tag<0x1f?0:ASN1Utils.lengthBase128(tag));
	}
	/**
	 * Reads length of this header's object.
	 * Fills <code>method</code> and <code>bodyLength</code> fields.
	 */
	void readLength(InputStream in) throws IOException {
		// Short form is one byte below 128. 0x80 means indefinite. Otherwise the low seven bits
		// count the length bytes that follow, for example 0x82 0x01 0x2c gives 300.
		int firstByte=Utils.inputByte(in)&0xff;
		if (firstByte<128) {
			bodyLength=firstByte;
			return;
		}
		if (firstByte==0x80) {
			method=CONSTRUCTED_INDEFINITE;
			bodyLength=0;
			return;
		}
		int longFormLength=firstByte&0x7f;
		// More than four length bytes cannot fit in an int.
		if (longFormLength>4) {
			throw new IOException(
				"Length is too big: "+
				"takes "+longFormLength+" bytes");
		}
		bodyLength=0;
		for (int count=0; count<longFormLength; count++) {
			bodyLength<<=8;
			bodyLength|=Utils.inputByte(in)&0xff;
		}
		// Four bytes with the top bit set overflow into a negative int.
		if (bodyLength<0) {
			throw new IOException("Length is too big");
		}
	}
	/**
	 * Writes the length of this header's object to the output stream.
	 * This is encoding-independent.
	 * @param out stream to write this length to
	 */
	void writeLength(OutputStream out) throws IOException {
		// Indefinite form ignores bodyLength and writes 0x80 alone.
		if (method==CONSTRUCTED_INDEFINITE) {
			out.write(0x80);
			return;
		}
		if (bodyLength<128) {
			out.write(bodyLength);
			return;
		}
		int size;
		// Uses the fewest big-endian bytes, for example 300 is written as 0x82 0x01 0x2c.
		if (bodyLength>=0x1000000) {
			size=4;
		} else if (bodyLength>=0x10000) {
			size=3;
		} else if (bodyLength>=0x100) {
			size=2;
		} else {
			size=1;
		}
		out.write(0x80|size);
		for (int count=size-1; count>=0; count--) {
			out.write((bodyLength>>(8*count))&0xff);
		}
	}
	/**
	 * Returns size of length field for this header.
	 * @return size of this header's length field
	 */
	int lengthFieldSize() {
		// One byte in short form, otherwise one plus the base-256 byte count, so 300 gives 3.
		return 1+(
			(bodyLength<128)?0:
				ASN1Utils.lengthBase256(bodyLength));
	}
	/**
	 * Returns total length of this header. This is the sum of
	 * sizes of its tag and length fields.
	 * @return total length of this header
	 */
	public int length() {
		return tagFieldSize()+lengthFieldSize();
	}
	/**
	 * Returns total object length.
	 * @return the length of this header's object
	 * @see #length()
	 */
	public int totalLength() {
		return length()+bodyLength;
	}
	/**
	 * Dumps this header within the given stream.
	 * @param out stream to dump this header to
	 */
	public void output(OutputStream out) throws IOException {
		writeTag(out);
		writeLength(out);
	}
	/**
	 * Skips this header's body. That is to read <code>bodyLength</code>
	 * bytes.
	 * @param in stream to skip the body in
	 */
	public void skipBody(InputStream in) throws IOException {
		// An indefinite body is skipped one nested element at a time until a universal
		// end-of-contents header with zero length.
		if (method!=CONSTRUCTED_INDEFINITE) {
			for (int count=0; count<bodyLength; count++) {
				Utils.inputByte(in);
			}
			return;
		}
		// Subobject loop
		for ( ; ; ) {
			Asn1Header h=new Asn1Header();
			h.input(in);
			if ((h.tagClass==UNIVERSAL)&&(h.tag==END_OF_CONTENTS)
				&&(h.bodyLength==0)) {
				break;
			}
			h.skipBody(in);
		}
	}
	/**
	 * Returns an input stream of a given object's body.
	 * @param stream the object's input stream
	 * @return an input stream of <code>byte[]</code> 
	 * corresponding to this header's body
	 * @throws IOException should something go wrong
	 */
	public InputStream bodyInputStream(InputStream stream)
		throws IOException {
		return new ByteArrayInputStream(readBody(stream));
	}
	/**
	 * Returns a byte array holding this header's body.
	 * @param in input stream to read object's body from
	 * @return a byte array of read data
	 */
	public byte[] readBody(InputStream in) throws IOException {
		if (method!=CONSTRUCTED_INDEFINITE) {
			// read as it comes, so a length beyond the input allocates no more than the input
			byte[] result=in.readNBytes(bodyLength);
			if (result.length<bodyLength) throw new EOFException();
			return result;
		}
		ByteArrayOutputStream resultStream=
			new ByteArrayOutputStream();
		// Subobject loop
		for ( ; ; ) {
			Asn1Header h=new Asn1Header();
			h.input(in);
			h.output(resultStream);
			if ((h.tagClass==UNIVERSAL)&&(h.tag==END_OF_CONTENTS)
				&&(h.bodyLength==0)) {
				break;
			}
			byte[] body=h.readBody(in);
			resultStream.write(body);
		}
		return resultStream.toByteArray();
	}
	/**
	 * Returns this header followed by the body of the object it
	 * describes as a byte array.
	 * @param in stream to read this body from
	 * @return a byte array of this header and object's body
	 * @throws IOException should something go wrong on IO
	 */
	public byte[] headerAndBody(InputStream in) throws IOException {
		// Reads the body before writing this header into the result, so the header is written as
		// stored, with 0x80 when indefinite.
		byte[] body=readBody(in);
		ByteArrayOutputStream stream=new ByteArrayOutputStream();
		output(stream);
		stream.write(body);
		return stream.toByteArray();
	}
	/**
	 * Indexes the arrays by tagClass (0..3) and method (0..2), the ranges readTag and readLength
	 * produce. Universal tags 11-15 and 29 are shown as numbers.
	 */
	public String toString() {
		final String[] classes={
			"universal",
			"application",
			"context-specific",
			"private"
		};
		/** Universal tags' names */
		final String[] tags={
			"END OF CONTENTS",
			"BOOLEAN",
			"INTEGER",
			"BIT STRING",
			"OCTET STRING",
			"NULL",
			"OBJECT IDENTIFIER",
			"ObjectDescriptor",
			"EXTERNAL",
			"REAL",
			"ENUMERATED",
			"11",
			"12",
			"13",
			"14",
			"15",
			"SEQUENCE",
			"SET",
			"NumericString",
			"PrintableString",
			"T61String",
			"VideotexString",
			"IA5String",
			"UTCTime",
			"GeneralizedTime",
			"GraphicString",
			"VisibleString",
			"GeneralString",
			"UniversalString",
			"29",
			"BMPString"
		};
		final String[] methods={
			"primitive",
			"constructed",
			"constructed"
		};
		String s=classes[tagClass];
		s+=" ";
		if ((tagClass!=UNIVERSAL)||(tag>=tags.length))
			s+=Integer.toString(tag);
		else
			s+=tags[tag];
		s+=" ";
		s+=methods[method];
		s+=" length=";
		if (method==CONSTRUCTED_INDEFINITE)
			s+="unknown";
		else {
			s+=Integer.toString(bodyLength);
		}
		return s;
	}
}
