/*
 * Encodes the SSL change-cipher-spec message, a single byte with value 1.
 */
package talletix.SSL;

import talletix.Encodable;
import talletix.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ChangeCipherSpec implements Encodable {

  public void output(OutputStream s) throws IOException {
    s.write(1);
  }

  public void input(InputStream s) throws IOException {
    // The byte's value is read and ignored.
    Utils.inputByte(s);
  }

  public int length() {
    return 1;
  }
}
