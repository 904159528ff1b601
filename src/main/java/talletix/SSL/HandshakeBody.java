package talletix.SSL;

import talletix.Encodable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The abstract superclass for classes which represent the
  * bodies of certain SSL handshake messages.
  */
abstract class HandshakeBody implements Encodable {
    public abstract void output(OutputStream out) throws IOException;
    /**
     * Handshake.input() puts a 24-bit length in front of the body bytes, so implementations read
     * that length first.
     */
    public abstract void input(InputStream in) throws IOException;
    public abstract int length();
}
