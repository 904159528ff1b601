package talletix.ASN1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EndOfContentsElement
  implements bk {
  
  protected bb header;

  public bb getHeader() {
    return header;
  }
 
  public void output(OutputStream out) throws IOException {

    header.output(out);
  }

  public EndOfContentsElement() {
    header = bb.endOfContents();
  }

  public EndOfContentsElement(InputStream in) throws IOException {
    input(in);
  }

  public void input(InputStream in) throws IOException {

    header = new bb();
    header.input(in);

    if(!(header.tagClass == bb.UNIVERSAL &&
         header.tag == bb.EOC &&
         header.bodyLength == 0)
       )
      throw new IOException("Illegal EOC");
  }

  public int length() {
    return header.length();
  }
}
