/*
 * Holds a primitive ASN.1 element as raw body bytes under a header of any tag and class, without
 * interpreting the body. It is built from bytes, parsed from a stream, or made by re-reading
 * another element's encoding and replacing its tag, class and method. withTag goes the other way:
 * it encodes the body under a new header and parses that back through ASN1Utils, so the result is
 * whatever element type that tag decodes to.
 */
package talletix.ASN1;

import talletix.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PrimitiveElement
  implements HeaderedElement {

  protected Asn1Header header;
  protected byte[] body;

  public Asn1Header getHeader() {
    return header;
  }
	
  public void output(OutputStream out) throws IOException {

    header.output(out);
    out.write(body);
  }

  public byte[] getBody() { return body; }

  public PrimitiveElement (byte[] body, int tag) {
    this(body, tag, Asn1Header.CONTEXT_SPECIFIC);
  }

  public PrimitiveElement(int tag) {
    this(new byte[0], tag, Asn1Header.CONTEXT_SPECIFIC);
  }

  public PrimitiveElement (byte[] body, int tag, int tagClass) {
    this.body = body;

    header = new Asn1Header(tag, tagClass, Asn1Header.PRIMITIVE, body.length);
  }

  public PrimitiveElement(Asn1Element o, int tag) throws IOException {
    this(o, tag, Asn1Header.CONTEXT_SPECIFIC);
  }

  public PrimitiveElement(Asn1Element o, int tag, int tagClass) throws IOException {
    // Encodes o and reads its header back, so the body keeps exactly o's content bytes and its
    // length; for a constructed o, the children's encodings become one flat body.
    ByteArrayInputStream tempIn = new ByteArrayInputStream(Utils.toBytesUnsafe(o));

    // Re-read the encoded element and re-tag it as a primitive one.
    header = new Asn1Header();
    header.input(tempIn);

    header.tag = tag;
    header.tagClass = tagClass;
    header.method = Asn1Header.PRIMITIVE;

    body = header.readBody(tempIn);
  }

  public PrimitiveElement(InputStream in) throws IOException {
    input(in);
  }

  public int getTag() { return header.tag; }

  public int getTagClass() { return header.tagClass; }

  public void input(InputStream in) throws IOException {

    header = new Asn1Header();
    header.input(in);

    if(header.method != Asn1Header.PRIMITIVE)
      throw new IOException("Got method "+header.method+
                            " instead of PRIMITIVE");
    body = header.readBody(in);
  }

  public int length() {
    return header.totalLength();
  }

  public Asn1Element withTag(int tag) throws IOException {
    return withTag(tag, 0);
  }

  public Asn1Element withTag(int tag, int tagClass) throws IOException {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // A fresh local header is built; this element's own header is left unchanged.
      Asn1Header header = new Asn1Header(tag, tagClass,
                                           Asn1Header.PRIMITIVE, body.length);

      header.output(baos);
      baos.write(body);
      // Parsing the new encoding returns whatever ASN1Utils decodes for the new tag.
      return ASN1Utils.inputASN1Object(new ByteArrayInputStream(baos.toByteArray()));
  }
}
