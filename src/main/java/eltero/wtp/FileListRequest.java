/*
 * Sends a CTOS_FileRequest listing files to open. The payload is a zero open mode, the entry
 * count, the receive buffer size from FileReceiveListener, then each entry's ID, path and
 * date-time. getMessageSize sums the same fields through WtpTransport.getWTPByteCount, so both
 * methods must change together when a field is added.
 */
package eltero.wtp;

import java.io.IOException;

public class FileListRequest extends WtpRequest {

	public  short getMessageID()
	{
		return WtpConstants.CTOS_FileRequest;
	}

	/**
	 * Stored as given. The array and each entry must be non-null before send, because both methods
	 * walk it.
	 */
	private FileEntry m_FileList[];
	
	public FileListRequest(WtpConnection info, FileEntry[] list)
	{
		super(info);	
		m_FileList = list;
	}
	
	
	public boolean sendMessageSpecificData() throws IOException
	{
		short i=0;
		m_outputstream.writeInt(0); // Open mode

		short size = (short)m_FileList.length;
		m_outputstream.writeShort(size);  		// nOpenCount
		m_outputstream.writeShort(FileReceiveListener.RECEIVE_BUFFER_SIZE); 		// Receive buffer size
		for (i=0; i<size; i++) {
			m_outputstream.writeInt(m_FileList[i].m_nID);	
			m_outputstream.writeWTPString(m_FileList[i].m_strPath);	
			m_outputstream.writeInt(m_FileList[i].m_nDateTime); 
		}
		return true;
	}

	public int getMessageSize()
	{
		int totalSize = 0;
		
		totalSize += WtpTransport.getWTPByteCount(0);       // nOpenMode;

		// The count is narrowed to short here as in sendMessageSpecificData, so the loop covers
		// the same entries that are written.
		short size = (short)m_FileList.length;
		totalSize += WtpTransport.getWTPByteCount(size);					// nOpenCount
		totalSize += WtpTransport.getWTPByteCount(FileReceiveListener.RECEIVE_BUFFER_SIZE); 			// nLenBuffer
		for (short i=0; i<size; i++) {
			totalSize += WtpTransport.getWTPByteCount(m_FileList[i].m_nID);	
			totalSize += WtpTransport.getWTPByteCount(m_FileList[i].m_strPath);	
			totalSize += WtpTransport.getWTPByteCount(m_FileList[i].m_nDateTime); // date/time
		}
		return totalSize;
	}
}
