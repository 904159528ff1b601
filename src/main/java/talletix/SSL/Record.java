package talletix.SSL;

import talletix.Digest;
import talletix.NullCipher;
import talletix.Encodable;
import talletix.StreamCipher;
import talletix.Utils;
import talletix.CipherException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** An SSL record.
  */
class Record implements Encodable {
    public int type, len, off, padLen;
        // The type, length, offset into content array of the content, and
	// padding length of this record.
    public byte[] content;
        // The record's content
    public byte[] MAC;
        // The MAC for this record, or null if none.
    public byte[] buffer, outBuf;
        // buffer and outBuf hold the record while it is encrypted or
        // decrypted, and may be longer than the record.
    public ConnectionState state;
        // The connection state for this record.

    /** Output the length of this record, then its content, MAC and
      * padding, encrypted with the write cipher.
      */
    public void output(OutputStream out) throws IOException {
	// length() counts the 2-byte length prefix, but the prefix's value excludes itself. For
	// example, len 100, a 20-byte MAC and padLen 3 give length() 2+100+20+4 = 126, and 124 is
	// written.
	int length = this.length() - 2;
	// The content is copied to offset 0, so the MAC and padding start right after it.
	int pos = len;  // write position in buffer
        Utils.outputShort(length, out);
        if (length > buffer.length) {
	    int size = (length<20480) ? length : 20480;
            buffer = new byte[size];
            outBuf = new byte[size];
        }
        System.arraycopy(content, off, buffer, 0, len);

        if (MAC != null) {
            System.arraycopy(MAC, 0, buffer, pos, MAC.length);
            pos += MAC.length;
        }

        // Pad the buffer; the last byte holds the padding length.
        if (padLen >= 0) {
            for (int i=0; i<padLen; i++)
                buffer[pos++] = (byte)0;
            // The padding-length byte is always written, even when padLen is 0. This matches the
            // padLen+1 in length().
            buffer[pos] = (byte)padLen;
        }

        // Encrypt and write the buffer.
	if (state.writeCipher instanceof NullCipher) {
	    // With a NullCipher the plaintext in buffer is sent as is. Otherwise the ciphertext of the
	    // same length goes out from outBuf.
	    out.write(buffer,0,length);
	} else {
	    try {
		state.writeCipher.encrypt(buffer,0,length,outBuf,0);
	    } catch (CipherException e) {
		throw new IOException(""+e);
	    }
	    out.write(outBuf,0,length);
	}
    }

    /** Read in the length from the input, and then read in the contents
      * using the given cipher suite.
      */
    public void input(InputStream in) throws IOException {
	// The length is checked against 18432 before anything is allocated.
	int length = Utils.inputShort(in);
        // Make sure we're not outside in-spec range
        if (length > 18432)
            throw new IOException("fragment longer than 2^14+2048 bytes");
        if (length > buffer.length) {
	    // Allocate new arrays, but limit their size so that they don't
	    // throw OutOfMemory errors.
	    length = (length<20480) ? length : 20480;
            buffer = new byte[length];
            outBuf = new byte[length];
        }

	if (state.readCipher instanceof NullCipher) {
	    // The bytes go straight into outBuf, so the steps below read from outBuf whichever branch
	    // ran. padLen -1 means there is no padding.
	    Utils.inputByteArray(outBuf, 0, length, in);
	    padLen = -1;
	} else {
	    Utils.inputByteArray(buffer, 0, length, in);

	    // Decrypt
	    try {
		state.readCipher.decrypt(buffer,0,length,outBuf,0);
	    } catch (CipherException e) {
		throw new IOException(""+e);
	    }
	
	    // Input the padding length, if necessary
	    if (!(state.readCipher instanceof StreamCipher))
		padLen = (length > 0) ? outBuf[length-1] & 0xff : 0;
	    else
		padLen = -1;
	}

        // read in the MAC, if necessary (algorithm 0 means no MAC)
        if (state.readMACalg == CipherSuite.NULL)
            MAC = null;
	else {
	    // The MAC array is reused across records while its size matches the algorithm's hash size.
	    if (MAC == null || MAC.length != CipherSuite.hashSize[state.readMACalg])
		MAC = new byte[CipherSuite.hashSize[state.readMACalg]];
	}
	// For example, length 128 with a 20-byte MAC and padLen 3 leaves len = 128 - 20 - 4 = 104.
	len = length - ((MAC == null) ? 0 : MAC.length);
	if (padLen >= 0)
	    len -= padLen + 1;
	// A negative len means the record cannot even hold its MAC and padding. It is rejected before
	// any copy.
	if (len < 0) {
	    // shorter than its MAC and padding: fatal alert, bad_record_mac
	    state.socket.sendAlert(Alert.fatal, Alert.bad_record_mac);
	    state.socket.abort();
	    throw new SslException("Record too short on type " + type);
	}
        if (len > content.length) {
	    // If we come across a very long record, allocate enough
	    // space to handle it, but still limit the allocation so a
	    // malicious peer can't exhaust memory.
	    len = (len<20480) ? len : 20480;
            content = new byte[len];
        }

	// After input the content always starts at index 0.
	off = 0;
        System.arraycopy(outBuf, 0, content, 0, len);
        if (MAC != null)
            System.arraycopy(outBuf, len, MAC, 0, MAC.length);

        // check MAC
        if (!checkMAC()) {
	    // fatal alert, bad_record_mac
	    state.socket.sendAlert(Alert.fatal, Alert.bad_record_mac);
	    state.socket.abort();
	    throw new SslException("Bad MAC on type " + type 
				    + ", content " + 
				    Utils.toHexString(content, off, len));
        }
    }

