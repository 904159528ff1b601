/*
 * Wraps a single ASN.1 BOOLEAN. The header is built from the value at construction, or read by
 * input, which accepts only a UNIVERSAL BOOLEAN tag before decoding the body.
 */
package talletix.ASN1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BooleanElement
  implements HeaderedElement {
  
  protected Asn1Header header;
  protected boolean value;

  public Asn1Header getHeader() {
    return header;
  }

  public void output(OutputStream out) throws IOException {

    header.output(out);
    ASN1Utils.outputASN1Boolean(value, out);
  }

  public boolean getValue() { return value; }
  
  public BooleanElement() {
    this(false);
  }

  public BooleanElement(boolean value) {
    this.value = value;
    this.header = Asn1Header.booleanHeader(value);
  }

  public BooleanElement(InputStream in) throws IOException {
    input(in);
  }

  public void input(InputStream in) throws IOException {

    header = new Asn1Header();
    header.input(in);

    if(header.tagClass != Asn1Header.UNIVERSAL)
        throw new IOException("Only UNIVERSAL tags are supported in this method");
    if(header.tag!=Asn1Header.BOOLEAN)
      throw new IOException("Got tag " + header.tag + " instead of BOOLEAN");

    // The body is decoded by ASN1Utils, which is given the parsed header along with the stream.
    value = ASN1Utils.inputASN1Boolean(header, in);
  }

  public int length() {
    return header.totalLength();
  }
}
