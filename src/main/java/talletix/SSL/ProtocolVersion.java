/*
 * Reads and writes a protocol version as two single bytes, major then minor, so length() is always
 * 2.
 */
package talletix.SSL;

import talletix.Encodable;
import talletix.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The protocol version for this connection: a major and a minor
  * version number.
  */
class ProtocolVersion implements Encodable {
    public int major, minor;

    public void output(OutputStream out) throws IOException {
	out.write(major);
	out.write(minor);
    }

    public String toString() {
	return major + "." + minor;
    }

    public ProtocolVersion(int major, int minor) {
	this.major = major;
	this.minor = minor;
    }

    /**
     * With no arguments the version is 3.0, as in a ServerHello created before input fills it.
     */
    public ProtocolVersion() {
        this(3, 0);
    }

    public void input(InputStream in) throws IOException {
        major = Utils.inputByte(in);
        minor = Utils.inputByte(in);
    }

    public int length() {
        return 2;
    }
}
