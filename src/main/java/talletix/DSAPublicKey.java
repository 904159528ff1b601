/*
 * Encodes and decodes a DSA public key as a DER sequence of two parts: an algorithm sequence
 * holding an object identifier and the DSA parameters, and a BIT STRING whose content is the
 * public value y as an INTEGER. output and length build the same headers from the inside out.
 * input reads them in the same order and discards the BIT STRING's unused-bits byte.
 */
package talletix;

import talletix.ASN1.Asn1Header;
import talletix.ASN1.ASN1Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class DSAPublicKey implements PublicKey, Encodable {

  protected BigInteger y;
  protected DSAParams params;
  protected int [] algOID;

  public void output (OutputStream out) throws IOException {

    Asn1Header yHeader = ASN1Utils.integerHeader(y);
    Asn1Header yBodyHeader =
      new Asn1Header(Asn1Header.BIT_STRING, Asn1Header.UNIVERSAL,
                           Asn1Header.PRIMITIVE, yHeader.totalLength() + 1);
    Asn1Header algorithmHeader = ASN1Utils.objectIDHeader(algOID);
    Asn1Header algorithmBodyHeader =
      ASN1Utils.structHeader(algorithmHeader.totalLength() + params.length());
    Asn1Header tempHeader =
      ASN1Utils.structHeader(algorithmBodyHeader.totalLength() + yBodyHeader.totalLength());

    tempHeader.output(out);
    algorithmBodyHeader.output(out);
    algorithmHeader.output(out);
    ASN1Utils.outputASN1ObjectID(algOID, out);
    params.output(out);
    yBodyHeader.output(out);
    out.write(0);    // The number of unused bits
    yHeader.output(out);
    ASN1Utils.outputASN1Integer(y, out);
  }

  public String toString () {

    return "y = " + y + ", params = {" + params + "}";
  }

  public String getFormat () {

    return "DER";
  }

  public byte[] getEncoded() {

    return Utils.toBytes(this);
  }

  public DSAPublicKey(BigInteger y, DSAParams params) {
    this.y = y;
    this.params = params;
    // New keys use DSAParams.dsaKeyOldOID unless setAlgOID replaces it.
    algOID = DSAParams.dsaKeyOldOID;
  }

  public DSAPublicKey (InputStream in) throws IOException {
    input(in);
  }

  public DSAPublicKey (byte[] encoding) throws IOException {
    this(new ByteArrayInputStream(encoding));
  }

  public void input(InputStream in) throws IOException {

    Asn1Header mainHeader = new Asn1Header();
    Asn1Header algorithmHeader;

    mainHeader.input(in);
    // AlgorithmIdentifier sequence and its OID
    algorithmHeader = new Asn1Header();
    algorithmHeader.input(in);
    // Overwrites the sequence header with the OID header, since the OID is the first thing in the
    // sequence body.
    algorithmHeader.input(in);
    algOID = ASN1Utils.inputASN1ObjectID(algorithmHeader, in);
    params = new DSAParams(in);
    // Key value: BIT STRING header, unused-bits byte, then the INTEGER
    Asn1Header valueHeader = new Asn1Header();
    valueHeader.input(in);
    // The unused-bits byte is read and ignored before the INTEGER header.
    Utils.inputByte(in);
    valueHeader.input(in);
    y = ASN1Utils.inputASN1Integer(valueHeader, in);
  }

  public BigInteger getY () {
    return y;
  }

  public void setAlgOID (int[] algOID) {
    this.algOID = algOID;
  }
  
  public int [] getAlgOID () {
    return algOID;
  }

  public String getAlgorithm () {
    return "DSA";
  }

  public int length () {

    Asn1Header algorithmHeader = ASN1Utils.structHeader(ASN1Utils.objectIDHeader(algOID).totalLength() + params.length());
    Asn1Header yHeader = ASN1Utils.integerHeader(y);
    Asn1Header yBodyHeader = new Asn1Header(Asn1Header.BIT_STRING, Asn1Header.UNIVERSAL,
                           Asn1Header.PRIMITIVE, yHeader.totalLength() + 1);
    // Built the same way as in output, so the total matches the bytes output writes.
    Asn1Header tempHeader = ASN1Utils.structHeader(algorithmHeader.totalLength() + yBodyHeader.totalLength());

    return tempHeader.totalLength();
  }

  public DSAParams getParams () {

    return params;
  }

}
