package eltero.wtp;

import java.io.IOException;

/**
 * StocMessageLoop is an abstract class that handles the STOC message loop.
 */
public abstract class StocMessageLoop implements Runnable
{
    /**
     * The wtp connection.
     */
    private WtpConnection wtpConnection;

    /**
     * The input stream that messages are delivered on.
     */
    private WtpInputStream m_inputstream;

    /**
     * The output stream that messages are being sent on.
     */
    private WtpOutputStream m_outputstream;

    /**
     * Message handler for reading messages.
     */
    private MessageHeaderReader messageHeader;

    /**
     * Get the connection listener that receives connection events.
     * 
     * @return The connection listener.
     */
    protected abstract ConnectionListener getTarget();

    /**
     * Create a StocMessageLoop for the specified WTP connection.
     * 
     * @param wtpinfo
     *            The wtp connection.
     */
    protected StocMessageLoop(WtpConnection wtpinfo)
    {
        this.wtpConnection = wtpinfo;
        // These are the same STOC streams that WtpMessage subclasses read from. A message built in
        // handleMessage therefore continues from the position left after the header.
        m_inputstream = wtpinfo.GetSTOCInputStream();
        m_outputstream = wtpinfo.GetSTOCOutputStream();
    }

    /**
     * Handle the message sent by the host.
     * 
     * @param id
     *            The message id.
     * @return True if handled, false otherwise.
     * @throws IOException
     *             Any I/O error occurs.
     */
    protected abstract boolean handleMessage(int id) throws IOException;

    /**
     * Start reading the WTP messages (via the run method).
     */
    public void run()
    {
        if (messageHeader == null)
        {
            // The reader is created lazily and kept, so a later call to run reuses it.
            messageHeader = new MessageHeaderReader(); // Message header for
                                                        // reading the WTP
                                                        // message header.
        }

        int remainingDataInPacket;
        short messageID;

        boolean keepRunning = true;

        while (keepRunning)
        {
            try
            {
                while (true)
                {
                    // Releases the previous buffer and loads the next whole message. It throws
                    // IOException once the stream is closed or no message arrives, and that ends
                    // the loop below.
                    m_inputstream.startMessage();

                    // Accept only STOC message ids in the range 4000..4999.
                    if (messageHeader.receive(m_inputstream, WtpConstants.MINIMUM_STOC_MESSAGE_ID,
                            WtpConstants.MAXIMUM_STOC_MESSAGE_ID))
                    {
                        remainingDataInPacket = messageHeader
                                .GetRemainingPacketSize();
                        messageID = messageHeader.getMessageID();

                        // On false the body is skipped unread and the id is logged; the loop keeps
                        // running.
                        if (!handleMessage(messageID))
                        {
                            // Unknown Message ID?
                            m_inputstream.skipBytes(remainingDataInPacket);
                            System.out.println("Persona Error: Unknown STOC "
                                    + "Message ID (" + messageID + ").");
                        }
                    }

                    m_inputstream.finishMessage();
                }
            }
            catch (IOException e)
            {
                // Any IOException is treated as a disconnect: the listener is told and the outer
                // loop exits.
                getTarget().handleDisconnect();
                keepRunning = false;
            }
            catch (Throwable t)
            {
                // Other throwables, including runtime errors from a malformed body, are printed.
                // The loop then goes on with the next message.
                t.printStackTrace();
            }
        }
    }
}
