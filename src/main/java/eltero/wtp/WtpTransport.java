package eltero.wtp;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import eltero.util.BytePool;
import eltero.util.ElementQueue;
import eltero.util.StateThread;

/**
 * WtpTransport is the WTP component: the physical connection to the Persona server.
 * It owns the socket and a reader thread that cuts the bytes coming in into
 * WTP messages (0xFE, int total length, byte session id, short message id,
 * data) and files each whole message by its id:
 * <ul>
 * <li>3000..3999, the replies to client requests, for the CTOS input stream;
 * <li>4002, the command stream, for the command stream input stream;
 * <li>every other message for the STOC input stream.
 * </ul>
 * The input streams fetch the messages with receiveMessage and hand them
 * back with releaseMessage. The output streams give finished messages to
 * sendMessage.
 * <p>
 * Client result codes (ĊB, ėB, and the results of WtpClientSession): 0 no error; 1..20 the
 * server's WRSERR code, except those that follow; 3 different client version
 * required (also WRSERR_BADPROTOCOL); 6 the session could not be started;
 * 10 no connection to the server, or it was lost; 12 the server did not
 * accept the cookie; 21 the server asks for user name and password; 22 ended
 * without a message (the user disconnected or chose to upgrade); 23 invalid
 * password; 25 invalid user.
 * 
 * @see WtpClientSession
 * @see WtpInputStream
 * @see WtpOutputStream
 */
public class WtpTransport implements WtpConnection
{
    /**
     * The socket to the server, null when not connected.
     */
    protected Socket m_socket;

    /**
     * The output stream of the socket.
     */
    protected OutputStream m_socketOut;

    /**
     * The thread that reads the messages from the socket.
     */
    protected StateThread m_readerThread;

    /**
     * The input streams of the present connection.
     */
    WtpInputStream m_CTOSInputStream;
    WtpInputStream m_STOCInputStream;
    WtpInputStream m_CommandStreamInputStream;

    /**
     * The messages received for each input stream and not yet read.
     */
    ElementQueue m_CTOSQueue;
    ElementQueue m_STOCQueue;
    ElementQueue m_CommandStreamQueue;

    /**
     * The output streams.
     */
    WtpOutputStream m_CTOSOutputStream;
    WtpOutputStream m_STOCOutputStream;

    /**
     * The message buffers, reused once the input streams release them.
     */
    BytePool m_bytePool;

    /**
     * Create an unconnected WTP component.
     */
    WtpTransport()
    {
        m_CTOSOutputStream = new WtpOutputStream(this);
        m_STOCOutputStream = new WtpOutputStream(this);
        m_bytePool = new BytePool(new int[] { 64, 512, 4096, 16384 },
                new int[] { 16, 16, 8, 4 }, new int[] { 4, 4, 2, 1 });
    }

    public WtpInputStream GetCTOSInputStream()
    {
        return m_CTOSInputStream;
    }

    public WtpInputStream GetSTOCInputStream()
    {
        return m_STOCInputStream;
    }

    public WtpInputStream GetCommandStreamInputStream()
    {
        return m_CommandStreamInputStream;
    }

    public WtpOutputStream GetCTOSOutputStream()
    {
        return m_CTOSOutputStream;
    }

    public WtpOutputStream GetSTOCOutputStream()
    {
        return m_STOCOutputStream;
    }

    /**
     * Start the reader of the present connection, unless it is running.
     */
    public synchronized void restartPhysicalWTPConnection()
    {
        // A second call on a live reader does nothing, so one connection never gets two readers.
        if (m_socket == null || (m_readerThread != null && m_readerThread.isAlive()))
        {
            return;
        }
        final DataInputStream in;
        try
        {
            in = new DataInputStream(new BufferedInputStream(m_socket.getInputStream()));
        }
        catch (IOException e)
        {
            closeConnection();
            return;
        }
        // Captured now, so the reader closes the streams of its own connection even after connect
        // has replaced the fields.
        final WtpInputStream[] streams = { m_CTOSInputStream, m_STOCInputStream, m_CommandStreamInputStream };
        final ElementQueue[] queues = { m_CTOSQueue, m_STOCQueue, m_CommandStreamQueue };
        m_readerThread = new StateThread(new Runnable()
        {
            public void run()
            {
                readMessages((StateThread) Thread.currentThread(), in, queues);
                synchronized (WtpTransport.this)
                {
                    // The reader closes the connection only if it is still the current reader;
                    // closeConnection sets m_readerThread to null, so a stopped or replaced reader
                    // leaves a newer connection alone.
                    if (m_readerThread == Thread.currentThread())
                    {
                        closeConnection();
                    }
                }
                // Outside the lock on this, so a reader waiting on a queue can wake up without
                // contending for it.
                closeStreams(streams, queues);
            }
        }, "WTP reader");
        m_readerThread.setDaemon(true);
        // Must be RUNNING before start, or readMessages would leave its loop at once.
        m_readerThread.setDesiredState(StateThread.RUNNING);
        m_readerThread.start();
    }

