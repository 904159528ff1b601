package eltero.wtp;

/**
 * A Printer Message.
 */
public class PrinterMessage extends WtpMessage
{
    /**
     * The printer connection status.
     */
    private boolean connected;

    /**
     * The printer name.
     */
    private String printerName;

    /**
     * Create a PrinterMessage for the given wtp connection.
     * 
     * @param wtpinfo
     *            The wtp connection.
     */
    PrinterMessage(WtpConnection wtpinfo)
    {
        super(wtpinfo);
    }

    /**
     * Get the printer name.
     * 
     * @return The printer name.
     */
    public String getPrinterName()
    {
        return printerName;
    }

    /**
     * Is the printer connected.
     * 
     * @return True if connected, false otherwise.
     */
    public boolean isPrinterConnected()
    {
        return connected;
    }

    /**
     * Return true if success.
     * 
     * @return true if success, false otherwise.
     */
    public boolean receive()
    {
        connected = m_inputstream.readBoolean();
        // The name is present on the wire only when connected is true. Otherwise printerName keeps
        // its earlier value, which is null for a fresh message.
        if (connected)
        {
            printerName = m_inputstream.readWTPString();
        }
        return true;
    }
}
