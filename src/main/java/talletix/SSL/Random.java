/*
 * Holds the 32-byte hello random: a 4-byte seconds-since-epoch time followed by 28 random bytes. A
 * null RandomSource leaves both zeroed, for a value that input will fill.
 */
package talletix.SSL;

import talletix.RandomSource;
import talletix.Encodable;
import talletix.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/** The Random structure which is sent by both client and server at the
  * beginning of the protocol.
  */
class Random implements Encodable {
    public int gmtUnixTime;
    byte[] randomBytes;

    public void output(OutputStream out) throws IOException {
        Utils.outputWord(gmtUnixTime, out);
	out.write(randomBytes);
    }

    public String toString() {
	try {
            // The cast to long comes before multiplying by 1000, since 1,000,000,000 seconds times
            // 1000 would overflow an int.
            return "Date = " + (new Date((long)gmtUnixTime * 1000l)) +
                ", randomBytes = " + Utils.toHexString(randomBytes);
        } catch (Exception e) {
	    return "Date = " + gmtUnixTime + ", randomBytes =" + 
		Utils.toHexString(randomBytes);
	}
    }

    public Random() {
	this(null);
    }

    public Random(RandomSource rars) {
	randomBytes = new byte[28];
	if (rars != null) {
	    // Milliseconds are divided by 1000 and truncated to int seconds.
	    gmtUnixTime = (int) ((new Date()).getTime() / 1000l);
	    rars.randomBytes(randomBytes);
	}
    }

    public void input(InputStream in) throws IOException {
	gmtUnixTime = (int) Utils.inputWord(in);
	Utils.inputByteArray(randomBytes,in);
    }

    public int length() {
        return 4 + randomBytes.length;
    }
}
