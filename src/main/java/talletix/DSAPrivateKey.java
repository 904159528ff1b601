/*
 * Encodes and decodes a DSA private key as a DER sequence. The sequence holds a version INTEGER 0,
 * an algorithm sequence made of an object identifier and the DSA parameters, and an OCTET STRING
 * that wraps the private value as an INTEGER. output and length build the same chain of headers
 * from the innermost values outward, so their sizes agree. input walks the same layout in order,
 * skipping the version and reading each header before its body.
 */
package talletix;

import talletix.ASN1.Asn1Header;
import talletix.ASN1.ASN1Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class DSAPrivateKey implements PrivateKey, Encodable {

  protected BigInteger privateValue;
  protected DSAParams params;
  protected int [] algOID;

  public BigInteger getX () {

    return privateValue;
  }

  public void output (OutputStream out) throws IOException {

    Asn1Header versionHeader = ASN1Utils.integerHeader(0);
    Asn1Header algorithmHeader = ASN1Utils.objectIDHeader(algOID);
    // Each enclosing header's length is the sum of its contents' totalLength values, so headers
    // are built innermost first and written outermost first.
    Asn1Header algorithmBodyHeader =
      ASN1Utils.structHeader(algorithmHeader.totalLength() + params.length());
    Asn1Header xHeader = ASN1Utils.integerHeader(privateValue);
    Asn1Header bodyHeader =
      new Asn1Header(Asn1Header.OCTET_STRING, Asn1Header.UNIVERSAL,
                           Asn1Header.PRIMITIVE, xHeader.totalLength());
    Asn1Header mainHeader =
      ASN1Utils.structHeader(versionHeader.totalLength() + algorithmBodyHeader.totalLength() + bodyHeader.totalLength());

    mainHeader.output(out);
    versionHeader.output(out);
    // The version is always written as 0 and is not stored.
    ASN1Utils.outputASN1Integer(0, out);
    algorithmBodyHeader.output(out);
    algorithmHeader.output(out);
    ASN1Utils.outputASN1ObjectID(algOID, out);
    params.output(out);
    bodyHeader.output(out);
    xHeader.output(out);
    ASN1Utils.outputASN1Integer(privateValue, out);
  }

  public String getFormat () {

    return "DER";
  }

  public byte[] getEncoded() {

    return Utils.toBytes(this);
  }

  public DSAPrivateKey (BigInteger privateValue, DSAParams params) {

    this.privateValue = privateValue;
    this.params = params;
    // New keys use DSAParams.dsaKeyOldOID; setAlgOID changes it before encoding.
    algOID = DSAParams.dsaKeyOldOID;
  }

  public DSAPrivateKey (InputStream in) throws IOException {
    input(in);
  }

  public DSAPrivateKey (File certFile) throws IOException {
    this(new FileInputStream(certFile));
  }

  public DSAPrivateKey (byte[] encoding) throws IOException {
    this(new ByteArrayInputStream(encoding));
  }

  public void input(InputStream in) throws IOException {

    Asn1Header mainHeader = new Asn1Header();
    Asn1Header versionHeader;
    Asn1Header algorithmHeader;

    mainHeader.input(in);
    // Version: read and skipped
    versionHeader = new Asn1Header();
    versionHeader.input(in);
    // The version's value is discarded; only its bytes are consumed.
    versionHeader.skipBody(in);
    // AlgorithmIdentifier sequence and its OID
    algorithmHeader = new Asn1Header();
    algorithmHeader.input(in);
    // A second read replaces the sequence header with the OID header, since the sequence's
    // contents start right after it.
    algorithmHeader.input(in);
    algOID = ASN1Utils.inputASN1ObjectID(algorithmHeader, in);
    params = new DSAParams(in);
    // Private value, an INTEGER wrapped in an OCTET STRING
    Asn1Header valueHeader = new Asn1Header();
    valueHeader.input(in);
    // Same pattern: the OCTET STRING header is read and then overwritten by the INTEGER header
    // inside it.
    valueHeader.input(in);
    privateValue = ASN1Utils.inputASN1Integer(valueHeader, in);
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

    Asn1Header versionHeader = ASN1Utils.integerHeader(0);
    // Mirrors output's header chain without writing, so the result equals the byte count output
    // produces.
    Asn1Header algorithmHeader = ASN1Utils.structHeader(ASN1Utils.objectIDHeader(algOID).totalLength() + params.length());
    Asn1Header xHeader = ASN1Utils.integerHeader(privateValue);
    Asn1Header bodyHeader = new Asn1Header(Asn1Header.OCTET_STRING, Asn1Header.UNIVERSAL,
                           Asn1Header.PRIMITIVE, xHeader.totalLength());
    Asn1Header mainHeader = ASN1Utils.structHeader(versionHeader.totalLength() + algorithmHeader.totalLength() + bodyHeader.totalLength());

    return mainHeader.totalLength();
  }

  public DSAParams getParams () {

    return params;
  }
}
