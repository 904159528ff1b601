/*
 * Wraps an ASN.1 UTCTime as a java.util.Date. The header is derived from the date at construction,
 * or read from a stream, where only a UNIVERSAL UTCTIME tag is accepted before ASN1Utils decodes
 * the body.
 */
package talletix.ASN1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class UTCTimeElement
  implements HeaderedElement {
  
  protected Asn1Header header;
  protected Date value;

  public Asn1Header getHeader() {
    return header;
  }
 
  public void output(OutputStream out) throws IOException {

    header.output(out);
    ASN1Utils.outputASN1Date(value, out);
  }

  /**
   * Returns the stored Date itself, so a caller changing it also changes what output writes, while
   * the header stays as built.
   */
  public Date getValue() { return value; }

  public UTCTimeElement() {
    // Defaults to the time of construction.
    this(new Date());
  }

  public UTCTimeElement(Date value) {
    this.value = value;

    header = Asn1Header.dateHeader(this.value);
  }

  public UTCTimeElement(InputStream in) throws IOException {
    input(in);
  }

  public void input(InputStream in) throws IOException {

    header = new Asn1Header();
    header.input(in);

    if(header.tagClass != Asn1Header.UNIVERSAL)
        throw new IOException("Only UNIVERSAL tags are supported in this method");
    if(header.tag!=Asn1Header.UTCTIME)
      throw new IOException("Got tag " + header.tag + " instead of UTCTime");

    value = ASN1Utils.inputASN1Date(header, in);
  }

  public int length() {
    return header.totalLength();
  }
}
