package eltero.wtp;

/**
 * ConnectionListener is an interface that defines the methods associated with
 * communication events that occur on the connection.
 * 
 * @see StocMessageLoop
 */
public interface ConnectionListener
{

    /**
     * Handles a disconnect event.
     */
    void handleDisconnect();

    /**
     * Handles a upgrade version request.
     * 
     * @return True if upgrade permitted, false otherwise.
     */
    boolean handleUpgradeVersion();

    /**
     * Handles a different version required request.
     */
    void handleDifferentVersionRequired();
}