    public boolean checkMAC() {
	byte[] check = generateMAC(state.inSeqNum, state.readMACalg,
				    true, state.readMACsecret);
	return Digest.isEqual(MAC, check);
    }

    public Record(ConnectionState state) {
        buffer = new byte[256];
	outBuf = new byte[256];
	content = new byte[256];
	this.state = state;
    }

    /**
     * This form leaves buffer, outBuf and content unset.
     */
    public Record(int type, ConnectionState state) {
	this.state = state;
	this.type = type;
    }

    public Record(int type, byte[] content, int off, int len, ConnectionState state) {
        this(state);
        init(type, content, off, len);
    }

    public void init(int type, byte[] content, int off, int len) {
        this.type = type;
        this.content = content;
	this.off = off;
	this.len = len;
        // The MAC is fixed here from outSeqNum, type and content. output() does not recompute it,
        // so those must not change between init and output.
        MAC = generateMAC(state.outSeqNum, state.writeMACalg, 
	    false, state.writeMACsecret);
	if (!(state.writeCipher instanceof StreamCipher)) {
            int blockSize = state.writeCipher.blockSize();
	    // The padding makes len + MAC + padLen + 1 a multiple of the block size. For example,
	    // block size 8, len 10 and a 16-byte MAC give 27 % 8 = 3, so padLen 5, for a total of 32.
	    padLen = blockSize - ((len + MAC.length + 1) % blockSize);
	    // When the data is already aligned, the formula yields a full block, which is cut to no
	    // padding.
	    if (padLen == blockSize)
	        padLen = 0;
        } else
            padLen = -1;
    }

    public void init(int type) {
        this.type = type;
    }

    /** Return the length of this record.  */
    public int length() {
        return 2 + len + ((MAC == null) ? 0 : MAC.length) + 
            ((padLen<0) ? 0 : padLen+1);
    }

    /** Generate the MAC, given the secret and the sequence number. */
    public byte[] generateMAC(long seqNum, int alg, boolean read, 
        byte[] secret) {
        Digest mac1, mac2;
	if (alg == CipherSuite.NULL)
	    return null;
        // The read or write digest pair is chosen so that incoming and outgoing records never
        // share digest state.
        if (read) {
            mac1 = state.readMACalgs[alg][0];
            mac2 = state.readMACalgs[alg][1];
        } else {
            mac1 = state.writeMACalgs[alg][0];
            mac2 = state.writeMACalgs[alg][1];
        }
        // Both digests are reset so they can be reused for each record.
        mac1.init();
        mac2.init();
        mac1.update(secret);
        mac1.update(CipherSuite.pad2[alg]);
        mac2.update(secret);
        mac2.update(CipherSuite.pad1[alg]);
        // The inner hash covers secret, pad1, sequence number, type byte, 16-bit length and
        // content. The outer hash covers secret, pad2 and the inner result.
        mac2.update(seqNum);
        mac2.update((byte) type);
        mac2.update((short) len);
        mac2.update(content, off, len);
        mac2.computeCurrent();
        mac1.update(mac2.digestBits);
        mac1.computeCurrent();
        return mac1.digestBits;    
    }

}
