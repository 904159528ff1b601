package talletix.ASN1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class UTCTimeElement
  implements bk {
  
  protected bb header;
  protected Date value;

  public bb getHeader() {
    return header;
  }
 
  public void output(OutputStream out) throws IOException {

    header.output(out);
    bl.outputASN1Date(value, out);
  }

  public Date getValue() { return value; }

  public UTCTimeElement() {
    this(new Date());
  }

  public UTCTimeElement(Date value) {
    this.value = value;

    header = bb.dateHeader(this.value);
  }

  public UTCTimeElement(InputStream in) throws IOException {
    input(in);
  }

  public void input(InputStream in) throws IOException {

    header = new bb();
    header.input(in);

    if(header.tagClass != bb.UNIVERSAL)
        throw new IOException("Only UNIVERSAL tags are supported in this method");
    if(header.tag!=bb.UTCTIME)
      throw new IOException("Got tag " + header.tag + " instead of UTCTime");

    value = bl.inputASN1Date(header, in);
  }

  public int length() {
    return header.totalLength();
  }
}
