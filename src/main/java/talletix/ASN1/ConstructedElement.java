/*
 * Represents a constructed ASN.1 element, a tag whose body is a list of child elements, either
 * built from a Vector of children or parsed from a stream. The body length len and the header are
 * kept in step as children are added. output caches the full encoding in contents, and addElement
 * and setEncodingType clear that cache so the next output re-encodes. After a parse, contents
 * holds the exact input bytes, so output writes them back unchanged. A non-zero encodingType hands
 * the children to ASN1Set for sorted output instead of writing them in list order.
 */
package talletix.ASN1;

import talletix.Encodable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class ConstructedElement
  implements HeaderedElement {

  /**
   * Children as Asn1Element objects; the same Vector is returned by elements(), not a copy.
   */
  protected Vector elements;
  /**
   * 0 writes children in list order; any other value is passed to ASN1Set.outputSortedSet.
   */
  protected int encodingType = 0;
  protected Asn1Header header;
  /**
   * Cached header-plus-body encoding, or null when it must be rebuilt.
   */
  protected byte[] contents;
  /**
   * Body length in bytes, the sum of the children's length() values.
   */
  protected int len;
  
  public Asn1Header getHeader() {
    return header;
  }
 
  public void output(OutputStream out) throws IOException {
    
    // A cached encoding is written as is, so changes to a child after output or input are not seen
    // until contents is cleared.
    if(contents != null) {
      out.write(contents);

      return;
    }

    // Encodes into a buffer first so the bytes can be kept in contents for later calls.
    ByteArrayOutputStream tempOut = new ByteArrayOutputStream();

    header.output(tempOut);

    if(encodingType == 0) {

      Enumeration enumeration = elements.elements();
      
      while(enumeration.hasMoreElements()) {
        Asn1Element element = (Asn1Element) enumeration.nextElement();
        
        element.output(tempOut);
      }
    } else {
      ASN1Set.outputSortedSet(tempOut, elements, encodingType);
    }
    
    contents = tempOut.toByteArray();

    out.write(contents);
  }

  public Asn1Element firstElement() { return (Asn1Element) elements.firstElement(); }

  public Asn1Element lastElement() { return (Asn1Element) elements.lastElement(); }

  public ConstructedElement(Vector elements, int tag) {
    this(elements, tag, Asn1Header.CONTEXT_SPECIFIC);
  }

  public ConstructedElement (Vector elements, int tag, int tagClass) {
    this.elements = elements;
    // The header length is the sum of the child lengths, so each child must already report its
    // full encoded size.
    len = 0;

    Enumeration enumeration = this.elements.elements();

    while(enumeration.hasMoreElements()) {
      Encodable element = (Asn1Element) enumeration.nextElement();
      len += element.length();
    }

    // Starts as definite-length whatever the children are.
    header = new Asn1Header(tag, tagClass,
                                 Asn1Header.CONSTRUCTED_DEFINITE, len);
  }

  public ConstructedElement(Asn1Sequence o, int tag) {
    this(o.elements(), tag);
  }

  public ConstructedElement(ASN1Set o, int tag) {
    this(o.elements(), tag);
    // Carries over the set's encoding type so a re-tagged set keeps its sorted output.
    setEncodingType(o.getEncodingType());
  }

  public ConstructedElement (Asn1Sequence o, int tag, int tagClass) {
    this(o.elements(), tag, tagClass);
  }

  public ConstructedElement (ASN1Set o, int tag, int tagClass) {
    this(o.elements(), tag, tagClass);
    setEncodingType(o.getEncodingType());
  }

  public ConstructedElement(int tag) {
    this(new Vector(), tag, Asn1Header.CONTEXT_SPECIFIC);
  }

  public ConstructedElement (int tag, int tagClass) {
    this(new Vector(), tag, tagClass);
  }

  public ConstructedElement(Asn1Element o, int tag) {
    this(o, tag, Asn1Header.CONTEXT_SPECIFIC);
  }

  public ConstructedElement (Asn1Element o, int tag, int tagClass) {
    // Starts empty and adds the child, so len and the header come from addElement.
    this(tag, tagClass);
    addElement(o);
  }

  public ConstructedElement(InputStream in) throws IOException {
    input(in);
  }

  public Vector elements() { return elements; }

  public int getTag() { return header.tag; }

  public int getTagClass() { return header.tagClass; }
  
  public ASN1Set toSet() {
    // Passes the cached encoding along, which may be null.
    return new ASN1Set(elements, contents);
  }

  public void input(InputStream in) throws IOException {
    
    header = new Asn1Header();

    header.input(in);
    // Captures the whole element's bytes in contents, then parses the header again from that copy
    // so the children are read from memory rather than from the caller's stream.
    contents = header.headerAndBody(in);
    ByteArrayInputStream tempIn = new ByteArrayInputStream(contents);
    header.input(tempIn);

    if((header.method != Asn1Header.CONSTRUCTED_DEFINITE) &&
       (header.method != Asn1Header.CONSTRUCTED_INDEFINITE))
      throw new IOException("Got method "+header.method+
                            " instead of CONSTRUCTED_DEFINITE or " +
                            "CONSTRUCTED_INDEFINITE");
    
    len = header.bodyLength;
    
    elements = new Vector(); int l=0;
    
    if(header.method == Asn1Header.CONSTRUCTED_DEFINITE) { 
      // Children are read until their lengths reach the declared body length; a child that runs
      // past it leaves l above len and fails the check below.
      while(l<len) {
        Encodable element = ASN1Utils.inputASN1Object(tempIn);
        
        l += element.length();
        elements.addElement(element);
      }
    
      if(l != len) 
        throw new IOException("Incorrect sequence length");
    } else {    
      // Indefinite form: children are read until an end-of-contents element. Its length is counted
      // into len, but it is not added to the list.
      while(true) {
        Encodable element = ASN1Utils.inputASN1Object(tempIn);
        
        l += element.length();
        
        if((element instanceof EndOfContentsElement)) {
          len = l;

          break;
        }

        elements.addElement(element);
      }
    }

  }

  public Asn1Element elementAt(int n) {
    return (Asn1Element) elements.elementAt(n);
  }

  public ConstructedElement addElement(Asn1Element o) {

    // For an indefinite header, the end-of-contents length counted during the parse is taken off
    // len first, because the rebuilt header below is definite and has no end marker.
    if((header != null) && (header.method == Asn1Header.CONSTRUCTED_INDEFINITE)) {
      EndOfContentsElement eoc = new EndOfContentsElement();

      len -= eoc.length();
    }

    elements.addElement(o);
    len += o.length();

    // Replaced on each add so its length matches the new len, keeping the tag and class.
    header = new Asn1Header(header.tag, header.tagClass,
                                 Asn1Header.CONSTRUCTED_DEFINITE, len);

    // Drops the cached encoding so output re-encodes with the new child.
    contents = null;

    return this;
  }

  /**
   * This method is defined to read constructed octet strings.
   *
   */
  public Asn1OctetString toOctetString() throws IOException {

    Asn1OctetString tempResult;
    Asn1OctetString elem;
    // Works only on an indefinite-length element. It casts each child to an octet string and joins
    // their values in order; a child of another type fails the cast, and that failure is rethrown
    // as an IOException.
    if(header.method != Asn1Header.CONSTRUCTED_INDEFINITE)
      throw new IOException("Only " + 
                            "CONSTRUCTED_INDEFINITE method makes sense here");
  try {
    tempResult = new Asn1OctetString(new byte[0]);
           
    Enumeration enumeration = elements.elements();
    
    while(enumeration.hasMoreElements()) {
      Asn1Element element = (Asn1Element) enumeration.nextElement();
  
      if(element instanceof EndOfContentsElement)
        break;

      elem = (Asn1OctetString) element;
    
      byte [] elemArray = elem.getValue();
      // Each step allocates an array of the old and new lengths combined; e.g. pieces of 3 then 4
      // bytes give a 3-byte array, then a 7-byte one with the second piece at offset 3.
      byte [] resultArray =
        new byte [tempResult.getValue().length + elemArray.length];
      
      System.arraycopy(tempResult.getValue(), 0, resultArray,
                       0, tempResult.getValue().length);
      
      System.arraycopy(elemArray, 0, resultArray,
                       tempResult.getValue().length, elemArray.length);
      
      tempResult = new Asn1OctetString(resultArray);
    }
  }
  catch (Exception IO) { throw new IOException(IO.toString()); }
    return tempResult;
  }

  public int getEncodingType() { return encodingType; }
  
  public ConstructedElement setEncodingType(int encodingType) { 
    this.encodingType = encodingType;
    contents = null;

    return this;
  }

  public Asn1Sequence toSequence() {
    return new Asn1Sequence(elements, contents);
  }

  public int length() {
    // In the indefinite form len already includes the end-of-contents element, so the total is the
    // header length plus len; otherwise the header's own totalLength is used.
    if(header.method ==  Asn1Header.CONSTRUCTED_INDEFINITE)
      return header.length() + len;
    else 
      return header.totalLength();
  }
}
