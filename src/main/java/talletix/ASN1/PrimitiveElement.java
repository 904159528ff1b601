package talletix.ASN1;

import talletix.b2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PrimitiveElement
  implements bk {

  protected bb header;
  protected byte[] body;

  public bb getHeader() {
    return header;
  }
	
  public void output(OutputStream out) throws IOException {

    header.output(out);
    out.write(body);
  }

  public byte[] getBody() { return body; }

  public PrimitiveElement (byte[] body, int tag) {
    this(body, tag, bb.CONTEXT);
  }

  public PrimitiveElement(int tag) {
    this(new byte[0], tag, bb.CONTEXT);
  }

  public PrimitiveElement (byte[] body, int tag, int tagClass) {
    this.body = body;

    header = new bb(tag, tagClass, bb.PRIMITIVE, body.length);
  }

  public PrimitiveElement(be o, int tag) throws IOException {
    this(o, tag, bb.CONTEXT);
  }

  public PrimitiveElement(be o, int tag, int tagClass) throws IOException {
    ByteArrayInputStream tempIn = new ByteArrayInputStream(b2.toBytesUnsafe(o));

    // Re-read the encoded element and re-tag it as a primitive one.
    header = new bb();
    header.input(tempIn);

    header.tag = tag;
    header.tagClass = tagClass;
    header.method = bb.PRIMITIVE;

    body = header.readBody(tempIn);
  }

  public PrimitiveElement(InputStream in) throws IOException {
    input(in);
  }

  public int getTag() { return header.tag; }

  public int getTagClass() { return header.tagClass; }

  public void input(InputStream in) throws IOException {

    header = new bb();
    header.input(in);

    if(header.method != bb.PRIMITIVE)
      throw new IOException("Got method "+header.method+
                            " instead of PRIMITIVE");
    body = header.readBody(in);
  }

  public int length() {
    return header.totalLength();
  }

  public be withTag(int tag) throws IOException {
    return withTag(tag, 0);
  }

  public be withTag(int tag, int tagClass) throws IOException {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      bb header = new bb(tag, tagClass,
                                           bb.PRIMITIVE, body.length);

      header.output(baos);
      baos.write(body);
      return bl.inputASN1Object(new ByteArrayInputStream(baos.toByteArray()));
  }
}
