/*
 * Serializable key exposing its format, encoded bytes and algorithm name.
 */
package talletix;

import java.io.Serializable;

public interface Key extends Serializable {
  public String getFormat();
  public byte[] getEncoded();
  public String getAlgorithm();
}
