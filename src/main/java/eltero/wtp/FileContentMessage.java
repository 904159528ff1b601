package eltero.wtp;

/**
 * An FileContentMessage.
 */
public class FileContentMessage extends WtpMessage
{
    /**
     * The file handler.
     */
    private FileTransferListener fileHandler;
    /**
     * A buffer for reading the bytes.
     */
    private byte buffer[];

    /**
     * Read the file content from the wtp stream.
     */
    private void readFileContent()
    {
        short numBytes = m_inputstream.readShort();

        // The buffer is reused across chunks and only ever grown. appendData gets numBytes because
        // the buffer may be longer than the valid data. A negative count makes new byte[] throw.
        if ((buffer == null) || (buffer.length < numBytes))
        {
            buffer = new byte[numBytes];
        }
        m_inputstream.readFully(buffer, 0, numBytes);
        fileHandler.appendData(numBytes, buffer);
    }

    /**
     * Create a FileContentMessage for a WtpConnection and file handler.
     * 
     * @param wtpinfo
     *            The WtpConnection.
     * @param fileHandler
     *            The file handler.
     */
    public FileContentMessage(WtpConnection wtpinfo, FileTransferListener fileHandler)
    {
        super(wtpinfo);
        this.fileHandler = fileHandler;
    }

    /**
     * Get the response into this message.
     * 
     * @return True if success, false otherwise.
     */
    public boolean receive()
    {
        // The first byte selects the operation. Any other value matches no case, and nothing more
        // is read.
        int fileOperation = m_inputstream.readByte();

        switch (fileOperation)
        {
            case 'S': // HOST SENDING FILE
                int fileSize = m_inputstream.readInt();
                short sign = m_inputstream.readShort();
                // Any nonzero sign short is passed on as true.
                fileHandler.setFileLength(fileSize, sign != 0);
                // An 'S' operation carries its first chunk right after the size and sign, in the
                // same form as an 'A' chunk.
                readFileContent();
                break;
            case 'Z': // EOF
                fileHandler.endOfFileReached();
                break;
            case 'E': // ERROR OCCURED
                fileHandler.errorOccurred(m_inputstream.readShort());
                break;
            case 'A': // APPEND
                readFileContent();
                break;
        }

        return true;
    }
}
