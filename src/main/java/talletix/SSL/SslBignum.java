/*
 * Wraps a `BigInteger` for SSL encoding: a two-byte length prefix followed by the number's
 * magnitude bytes. `length()` and `output` share the same size computation, so the prefix matches
 * the bytes written.
 */
package talletix.SSL;

import talletix.RandomSource;
import talletix.Encodable;
import talletix.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class SslBignum implements Encodable {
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
    // Signum 1 makes the bytes read as an unsigned, non-negative magnitude.
    val = new BigInteger(1, b);
  }

  public void output(OutputStream s) throws IOException {
    // The prefix excludes its own two bytes.
    Utils.outputShort((short) (length() - 2), s);
    Utils.outputBignum(val, s);
  }

  public void input(InputStream s) throws IOException {
    short n = Utils.inputShort(s);
    val = Utils.inputBignum(n, s);
  }

  public byte[] toByteArray() {
    return Utils.toByteArray(val);
  }

  public void makeRandom(RandomSource r, int bits) {
    // Yields a uniformly random value from 0 to 2^bits − 1.
    val = new BigInteger(bits, r);
  }

  public int length() {
    return 2 + Utils.length(val);
  }

  public String toString() {
    return val.toString();
  }
}
