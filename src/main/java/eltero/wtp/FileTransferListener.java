/*
 * Callbacks for a single transfer that report length and text mode, data chunks, end of file and
 * errors, with no file ID.
 */
package eltero.wtp;

public interface FileTransferListener {

    void errorOccurred(short nErrorCode);

    void setFileLength(int length, boolean ascii);

    void endOfFileReached();

    void appendData(int length, byte[] data);
}
