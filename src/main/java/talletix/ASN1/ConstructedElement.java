package talletix.ASN1;

import talletix.ax;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class ConstructedElement
  implements bk {

  protected Vector elements;
  protected int encodingType = 0;
  protected bb header;
  protected byte[] contents;
  protected int len;
  
  public bb getHeader() {
    return header;
  }
 
  public void output(OutputStream out) throws IOException {
    
    if(contents != null) {
      out.write(contents);

      return;
    }

    ByteArrayOutputStream tempOut = new ByteArrayOutputStream();

    header.output(tempOut);

    if(encodingType == 0) {

      Enumeration enumeration = elements.elements();
      
      while(enumeration.hasMoreElements()) {
        be obj = (be) enumeration.nextElement();
        
        obj.output(tempOut);
      }
    } else {
      bi.Ê(tempOut, elements, encodingType);
    }
    
    contents = tempOut.toByteArray();

    out.write(contents);
  }

  public be firstElement() { return (be) elements.firstElement(); }

  public be lastElement() { return (be) elements.lastElement(); }

  public ConstructedElement(Vector elements, int tag) {
    this(elements, tag, bb.CONTEXT);
  }

  public ConstructedElement (Vector elements, int tag, int tagClass) {
    this.elements = elements;
    len = 0;

    Enumeration enumeration = this.elements.elements();

    while(enumeration.hasMoreElements()) {
      ax obj = (be) enumeration.nextElement();
      len += obj.length();
    }

    header = new bb(tag, tagClass,
                                 bb.CONSTRUCTED_DEFINITE, len);
  }

  public ConstructedElement(bh o, int tag) {
    this(o.elements(), tag);
  }

  public ConstructedElement(bi o, int tag) {
    this(o.elements(), tag);
    setEncodingType(o.getEncodingType());
  }

  public ConstructedElement (bh o, int tag, int tagClass) {
    this(o.elements(), tag, tagClass);
  }

  public ConstructedElement (bi o, int tag, int tagClass) {
    this(o.elements(), tag, tagClass);
    setEncodingType(o.getEncodingType());
  }

  public ConstructedElement(int tag) {
    this(new Vector(), tag, bb.CONTEXT);
  }

  public ConstructedElement (int tag, int tagClass) {
    this(new Vector(), tag, tagClass);
  }

  public ConstructedElement(be o, int tag) {
    this(o, tag, bb.CONTEXT);
  }

  public ConstructedElement (be o, int tag, int tagClass) {
    this(tag, tagClass);
    addElement(o);
  }

  public ConstructedElement(InputStream in) throws IOException {
    input(in);
  }

  public Vector elements() { return elements; }

  public int getTag() { return header.tag; }

  public int getTagClass() { return header.tagClass; }
  
  public bi toSet() {
    return new bi(elements, contents);
  }

  public void input(InputStream in) throws IOException {
    
    header = new bb();

    header.input(in);
    contents = header.headerAndBody(in);
    ByteArrayInputStream tempIn = new ByteArrayInputStream(contents);
    header.input(tempIn);

    if((header.method != bb.CONSTRUCTED_DEFINITE) &&
       (header.method != bb.CONSTRUCTED_INDEFINITE))
      throw new IOException("Got method "+header.method+
                            " instead of CONSTRUCTED_DEFINITE or " +
                            "CONSTRUCTED_INDEFINITE");
    
    len = header.bodyLength;
    
    elements = new Vector(); int l=0;
    
    if(header.method == bb.CONSTRUCTED_DEFINITE) { 
      while(l<len) {
        ax obj = bl.inputASN1Object(tempIn);
        
        l += obj.length();
        elements.addElement(obj);
      }
    
      if(l != len) 
        throw new IOException("Incorrect sequence length");
    } else {    
      while(true) {
        ax obj = bl.inputASN1Object(tempIn);
        
        l += obj.length();
        
        if((obj instanceof EndOfContentsElement)) {
          len = l;

          break;
        }

        elements.addElement(obj);
      }
    }

  }

  public be elementAt(int n) {
    return (be) elements.elementAt(n);
  }

  public ConstructedElement addElement(be o) {

    if((header != null) && (header.method == bb.CONSTRUCTED_INDEFINITE)) {
      EndOfContentsElement eoc = new EndOfContentsElement();

      len -= eoc.length();
    }

    elements.addElement(o);
    len += o.length();

    header = new bb(header.tag, header.tagClass,
                                 bb.CONSTRUCTED_DEFINITE, len);

    contents = null;

    return this;
  }

  /**
   * This method is defined to read constructed octet strings.
   *
   */
  public bg toOctetString() throws IOException {

    bg tempResult;
    bg elem;
    if(header.method != bb.CONSTRUCTED_INDEFINITE)
      throw new IOException("Only " + 
                            "CONSTRUCTED_INDEFINITE method makes sense here");
  try {
    tempResult = new bg(new byte[0]);
           
    Enumeration enumeration = elements.elements();
    
    while(enumeration.hasMoreElements()) {
      be obj = (be) enumeration.nextElement();
  
      if(obj instanceof EndOfContentsElement)
        break;

      elem = (bg) obj;
    
      byte [] elemArray = elem.getValue();
      byte [] resultArray =
        new byte [tempResult.getValue().length + elemArray.length];
      
      System.arraycopy(tempResult.getValue(), 0, resultArray,
                       0, tempResult.getValue().length);
      
      System.arraycopy(elemArray, 0, resultArray,
                       tempResult.getValue().length, elemArray.length);
      
      tempResult = new bg(resultArray);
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

  public bh toSequence() {
    return new bh(elements, contents);
  }

  public int length() {
    if(header.method ==  bb.CONSTRUCTED_INDEFINITE)
      return header.length() + len;
    else 
      return header.totalLength();
  }
}
