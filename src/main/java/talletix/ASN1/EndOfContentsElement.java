/*
 * Models the ASN.1 end-of-contents marker that closes an indefinite-length encoding: a header with
 * no body. It is either made ready-built or read and checked to be UNIVERSAL, END_OF_CONTENTS and
 * of zero body length.
 */
package talletix.ASN1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EndOfContentsElement
  implements HeaderedElement {
  
  protected Asn1Header header;

  public Asn1Header getHeader() {
    return header;
  }
 
  public void output(OutputStream out) throws IOException {

    header.output(out);
  }

  public EndOfContentsElement() {
    header = Asn1Header.endOfContents();
  }

  public EndOfContentsElement(InputStream in) throws IOException {
    input(in);
  }

  public void input(InputStream in) throws IOException {

    header = new Asn1Header();
    header.input(in);

    if(!(header.tagClass == Asn1Header.UNIVERSAL &&
         header.tag == Asn1Header.END_OF_CONTENTS &&
         header.bodyLength == 0)
       )
      throw new IOException("Illegal EOC");
  }

  public int length() {
    // There is no body, so the length is the header alone.
    return header.length();
  }
}
