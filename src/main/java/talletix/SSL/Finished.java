/*
 * Carries the handshake Finished message: a 16-byte MD5 hash and a 20-byte SHA hash taken from the
 * connection state for one side. output writes those arrays, and input reads the peer's values and
 * compares them with the expected ones, ending the connection on a mismatch.
 */
package talletix.SSL;

import talletix.Digest;
import talletix.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class Finished extends HandshakeBody {
    public void output(OutputStream os)
    throws IOException {
        Utils.output24bit(length() - 3, os);
        os.write(md5Hash);
        os.write(shaHash);
    }
    public String toString() {
        return "md5 = " + Utils.toHexString(md5Hash) + ", sha = " + Utils.toHexString(shaHash);
    }
    public static int client = 0x434C4E54; /* "CLNT" */
    public static int server = 0x53525652; /* "SRVR" */
    public byte[] md5Hash;
    public byte[] shaHash;
    public ConnectionState state;
    /**
     * The arrays are referenced, not copied, so state must already hold the finished hashes for
     * that side before output or input runs.
     */
    public Finished(ConnectionState state, boolean client) {
        this.state = state;
        if (client) {
            md5Hash = this.state.md5HashClient;
            shaHash = this.state.shaHashClient;
        } else {
            md5Hash = this.state.md5HashServer;
            shaHash = this.state.shaHashServer;
        }
    }
    public void input(InputStream is)
    throws IOException {
        // The announced length is read and discarded; exactly 36 hash bytes are then read.
        Utils.input24bit(is);
        byte[] md5 = new byte[16];
        byte[] sha = new byte[20];
        Utils.inputByteArray(md5, is);
        Utils.inputByteArray(sha, is);
        // Both digests must match. On a mismatch a fatal handshake_failure alert is sent, the
        // socket is aborted and an IOException is thrown.
        if (Digest.isEqual(md5, md5Hash) && Digest.isEqual(sha, shaHash)) {
            return;
        } else {
            /* fatal alert, handshake_failure */
            state.socket.sendAlert(Alert.fatal, Alert.handshake_failure);
            state.socket.abort();
            throw new IOException("Incorrect handshake hash: should be " + toString() + "; is md5 = " + Utils.toHexString(md5) + ", sha = " + Utils.toHexString(sha));
        }
    }
    public int length() {
        return 3 + md5Hash.length + shaHash.length;
    }
}