    /**
     * Open the socket to the server and start reading from it.
     * 
     * @param socket
     *            The connected socket.
     * @throws IOException
     *             If the socket's streams cannot be had.
     */
    synchronized void connect(Socket socket) throws IOException
    {
        // A new connection gets new queues and streams, so messages of the old connection never
        // reach readers of the new one.
        closeConnection();
        // The output stream is fetched before m_socket is set, so if it throws, the component
        // stays unconnected.
        m_socketOut = socket.getOutputStream();
        m_socket = socket;
        m_CTOSQueue = new ElementQueue(16);
        m_STOCQueue = new ElementQueue(16);
        m_CommandStreamQueue = new ElementQueue(16);
        m_CTOSInputStream = new WtpInputStream(this);
        m_STOCInputStream = new WtpInputStream(this);
        m_CommandStreamInputStream = new WtpInputStream(this);
        restartPhysicalWTPConnection();
    }

    /**
     * Close the socket, if open. Readers waiting for messages are woken and
     * see their stream closed.
     */
    synchronized void closeConnection()
    {
        if (m_socket == null)
        {
            return;
        }
        if (m_readerThread != null)
        {
            // The reader sees STOPPED only between messages; closing the socket ends a blocked
            // read with an IOException.
            m_readerThread.setDesiredState(StateThread.STOPPED);
            // With the field null, the reader's own cleanup skips closeConnection.
            m_readerThread = null;
        }
        try
        {
            m_socket.close();
        }
        catch (IOException e)
        {
        }
        m_socket = null;
        m_socketOut = null;
        // m_socket is non-null only after connect, which created these streams and queues, so none
        // of them is null here.
        closeStreams(new WtpInputStream[] { m_CTOSInputStream, m_STOCInputStream, m_CommandStreamInputStream },
                new ElementQueue[] { m_CTOSQueue, m_STOCQueue, m_CommandStreamQueue });
    }

    /**
     * Mark input streams closed and wake their readers.
     */
    private static void closeStreams(WtpInputStream[] streams, ElementQueue[] queues)
    {
        for (int i = 0; i < streams.length; i++)
        {
            // Cleared before notifyAll, so woken readers return null once their queue is empty
            // instead of waiting again.
            streams[i].m_fOpen = false;
            synchronized (queues[i])
            {
                queues[i].notifyAll();
            }
        }
    }

