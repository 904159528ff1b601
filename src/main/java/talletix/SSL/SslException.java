package talletix.SSL;

import java.io.IOException;

/**
 * An I/O exception raised for SSL-level protocol errors.
 */
public class SslException extends IOException {
  public SslException() {
    super();
  }

  public SslException(String msg) {
    super(msg);
  }

}
