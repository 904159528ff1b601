/*
 * Holds an ASN.1 BIT STRING as a byte array plus a count of padding bits at the low end of the
 * last byte, and reads or writes it together with its header. Bits are numbered from the most
 * significant bit of the first byte, so bit 0 is the top bit of value[0]. testBit, setBit and
 * clearBit use that numbering, and the BigInteger constructor and bigIntValue map bit i of the
 * number onto string bit i. The header is built when the object is constructed or read by input,
 * and setting or clearing a bit does not rebuild it.
 */
package talletix.ASN1;

import talletix.Utils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class BitStringElement
  implements HeaderedElement {
  
  protected Asn1Header header;
  protected byte[] value;
  /**
   * Number of padding bits in the last byte of value. The byte[] constructor and input hold it to
   * 0..7, and the int constructor derives it as the padding up to a whole byte.
   */
  protected int    unused;

  public Asn1Header getHeader() {
    return header;
  }
 
  public void output(OutputStream out) throws IOException {
    header.output(out);
    // The unused-bits count goes out as the first body byte, ahead of the bit data, which is the
    // order input reads back.
    out.write(unused);
    out.write(value);
  }

  public byte[] getValue() { return value; }
  /**
   * Narrows through BigInteger.intValue, so only the low 32 bits of the bit-string number survive.
   */
  public int intValue() { return bigIntValue().intValue(); }

  public boolean testBit(int n) throws ArithmeticException {

    if(n<0) throw new ArithmeticException("The bit number has to be positive");

    // Bits past bitLength are padding and read as clear rather than failing; e.g. with 2 bytes and
    // 3 unused, bits 13 to 15 return false.
    if(n>=8*value.length-unused)
      return false;
    // Bit n lives in byte n/8 under mask 1<<(7-n%8); e.g. n=10 tests value[1] & 0x20.
    if((value[n/8] & (1<<(7-(n%8)))) == 0)
      return false;
    else 
      return true;
    }

  public void clearBit(int n) throws ArithmeticException {
    if(n<0 || n>=8*value.length-unused) 
      throw new ArithmeticException("Bit number out of bounds");

    value[n/8] &= ~(1<<(7-(n%8)));
  }

  public BitStringElement() {
    this(new byte[0], 0);
  }

  public BitStringElement(byte[] value) {
    this(value, 0);
  }

  public BitStringElement(int len) { 
    // Rounds len up to whole bytes: len=10 gives 2 bytes and unused = 16-10 = 6.
    value = new byte[(len+7)/8];
    Utils.setArray(value, (byte)0x00);
    unused = 8*value.length-len;
    header = Asn1Header.bitStringHeader(value, unused);
  }
  
  public BitStringElement(BigInteger x) {

    // Sizes the string to exactly bitLength bits of x, and bit i of x becomes string bit i; for
    // x=5 (binary 101) this gives one byte with 5 unused, and setting bits 0 and 2 gives 0xA0.
    this(x.bitLength());
    
    for(int i=0; i<bitLength(); i++) {
      if(x.testBit(i)) setBit(i);
    }
    // Rebuilt from the bytes now that setBit has filled them in after the int constructor made its
    // header.
    header = Asn1Header.bitStringHeader(value, unused);
  }
  
  public BitStringElement(byte[] value, int unused) {
    // The caller's array is kept, not copied, so changes made through it or through setBit and
    // clearBit are shared.
    this.value = value;
    this.unused = unused;

    if(this.unused<0 || this.unused>7) {
      throw new IllegalArgumentException("The number of unused bits has to be between 0 and 7");
    }

    header = Asn1Header.bitStringHeader(this.value, this.unused);
  }

  public BitStringElement(InputStream in) throws IOException {
    input(in);
  }

  public void setBit(int n) throws ArithmeticException {

    if(n<0 || n>=8*value.length-unused) 
      throw new ArithmeticException("Bit number out of bounds");
      
    value[n/8] |= 1<<(7-(n%8));
  }

  public String toString() { 
    return Utils.toHexString(value) +
      " - " + unused;
  }

  public void input(InputStream in) throws IOException {

    header = new Asn1Header();
    header.input(in);

    if(header.tagClass != Asn1Header.UNIVERSAL)
        throw new IOException("Only UNIVERSAL tags are supported in this method");
    if(header.tag!=Asn1Header.BIT_STRING)
      throw new IOException("Got tag " + header.tag + " instead of BIT STRING");
    // The body must hold at least the unused-bits byte, so a zero-length body is rejected.
    if(header.bodyLength < 1)
      throw new IOException("BIT STRING body is too short");

    // read returns -1 at end of stream, and the range check below turns that into an IOException.
    unused = in.read();

    if(unused<0 || unused>7) {
      throw new IOException("The number of unused bits has to be between 0 and 7");
    }
    
    // The body length includes the unused-bits byte already consumed, hence the minus one.
    value = readValue(in, header.bodyLength-1);
  }

  private static byte[] readValue(InputStream in, int len) throws IOException {
    // The buffer is capped at 8192 bytes and the result grows only as bytes arrive. The loop
    // repeats because read may return fewer bytes than asked, and it ends with EOFException if the
    // stream runs out first.
    byte[] buf = new byte[Math.min(len, 8192)];
    ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
    int remaining = len;

    while(remaining > 0) {
      int n = in.read(buf, 0, Math.min(remaining, buf.length));
      if(n < 0)
        throw new EOFException("Unexpected end of BIT STRING");
      out.write(buf, 0, n);
      remaining -= n;
    }

    return out.toByteArray();
  }

  public int getUnused() { return unused; }

  public int bitLength() {
    return 8*value.length-unused;
  }

  public BigInteger bigIntValue() {

    BigInteger x = BigInteger.valueOf(0);

    // Inverse of the BigInteger constructor: string bit i sets bit i of the number, so 0xA0 with 5
    // unused gives back 5.
    for(int i=0; i<bitLength(); i++) {
      if(testBit(i)) x = x.setBit(i);
    }
    
    return x;
  }

  public int length() {
    return header.totalLength();
  }
}
