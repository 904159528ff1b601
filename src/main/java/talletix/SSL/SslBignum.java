package talletix.SSL;

import talletix.RandomSource;
import talletix.ax;
import talletix.b2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class SslBignum implements ax {
  public BigInteger val;

  public SslBignum() {
    val = BigInteger.valueOf(0);
  }

  public SslBignum(BigInteger b) {
    val = b;
  }

  public SslBignum(int n) {
    val = BigInteger.valueOf(n);
  }

  public SslBignum(byte[] b) {
    val = new BigInteger(1, b);
  }

  public void output(OutputStream s) throws IOException {
    b2.outputShort((short) (length() - 2), s);
    b2.outputBignum(val, s);
  }

  public void input(InputStream s) throws IOException {
    short n = b2.inputShort(s);
    val = b2.inputBignum(n, s);
  }

  public byte[] toByteArray() {
    return b2.toByteArray(val);
  }

  public void makeRandom(RandomSource r, int bits) {
    val = new BigInteger(bits, r);
  }

  public int length() {
    return 2 + b2.length(val);
  }

  public String toString() {
    return val.toString();
  }
}
