package talletix.ASN1;

import talletix.Encodable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * ASN1 sequence
 */
public class Asn1Sequence implements HeaderedElement {
	/**
	 * contents caches the full encoding. addElement clears it, and output rebuilds it on demand.
	 */
	protected Vector elements;
	protected Asn1Header header;
	protected byte[] contents;
	protected int len;
	/** Returns this object's header */
	public Asn1Header getHeader() {
		return header;
	}
	/** Creates a sequence from a vector of objects */
	public Asn1Sequence(Vector els) {
		elements=els;
		len=0;
		Enumeration e=elements.elements();
		while (e.hasMoreElements()) {
			Encodable el=(Asn1Element) e.nextElement();
			len+=el.length();
		}
		header=Asn1Header.structHeader(len);
	}
	/** Creates a sequence with a single element */
	public Asn1Sequence(Asn1Element el) {
		this();
		addElement(el);
	}
	/** Create an empty sequence */
	public Asn1Sequence() {
		this(new Vector());
	}
	public Asn1Sequence(InputStream in) throws IOException {
		input(in);
	}
	/** Internal constructor */
	Asn1Sequence(Vector elements, byte[] cont) {
		this.elements=elements;
		ByteArrayInputStream stream=
			new ByteArrayInputStream(cont);
		Asn1Header h=new Asn1Header();
		try {
			h.input(stream);
			header=Asn1Header.structHeader(h.bodyLength);
			contents=header.headerAndBody(stream);
			len=header.bodyLength;
		} catch (IOException e) {
			throw new InternalError(e.toString()); 
		}
	}
	/** Returns the vector of objects contained in this sequence. */
	public Vector elements() {
		return elements;
	}
	/**
	 * Returns this sequence's length. Computed as the length of
	 * the internal header plus its body's length.
	 */
	public int length() {
		// With an indefinite header, len already includes the closing end-of-contents element.
		if (header.method==Asn1Header.CONSTRUCTED_INDEFINITE)
			return header.length()+len;
		else
			return header.totalLength();
	}
	public void input(InputStream in) throws IOException {
		header=new Asn1Header();
		header.input(in);
		// The whole encoding is buffered first and its header parsed again from the buffer.
		// Elements are then decoded from memory, and output can write the received bytes back
		// unchanged.
		contents=header.headerAndBody(in);
		ByteArrayInputStream stream=new ByteArrayInputStream(
			contents);
		header.input(stream);
		if (header.tagClass!=Asn1Header.UNIVERSAL) {
			throw new IOException(
"Only UNIVERSAL tags are supported in this method");
		}
		if ((header.method!=Asn1Header.CONSTRUCTED_DEFINITE)&&
			(header.method!=Asn1Header.CONSTRUCTED_INDEFINITE)) {
			throw new IOException(
"Got method "+header.method+" instead "+
"of CONSTRUCTED_DEFINITE or CONSTRUCTED_INDEFINITE");
		}
		if (header.tag!=Asn1Header.SEQUENCE) {
			throw new IOException(
		"Got tag "+header.tag+" instead of SEQUENCE");
		}
		len=header.bodyLength;
		int pos=0;
		elements=new Vector();
		if (header.method==Asn1Header.CONSTRUCTED_DEFINITE) {
			// Elements are read until the declared length is used up. Overshooting it is an error.
			while (pos<len) {
				Encodable el=ASN1Utils.inputASN1Object(
					stream);
				elements.addElement(el);
				pos+=el.length();
			}
			if(pos!=len) {
				throw new IOException(
					"Incorrect sequence length");
			}
			return;
		}
		Encodable el;
		// The end-of-contents element counts in len but is not kept in elements.
		for ( ; ; ) {
			el=ASN1Utils.inputASN1Object(
				stream);
			pos+=el.length();
			if (el instanceof EndOfContentsElement) {
				break;
			}
			elements.addElement(el);
		}
		len=pos;
	}
	/**
	 * Extracts an object at a given position.
	 * @param idx position to extract
	 * @return element at the given position
	 */
	public Asn1Element elementAt(int idx) {
		return (Asn1Element) elements.elementAt(idx);
	}
	/**
	 * Adds the given element to this sequence.
	 * @param el element to add
	 * @return this sequence
	 */
	public Asn1Sequence addElement(Asn1Element el) {
		// An indefinite sequence drops the end-of-contents length before adding, because the
		// rebuilt header is definite and has no terminator.
		if ((header!=null)&&
			(header.method==Asn1Header.CONSTRUCTED_INDEFINITE)) {
			len-=(new EndOfContentsElement()).length();
		}
		elements.addElement(el);
		len+=el.length();
		header=Asn1Header.structHeader(len);
		contents=null;
		return this;
	}
	/** Returns the first element of the sequence */
	public Asn1Element firstElement() {
		return (Asn1Element) elements.firstElement();
	}
	/** Returns the last element of the sequence */
	public Asn1Element lastElement() {
		return (Asn1Element) elements.lastElement();
	}
	public void output(OutputStream out) throws IOException {
		// A parsed sequence writes its original bytes back, not a re-encoding.
		if (contents!=null) {
			out.write(contents);
			return;
		}
		ByteArrayOutputStream stream=
			new ByteArrayOutputStream();
		header.output(stream);
		for (Enumeration e=elements.elements();
			e.hasMoreElements(); ) {
			((Asn1Element) e.nextElement()).output(stream);
		}
		contents=stream.toByteArray();
		out.write(contents);
	}
}