    /**
     * The reader loop: reads whole messages and files them by message id
     * until the connection ends or the reader is told to stop.
     */
    private void readMessages(StateThread reader, DataInputStream in, ElementQueue[] queues)
    {
        try
        {
            while (reader.isDesiredState(StateThread.RUNNING))
            {
                /* Look for the packet header tag */
                if (in.readByte() != WtpConstants.WTP_SANITY)
                {
                    continue;
                }
                int nLength = in.readInt();
                // A length below 8 cannot hold the header; the frame is dropped and the search for
                // 0xFE resumes from the next byte.
                if (nLength < 8)
                {
                    continue;
                }
                // The marker and the length (5 bytes) are already read; for nLength 13 the
                // remaining 8 bytes fill positions 5 to 12.
                byte[] abMessage = m_bytePool.allocate(nLength);
                // The header is copied back so the queued message is whole, as WtpInputStream
                // expects.
                abMessage[0] = WtpConstants.WTP_SANITY;
                abMessage[1] = (byte) (nLength >> 24);
                abMessage[2] = (byte) (nLength >> 16);
                abMessage[3] = (byte) (nLength >> 8);
                abMessage[4] = (byte) nLength;
                in.readFully(abMessage, 5, nLength - 5);

                // Bytes 6 and 7 hold the message id, high byte first: 0x0B, 0xEE gives 3054.
                int nMessageID = ((abMessage[6] & 0xff) << 8) | (abMessage[7] & 0xff);
                ElementQueue queue;
                if (nMessageID >= WtpConstants.MINIMUM_CTOSR_MESSAGE_ID && nMessageID <= WtpConstants.MAXIMUM_CTOSR_MESSAGE_ID)
                {
                    queue = queues[0];
                }
                else if (nMessageID == WtpConstants.STOC_CommandStream)
                {
                    queue = queues[2];
                }
                else
                {
                    queue = queues[1];
                }
                synchronized (queue)
                {
                    queue.addElement(abMessage);
                    queue.notifyAll();
                }
            }
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Send a whole message to the server.
     * 
     * @param abMessage
     *            The message.
     * @param nLength
     *            Its length.
     * @throws IOException
     *             If not connected or the message can't be written.
     */
    void sendMessage(byte[] abMessage, int nLength) throws IOException
    {
        // Local copy, because closeConnection may set the field to null while this runs; this
        // method does not lock this.
        OutputStream out = m_socketOut;
        if (out == null)
        {
            throw new IOException();
        }
        // Locks on the stream so messages from the two output streams are never interleaved.
        synchronized (out)
        {
            out.write(abMessage, 0, nLength);
            out.flush();
        }
    }

    /**
     * Wait for the next message for an input stream.
     * 
     * @param stream
     *            The input stream.
     * @return The whole message, header included, or null once the stream
     *         is closed and all its messages are read.
     */
    byte[] receiveMessage(WtpInputStream stream)
    {
        ElementQueue queue;
        // Looked up under the lock on this because connect replaces the streams and queues; a
        // stream of an earlier connection gets null.
        synchronized (this)
        {
            if (stream == m_CTOSInputStream)
            {
                queue = m_CTOSQueue;
            }
            else if (stream == m_STOCInputStream)
            {
                queue = m_STOCQueue;
            }
            else if (stream == m_CommandStreamInputStream)
            {
                queue = m_CommandStreamQueue;
            }
            else
            {
                return null;
            }
        }
        synchronized (queue)
        {
            // The loop guards against spurious wakeups. Messages already queued are still
            // delivered after the stream is closed.
            while (queue.empty())
            {
                if (!stream.m_fOpen)
                {
                    return null;
                }
                try
                {
                    queue.wait();
                }
                catch (InterruptedException e)
                {
                    // An interrupt is treated like a closed stream.
                    return null;
                }
            }
            return (byte[]) queue.removeElement();
        }
    }

    /**
     * Hand back a message that has been read.
     * 
     * @param abMessage
     *            The message.
     */
    void releaseMessage(byte[] abMessage)
    {
        // The buffer goes back to the pool and may be reused, so the caller must not touch it
        // afterwards.
        m_bytePool.release(abMessage);
    }

    /**
     * Return the physical status: 0 not connected, 1 connected.
     * 
     * @return The physical status.
     */
    public int getPhysicalStatus()
    {
        return m_socket == null ? 0 : 1;
    }

    /**
     * Map the server's WRSERR code to the client result code.
     * 
     * @param nError
     *            The WRSERR code.
     * @return The client result code.
     */
    public static short mapLogonError(short nError)
    {
        switch (nError)
        {
            case WtpConstants.WRSERR_INVALIDPASSWORD:
                return 23;
            case WtpConstants.WRSERR_BADPROTOCOL:
                return 3;
            case WtpConstants.WRSERR_BADCOOKIE:
                return 12;
            case WtpConstants.WRSERR_NEEDMOREINFO:
                return 21;
            case WtpConstants.WRSERR_INVALIDUSER:
                return 25;
            default:
                // Codes without a client result code of their own pass through unchanged.
                return nError;
        }
    }

    /**
     * Map the reason a session was not started (WSSERR) to the client result
     * code.
     * 
     * @param nReason
     *            The WSSERR code.
     * @return The client result code.
     */
    public static short mapSessionReason(short nReason)
    {
        switch (nReason)
        {
            case 0:
                return 0;
            case WtpConstants.WSSERR_OUTOFRESOURCES:
                return WtpConstants.WRSERR_OUTOFRESOURCES;
            default:
                // Every reason except 0 and out-of-resources gives 6.
                return 6;
        }
    }

    /**
     * Return the number of bytes WTP uses for an int.
     */
    public static int getWTPByteCount(int n)
    {
        // The size is fixed whatever the value.
        return 4;
    }

    /**
     * Return the number of bytes WTP uses for a short.
     */
    public static int getWTPByteCount(short n)
    {
        return 2;
    }

    /**
     * Return the number of bytes WTP uses for a WTP String.
     */
    public static int getWTPByteCount(String s)
    {
        // The length prefix plus one byte per character: "abc" takes 5 bytes.
        return 2 + s.length();
    }
}
