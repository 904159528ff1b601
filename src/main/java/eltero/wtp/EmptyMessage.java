package eltero.wtp;

/**
 * An EmptyMessage is a blank message with no message specific data.
 */
public class EmptyMessage extends WtpMessage
{
    /**
     * Create an EmptyMessage with the given WtpConnection.
     * 
     * @param wtpinfo
     *            The WtpConnection.
     */
    EmptyMessage(WtpConnection wtpinfo)
    {
        super(wtpinfo);
    }

    /**
     * Get the specific data size.
     * 
     * @return The specific data size.
     */
    int getSpecificDataSize()
    {
        // There is no payload, so a reply is just the 8-byte header.
        return 0;
    }

    /**
     * Get the command id.
     * 
     * @return The command id.
     */
    short getCommandId()
    {
        return WtpConstants.STOCR_StartLA210Doc;
    }

    /**
     * The receive message.
     * 
     * @return True if success, false otherwise.
     */
    public boolean receive()
    {
        // Nothing follows the header, so nothing is consumed.
        return true;
    }
}
