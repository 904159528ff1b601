/*
 * Encodes and decodes the body of an SSL certificate-request handshake message. The body holds a
 * one-byte count of certificate-type codes, then those codes, then a two-byte total length and a
 * list of CA names. Each CA entry is a two-byte length followed by the X.500 name's DER body
 * without its outer header. `writeCa` strips that header when writing, and `readCa` rebuilds it
 * before parsing. `length()` and `caListLength()` recompute every entry's size from the same
 * header logic, so the prefixes agree with the bytes `output` writes.
 */
package talletix.SSL;

import talletix.ASN1.Asn1Header;
import talletix.ASN1.ASN1Utils;
import talletix.Utils;
import talletix.X500Name;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

class CertificateRequest extends HandshakeBody {
  public static final int rsa_sign = 1,
                          dss_sign = 2,
                          rsa_fixed_dh = 3,
                          dss_fixed_dh = 4,
                          rsa_ephemeral_dh = 5,
                          dss_ephemeral_dh = 6,
                          fortezza_dms = 20;

  /**
   * Each byte is one of the type codes above; `toString` uses it as an index into a name table.
   */
  public byte[] certTypes;
  public X500Name[] CAs;

  public void output(OutputStream s) throws IOException {
    // The 24-bit prefix counts everything after itself. For example, one type and one CA with a
    // 50-byte body give a length of 4+1+2+52 = 59, so 56 is written.
    Utils.output24bit(length() - 3, s);
    s.write(certTypes.length);
    s.write(certTypes);
    // 2 bytes CA list length
    Utils.outputShort(caListLength(), s);
    for (int i = 0; i < CAs.length; i++)
      writeCa(CAs[i], s);
  }

  public void input(InputStream s) throws IOException {
    // The 24-bit body length is read and discarded; the list lengths inside the body drive the
    // parsing.
    Utils.input24bit(s);
    // 1 byte certTypeLen
    int n = Utils.inputByte(s) & 0xff;
    certTypes = new byte[n];
    Utils.inputByteArray(certTypes, s);
    // 2 byte calength
    n = Utils.inputShort(s) & 0xffff;
    Vector v = new Vector();
    // Each entry uses its two-byte prefix plus its body, so `n` drops by 2 + l per name. The loop
    // ends once the declared list length is used up or overrun.
    while (n > 0) {
      int l = Utils.inputShort(s) & 0xffff;
      n -= 2 + l;
      v.addElement(readCa(s, l));
    }
    CAs = new X500Name[v.size()];
    v.copyInto(CAs);
  }

  public int length() {
    return 4 + certTypes.length + 2 + caListLength();
  }

  /**
   * Serialises the name and parses only its ASN.1 header to learn the body size. If the encoding
   * throws, the entry counts as 0 bytes.
   */
  int caLength(X500Name ca) {
    try {
      ByteArrayOutputStream baso = new ByteArrayOutputStream();
      ca.output(baso);
      // move data to a ByteArrayInputStream to extract header
      ByteArrayInputStream bais = new ByteArrayInputStream(baso.toByteArray());
      Asn1Header ah = new Asn1Header();
      ah.input(bais);
      return 2 + ah.bodyLength;
    } catch (IOException ioe) {
      return 0;
    }
  }

  int caListLength() {
    int t = 0;
    for (int i = 0; i < CAs.length; i++)
      t += caLength(CAs[i]);
    return t;
  }

  void writeCa(X500Name ca, OutputStream s) throws IOException {
    ByteArrayOutputStream baso = new ByteArrayOutputStream();
    ca.output(baso);
    // move data to a ByteArrayInputStream to extract header
    ByteArrayInputStream bais = new ByteArrayInputStream(baso.toByteArray());
    Asn1Header ah = new Asn1Header();
    ah.input(bais);
    Utils.outputShort(ah.bodyLength, s);
    s.write(ah.readBody(bais));
  }

  /**
   * The wire form lacks the outer ASN.1 header, so a structure header of the given length is
   * prepended before handing the bytes to `X500Name.input`.
   */
  X500Name readCa(InputStream s, int length) throws IOException {
    // input body
    byte[] body = new byte[length];
    Utils.inputByteArray(body, s);
    // move to a bytearrayinputstream for header
    ByteArrayOutputStream baso = new ByteArrayOutputStream();
    ASN1Utils.structHeader(length).output(baso);
    baso.write(body);
    ByteArrayInputStream bais = new ByteArrayInputStream(baso.toByteArray());
    X500Name ca = new X500Name();
    ca.input(bais);
    return ca;
  }

  public String toString() {
    String[] certTypeNames = new String[] {
      "", "rsa_sign", "dss_sign", "rsa_fixed_dh", "dss_fixed_dh",
      "rsa_ephemeral_dh", "dss_ephemeral_dh", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "fortezza_dms"
    };
    StringBuffer sb = new StringBuffer();
    sb.append("certTypes = {" + certTypeNames[certTypes[0]]);
    for (int i = 1; i < certTypes.length; i++)
      sb.append(", " + certTypeNames[certTypes[i]]);
    sb.append("}, CAs = \n");
    for (int i = 0; i < CAs.length; i++)
      sb.append(CAs[i] + ";\n");
    return sb.toString();
  }

  public CertificateRequest() {
  }

  /**
   * Requests only `rsa_sign` certificates from the given authorities.
   */
  public CertificateRequest(X500Name[] caNames) {
    certTypes = new byte[1];
    certTypes[0] = rsa_sign;
    CAs = caNames;
  }

  public CertificateRequest(byte[] types, X500Name[] caNames) {
    certTypes = types;
    CAs = caNames;
  }
}
