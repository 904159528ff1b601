package talletix.SSL;

import talletix.Utils;

import java.io.IOException;
import java.io.InputStream;

/** An inbound SSL record: the content type and protocol version of the
  * record header, and the fragment that is read, decrypted and checked
  * with the connection's read cipher and MAC.
  */
class InboundRecord {
    public int type;
    public ProtocolVersion version = new ProtocolVersion();
    public Record fragment;

    public InboundRecord(ConnectionState state) {
	fragment = new Record(state);
    }

    /** Reads the next record from the stream. */
    public void input(InputStream in) throws IOException {
	// Masked to 0..255 so that the type is never negative.
	type = Utils.inputByte(in) & 0xff;
	version.input(in);
	// Set before fragment.input reads the rest of the record.
	fragment.type = type;
	fragment.input(in);
    }

    public String toString() {
	return ContentType.toString(type) + " " + version + ", length " + fragment.len;
    }
}
