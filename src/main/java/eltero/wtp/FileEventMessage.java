package eltero.wtp;

/**
 * Handles a FileEventMessage and passes the data to p3.
 * 
 * @see p3
 * @see WtpMessage
 */
public class FileEventMessage extends WtpMessage
{
    /**
     * The file handler for this app.
     */
    private FileReceiveListener fileHandler;

    /**
     * Create a FileEventMessage.
     * 
     * @param wtpinfo
     *            The wtpinfo that this connects to.
     * @param fileHandler
     *            The file handling component for this application.
     */
    public FileEventMessage(WtpConnection wtpinfo, FileReceiveListener fileHandler)
    {
        super(wtpinfo);
        this.fileHandler = fileHandler;
    }

    @Override
    public boolean receive()
    {
        int nFileID;
        byte FEType;
        // One buffer serves every 'A' event in this message, so its contents are overwritten by
        // the next 'A' event. nFELength must not exceed RECEIVE_BUFFER_SIZE.
        byte buffer[] = new byte[FileReceiveListener.RECEIVE_BUFFER_SIZE];
        short nFELength;
        long nFESize;

        m_inputstream.readInt(); // Total file event count, not used.
        short nSize = m_inputstream.readShort();

        for (int i = 0; i < nSize; i++)
        {
            nFileID = m_inputstream.readInt();
            FEType = m_inputstream.readByte();
            // Every event has an id, a type and a length field. For 'A' the length is the byte
            // count that follows; for 'E' it is passed as the error value. 'S' adds an eight-byte
            // size; 'C' and 'Z' carry nothing more.
            nFELength = m_inputstream.readShort();

            switch (FEType)
            {
                case 'C':
                    fileHandler.fileCurrent(nFileID);
                    break;
                case 'Z':
                    fileHandler.endOfFileReached(nFileID);
                    break;
                case 'S':
                    nFESize = m_inputstream.readLong();
                    fileHandler.setFileLength(nFileID, nFESize);
                    break;
                case 'A':
                    m_inputstream.readFully(buffer, 0, nFELength);
                    fileHandler.appendData(nFileID, nFELength, buffer);
                    break;
                case 'E':
                    fileHandler.errorOccurred(nFileID, nFELength);
                    break;
            }
        }
        return true;
    }
}
