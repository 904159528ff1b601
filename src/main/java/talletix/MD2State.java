/*
 * Working data for MD2Digest: three 16-byte arrays and a count, all zero on construction.
 */
package talletix;

class MD2State {
  
  public byte[] state;
  public byte[] checksum;
  public int count;
  public byte[] buffer;

  public MD2State() {
    state = new byte[16];
    checksum = new byte[16];
    Utils.setArray(state, (byte)0);
    Utils.setArray(checksum, (byte)0);
    count = 0;
    buffer = new byte[16];
  }

  /**
   * Copies the count and all three arrays into fresh arrays, so the clone shares nothing.
   */
  public Object clone() {
    MD2State n = new MD2State();
    n.count = count;
    System.arraycopy(state, 0, n.state, 0, 16);
    System.arraycopy(checksum, 0, n.checksum, 0, 16);
    System.arraycopy(buffer, 0, n.buffer, 0, 16);
    return n;
  }
}
