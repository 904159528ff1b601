/*
 * IOException subtype for cryptographic failures during input or output, optional message.
 */
package talletix;

import java.io.IOException;

public class CryptoIOException extends IOException {

    public CryptoIOException() {
    }

    public CryptoIOException(String s) {
	super(s);
    }
}
