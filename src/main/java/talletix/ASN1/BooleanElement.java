package talletix.ASN1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BooleanElement
  implements bk {
  
  protected bb header;
  protected boolean value;

  public bb getHeader() {
    return header;
  }

  public void output(OutputStream out) throws IOException {

    header.output(out);
    bl.outputASN1Boolean(value, out);
  }

  public boolean getValue() { return value; }
  
  public BooleanElement() {
    this(false);
  }

  public BooleanElement(boolean value) {
    this.value = value;
    this.header = bb.booleanHeader(value);
  }

  public BooleanElement(InputStream in) throws IOException {
    input(in);
  }

  public void input(InputStream in) throws IOException {

    header = new bb();
    header.input(in);

    if(header.tagClass != bb.UNIVERSAL)
        throw new IOException("Only UNIVERSAL tags are supported in this method");
    if(header.tag!=bb.BOOLEAN)
      throw new IOException("Got tag " + header.tag + " instead of BOOLEAN");

    value = bl.inputASN1Boolean(header, in);
  }

  public int length() {
    return header.totalLength();
  }
}
