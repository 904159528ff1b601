package talletix;

import talletix.ASN1.bb;
import talletix.ASN1.bl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class DSAPublicKey implements ai, ax {

  protected BigInteger y;
  protected x params;
  protected int [] algOID;

  public void output (OutputStream out) throws IOException {

    bb yHeader = bl.integerHeader(y);
    bb yBodyHeader =
      new bb(bb.BIT_STRING, bb.UNIVERSAL,
                           bb.PRIMITIVE, yHeader.totalLength() + 1);
    bb algorithmHeader = bl.objectIDHeader(algOID);
    bb algorithmBodyHeader =
      bl.structHeader(algorithmHeader.totalLength() + params.length());
    bb tempHeader =
      bl.structHeader(algorithmBodyHeader.totalLength() + yBodyHeader.totalLength());

    tempHeader.output(out);
    algorithmBodyHeader.output(out);
    algorithmHeader.output(out);
    bl.outputASN1ObjectID(algOID, out);
    params.output(out);
    yBodyHeader.output(out);
    out.write(0);    // The number of unused bits
    yHeader.output(out);
    bl.outputASN1Integer(y, out);
  }

  public String toString () {

    return "y = " + y + ", params = {" + params + "}";
  }

  public String getFormat () {

    return "DER";
  }

  public byte[] getEncoded() {

    return b2.toBytes(this);
  }

  public DSAPublicKey(BigInteger y, x params) {
    this.y = y;
    this.params = params;
    algOID = x.dsaKeyOldOID;
  }

  public DSAPublicKey (InputStream in) throws IOException {
    input(in);
  }

  public DSAPublicKey (byte[] encoding) throws IOException {
    this(new ByteArrayInputStream(encoding));
  }

  public void input(InputStream in) throws IOException {

    bb mainHeader = new bb();
    bb algorithmHeader;

    mainHeader.input(in);
    // AlgorithmIdentifier sequence and its OID
    algorithmHeader = new bb();
    algorithmHeader.input(in);
    algorithmHeader.input(in);
    algOID = bl.inputASN1ObjectID(algorithmHeader, in);
    params = new x(in);
    // Key value: BIT STRING header, unused-bits byte, then the INTEGER
    bb valueHeader = new bb();
    valueHeader.input(in);
    b2.inputByte(in);
    valueHeader.input(in);
    y = bl.inputASN1Integer(valueHeader, in);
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

    bb algorithmHeader = bl.structHeader(bl.objectIDHeader(algOID).totalLength() + params.length());
    bb yHeader = bl.integerHeader(y);
    bb yBodyHeader = new bb(bb.BIT_STRING, bb.UNIVERSAL,
                           bb.PRIMITIVE, yHeader.totalLength() + 1);
    bb tempHeader = bl.structHeader(algorithmHeader.totalLength() + yBodyHeader.totalLength());

    return tempHeader.totalLength();
  }

  public x getParams () {

    return params;
  }

}
