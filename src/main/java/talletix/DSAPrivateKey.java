package talletix;

import talletix.ASN1.bb;
import talletix.ASN1.bl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class DSAPrivateKey implements ag, ax {

  protected BigInteger privateValue;
  protected x params;
  protected int [] algOID;

  public BigInteger getX () {

    return privateValue;
  }

  public void output (OutputStream out) throws IOException {

    bb versionHeader = bl.integerHeader(0);
    bb algorithmHeader = bl.objectIDHeader(algOID);
    bb algorithmBodyHeader =
      bl.structHeader(algorithmHeader.totalLength() + params.length());
    bb xHeader = bl.integerHeader(privateValue);
    bb bodyHeader =
      new bb(bb.OCTET_STRING, bb.UNIVERSAL,
                           bb.PRIMITIVE, xHeader.totalLength());
    bb mainHeader =
      bl.structHeader(versionHeader.totalLength() + algorithmBodyHeader.totalLength() + bodyHeader.totalLength());

    mainHeader.output(out);
    versionHeader.output(out);
    bl.outputASN1Integer(0, out);
    algorithmBodyHeader.output(out);
    algorithmHeader.output(out);
    bl.outputASN1ObjectID(algOID, out);
    params.output(out);
    bodyHeader.output(out);
    xHeader.output(out);
    bl.outputASN1Integer(privateValue, out);
  }

  public String getFormat () {

    return "DER";
  }

  public byte[] getEncoded() {

    return b2.toBytes(this);
  }

  public DSAPrivateKey (BigInteger privateValue, x params) {

    this.privateValue = privateValue;
    this.params = params;
    algOID = x.dsaKeyOldOID;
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

    bb mainHeader = new bb();
    bb versionHeader;
    bb algorithmHeader;

    mainHeader.input(in);
    // Version: read and skipped
    versionHeader = new bb();
    versionHeader.input(in);
    versionHeader.skipBody(in);
    // AlgorithmIdentifier sequence and its OID
    algorithmHeader = new bb();
    algorithmHeader.input(in);
    algorithmHeader.input(in);
    algOID = bl.inputASN1ObjectID(algorithmHeader, in);
    params = new x(in);
    // Private value, an INTEGER wrapped in an OCTET STRING
    bb valueHeader = new bb();
    valueHeader.input(in);
    valueHeader.input(in);
    privateValue = bl.inputASN1Integer(valueHeader, in);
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

    bb versionHeader = bl.integerHeader(0);
    bb algorithmHeader = bl.structHeader(bl.objectIDHeader(algOID).totalLength() + params.length());
    bb xHeader = bl.integerHeader(privateValue);
    bb bodyHeader = new bb(bb.OCTET_STRING, bb.UNIVERSAL,
                           bb.PRIMITIVE, xHeader.totalLength());
    bb mainHeader = bl.structHeader(versionHeader.totalLength() + algorithmHeader.totalLength() + bodyHeader.totalLength());

    return mainHeader.totalLength();
  }

  public x getParams () {

    return params;
  }
}
