package talletix.SSL;

import talletix.ax;
import talletix.b2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ChangeCipherSpec implements ax {

  public void output(OutputStream s) throws IOException {
    s.write(1);
  }

  public void input(InputStream s) throws IOException {
    b2.inputByte(s);
  }

  public int length() {
    return 1;
  }
}
