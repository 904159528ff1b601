package eltero.client;

import java.awt.Point;

/**
 * This interface specifies a set of methods that deal with a host session.
 */
public interface ClientSession
{
   /**
    * Status codes returned by getConnectionStatus. Callers should compare against these names
    * rather than the raw numbers.
    */
   public static final int DISCONNECTED = 0;
   public static final int CONNECTING = 1;
   /**
    * CONNECTED is the status in which isConnected is documented to return true; DISCONNECTED and
    * CONNECTING both mean it returns false.
    */
   public static final int CONNECTED = 2;

   /**
    * Adds a listener for updating events from the session.
    *
    * @see SessionListener
    */
   public abstract void addSessionListener(SessionListener listener);

   /**
    * Gets the connection status of the session.
    *
    * @return int  
    * A value indicating the connection status
    * <LI> DISCONNECTED - the session is not connected to any host.
    * <LI/> CONNECTING - the session is attempting to connect to the session specified.
    * <LI/> CONNECTED - the session has successfully connected to the host.
    *
    */
   public abstract int getConnectionStatus();

   /**
    * Gives the active session's frame the keyboard focus, allowing it to receive keystrokes.
    *
    * @return void
    *
    */
   public abstract void requestFocus();

   /**
    * Determines the position of the cursor in the current session.
    * 
    * @return java.awt.Point  
    * The cursor's coordinates.
    *
    */
   public abstract Point getCursorPosition();

   /**
    * Sets a named client value of the session.
    * 
    * @return java.lang.String
    * The previous value.
    * @param name java.lang.String
    * The name of the value.
    * @param value java.lang.String
    * The new value.
    *
    */
   public abstract String setClientValue(String name, String value);

   /**
    * Gets a named client value of the session.
    * 
    * @return java.lang.String
    * The current value.
    * @param name java.lang.String
    * The name of the value.
    *
    */
   public abstract String getClientValue(String name);

   /**
    * Stops the session's running macro.
    *
    * @return void
    *
    */
   public abstract void stopMacro();

   /**
    * Determines the session's connection status.
    * 
    * @return boolean
    * A boolean value of the session's connection status
    * <LI> true - if the session is connected
    * <LI> false - if the session is disconnected
    *
    */
   public abstract boolean isConnected();

   /**
    * Takes a visibility flag, as show(boolean) below does. The interface does not say how the two
    * methods differ, so each implementation decides.
    */
   public abstract void setVisible(boolean visible);

   /**
    * Disconnects the session from the server.
    *
    * @return void
    *
    */
   public abstract void disconnectSession();

   /**
    * Gets the data currently onscreen at a specified offset for a specified length.
    *
    * @return java.lang.String
    * The data on the screen at the offset and of the length specified.
    * @param offset int
    * The offset from the top left of the screen, where the retrieval of data begins.
    * @param length int
    * The length of data from the offset that is to be brought from the screen.
    * @param type int
    * The type of data to retrieve.
    *
    */
   public abstract String getScreenData(int offset, int length, int type);

   /**
    * Shows or hide the session's window.
    *
    * @param showWindow boolean
    * A switch indicating whether the session window should be <B>shown</B> or <B>hidden</B>.
    * <LI> true - shows the frame
    * <LI> false - hide the frame
    *
    * @return void
    *
    */
   public abstract void show(boolean showWindow);

   /**
    * Removes a session listener from the session.
    *
    * @see SessionListener
    */
   public abstract void removeSessionListener(SessionListener listener);

   /**
    * Sends keys to the currently connected session.
    *
    * @return void
    * @param keys java.lang.String
    * The keystrokes to be sent to the host.
    *
    */
   public abstract void sendKeys(String keys);

   /**
    * Runs a macro on the currently connected session.
    *
    * @return void
    * @param macroPathName java.lang.String
    * A String representing the path and name of the macro.
    * @param arg java.lang.String
    * The argument of the macro.
    *
    */
   public abstract void runMacro(String macroPathName, String arg);

   /**
    * Attempts to connect the session to the host specified.
    *
    * @return void
    *
    */
   public abstract void connectSession();

}
