package talletix;

import java.io.OutputStream;

/** Writes all output to the bit bucket.
  */

public class NullOutputStream extends OutputStream {
    
    public NullOutputStream () { }
    
    /**
     * Every byte is discarded, and write never throws.
     */
    public void write(int c) { }
}
