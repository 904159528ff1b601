package talletix.SSL;

import talletix.RandomSource;
import talletix.ax;
import talletix.b2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/** The Random structure which is sent by both client and server at the
  * beginning of the protocol.
  */
class Random implements ax {
    public int gmtUnixTime;
    byte[] randomBytes;

    public void output(OutputStream out) throws IOException {
        b2.outputWord(gmtUnixTime, out);
	out.write(randomBytes);
    }

    public String toString() {
	try {
            return "Date = " + (new Date((long)gmtUnixTime * 1000l)) +
                ", randomBytes = " + b2.toHexString(randomBytes);
        } catch (Exception e) {
	    return "Date = " + gmtUnixTime + ", randomBytes =" + 
		b2.toHexString(randomBytes);
	}
    }

    public Random() {
	this(null);
    }

    public Random(RandomSource rars) {
	randomBytes = new byte[28];
	if (rars != null) {
	    gmtUnixTime = (int) ((new Date()).getTime() / 1000l);
	    rars.randomBytes(randomBytes);
	}
    }

    public void input(InputStream in) throws IOException {
	gmtUnixTime = (int) b2.inputWord(in);
	b2.inputByteArray(randomBytes,in);
    }

    public int length() {
        return 4 + randomBytes.length;
    }
}
