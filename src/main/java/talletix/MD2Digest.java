/*
 * Digest whose working data lives in an MD2State and a 16-byte result array, both recreated by
 * init.
 */
package talletix;

public class MD2Digest extends Digest {

  public MD2State state;

  public boolean isEqual(byte[] test) {
    throw new InternalError("MD2 not implemented");
  }

  public void update(byte b) {
    throw new InternalError("MD2 not implemented");
  }

  public void computeCurrent() {
    state = (MD2State)state.clone();
    throw new InternalError("MD2 not implemented");
  }

  public void init() {
    state = new MD2State();
    digestBits = new byte[16];
  }

  /**
   * Gives the copy its own cloned state and its own copy of the 16 result bytes, so it shares no
   * arrays with this one.
   */
  public Object clone() {
    MD2Digest n = new MD2Digest();
    n.state = (MD2State)state.clone();
    n.digestBits = new byte[16];
    System.arraycopy(digestBits, 0, n.digestBits, 0, 16);
    return n;
  }

  public String algName() { return "MD2"; }
}
