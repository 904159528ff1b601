package talletix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** An object with a binary encoding that it can write, read back and
  * measure: ASN.1 elements and headers, SSL messages, DSA keys. */

public interface Encodable {

    /** Writes the encoding of this object to the stream. */

    public void output(OutputStream out) throws IOException;

    /** Sets this object from the encoding read from the stream. */

    public void input(InputStream in) throws IOException;

    /** Returns the length in bytes of the encoding. */

    public int length();
}
