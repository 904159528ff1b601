/*
 * Holds one record content type code and reads or writes it as a single byte; the four constants
 * are the only codes the static toString names.
 */
package talletix.SSL;

import talletix.Encodable;
import talletix.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ContentType implements Encodable {
    public static final int change_cipher_spec = 20;
    public static final int alert              = 21;
    public static final int handshake          = 22;
    public static final int application_data   = 23;
    public void output(OutputStream os)
    throws IOException {
        os.write((byte)type);
    }
    /**
     * Any other code returns "unknown".
     */
    public static String toString(int type) {
        switch(type) {
            case change_cipher_spec:
                return "change_cipher_spec";
            case alert:
                return "alert";
            case handshake:
                return "handshake";
            case application_data:
                return "application_data";
        }
        return "unknown";
    }
    public int type;
    /**
     * A new instance defaults to application_data.
     */
    public ContentType() {
        type = application_data;
    }
    public ContentType(int type) {
        this.type = type;
    }
    public void input(InputStream is)
    throws IOException {
        type = Utils.inputByte(is);
    }
    public int length() {
        return 1;
    }
}
