package talletix;

import java.math.BigInteger;

public class RSA {

  /**
   * Stored only; performOp never reads it.
   */
  protected RsaKey key;

  /** Creates an RSA object for the given key. */
  public RSA(RsaKey key) {
    this.key = key;
  }


  /** Not implemented: prints a warning and returns zero.
    */
  public BigInteger performOp(BigInteger op) {
    System.err.println("\nWarning: RSA not implemented.\n");

    return new BigInteger("0");
  }

}
