package eltero.wtp;

import java.io.IOException;

/**
 * a PageSizeMessage.
 */
public class PageSizeMessage extends WtpMessage
{
    /**
     * The x dimension.
     */
    private short xDimension;

    /**
     * The y dimension.
     */
    private short yDimension;

    /**
     * The x dpi.
     */
    private short xdpi;

    /**
     * Return the y dpi.
     * 
     * @return the y dpi.
     */
    public short getYdpi()
    {
        return ydpi;
    }

    /**
     * The y dpi.
     */
    private short ydpi;

    /**
     * Create a PageSizeMessage for the given connection information.
     * 
     * @param wtp
     *            The WtpInfo.
     */
    PageSizeMessage(WtpConnection wtp)
    {
        // Nothing is read from the request, so every getter returns 0 until sendResponse stores
        // values.
        super(wtp);
    }

    /**
     * return the size of the message specific data. Only overridden for sending
     * data (ReplyMessages).
     * 
     * @return the size of the message specific data.
     */
    int getSpecificDataSize()
    {
        // Four shorts of two bytes each give 8 bytes, so the reply is 8 + 8 = 16 bytes with the
        // header.
        return 4 * 2;
    }

    /**
     * Send the x, y, dpi x and dpi y in a page size response message.
     * 
     * @param xDimension
     *            The x dimension.
     * @param yDimension
     *            The y dimension.
     * @param xdpi
     *            The x dpi.
     * @param ydpi
     *            The y dpi.
     */
    public void sendResponse(short xDimension, short yDimension, short xdpi,
            short ydpi)
    {
        // All four values are stored before reply() because sendMessageSpecificData writes these
        // fields.
        this.xDimension = xDimension;
        this.yDimension = yDimension;
        this.xdpi = xdpi;
        this.ydpi = ydpi;
        reply();

    }

    /**
     * Send the message specific data.
     * 
     * @exception IOException
     *                any I/O error occurs.
     */
    protected boolean sendMessageSpecificData() throws IOException
    {
        // The wire order is x dimension, y dimension, x dpi, y dpi. It must stay aligned with
        // getSpecificDataSize, which counts exactly these four shorts.
        m_outputstream.writeShort(xDimension);
        m_outputstream.writeShort(yDimension);
        m_outputstream.writeShort(xdpi);
        m_outputstream.writeShort(ydpi);
        return true;
    }

    /**
     * @return the x dimension.
     */
    public short getXDimension()
    {
        return xDimension;
    }

    /**
     * @return the x dpi.
     */
    public short getXdpi()
    {
        return xdpi;
    }

    /**
     * Get the command id.
     * 
     * @return the command id.
     */
    short getCommandId()
    {
        return WtpConstants.STOCR_GetLA210Printer;
    }

    /**
     * Return if a request was received, always returns true.
     * 
     * @return true.
     */
    public boolean receive()
    {
        // The request has no body, so there is nothing to consume.
        return true;
    }

    /**
     * @return the y dimension.
     */
    public short getYDimension()
    {
        return yDimension;
    }
}
