package eltero.wtp;

/**
 * A WtpConnection has the functions that handle this wtp connection.
 * Communication for CTOSStreams and the STOC Streams.
 */
public interface WtpConnection
{
    /**
     * Get the WtpInputStream for a WtpConnection.
     * 
     * @return The CTOSInputStream.
     * @see WtpInputStream
     */
    WtpInputStream GetCTOSInputStream();

    /**
     * Get the SOTC input stream.
     * 
     * @return The SOTC input stream.
     * @see WtpInputStream
     */
    WtpInputStream GetSTOCInputStream();

    /**
     * Get the command stream input stream.
     * 
     * @return The command stream.
     * @see WtpInputStream
     */
    WtpInputStream GetCommandStreamInputStream();

    /**
     * Restart the physical WTP connection.
     */
    void restartPhysicalWTPConnection();

    /**
     * Get the ctos output stream.
     * 
     * @return the ctos output stream.
     * @see WtpOutputStream
     */
    WtpOutputStream GetCTOSOutputStream();

    /**
     * Get the stoc output stream.
     * 
     * @return The stoc output stream.
     * @see WtpOutputStream
     */
    WtpOutputStream GetSTOCOutputStream();
}
