/*
 * Callbacks for file data keyed by file ID. RECEIVE_BUFFER_SIZE is the buffer size that
 * FileListRequest sends in its request.
 */
package eltero.wtp;

public interface FileReceiveListener {
	public static final short RECEIVE_BUFFER_SIZE = 4096;
	public	void errorOccurred(int nID, int nErrorCode);
	public	void setFileLength(int nID, long nLength);
	public	void endOfFileReached(int nID);
	public	void appendData(int nID, int nFilePos, byte[] data);
	public	void fileCurrent(int nID);
}
