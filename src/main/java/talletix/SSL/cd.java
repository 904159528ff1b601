package talletix.SSL;

import talletix.b2;

import java.io.IOException;
import java.io.InputStream;

/** An inbound SSL record: the content type and protocol version of the
  * record header, and the fragment that is read, decrypted and checked
  * with the connection's read cipher and MAC.
  */
class cd {
    public int type;
    public ProtocolVersion version = new ProtocolVersion();
    public Record fragment;

    public cd(ci state) {
	fragment = new Record(state);
    }

    /** Reads the next record from the stream. */
    public void input(InputStream in) throws IOException {
	type = b2.inputByte(in) & 0xff;
	version.input(in);
	fragment.type = type;
	fragment.input(in);
    }

    public String toString() {
	return ContentType.toString(type) + " " + version + ", length " + fragment.len;
    }
}
