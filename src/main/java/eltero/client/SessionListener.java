package eltero.client;

import java.util.EventListener;

/**
 * This interface must be implemented by any object that wishes to be notified of certain events by a ClientSession.
 *
 * @see    ClientSession
 */
public interface SessionListener extends EventListener 
{
   /**
   * These final static Strings are used to identify the events in this interface.
   */
   static public final String NEW_DATA_RECEIVED = "newDataReceived";
   /**
    * Each event name equals the name of the listener method that receives that event, so a name
    * can be mapped directly to its callback.
    */
   static public final String SESSION_CONNECTED = "sessionConnected";
   static public final String SESSION_DISCONNECTED = "sessionDisconnected";
   /**
    * This is the only event that carries a value; the other callbacks take no arguments.
    */
   static public final String CLIENT_VALUE_ARRAY_UPDATED = "clientValueArrayUpdated";

/** 
* This method is called when the client-server array of the session is updated.
*
* @param newValue the new value of the client-server array
*/
	void clientValueArrayUpdated( String newValue );

/** 
* This method is called when the session disconnects from the host.
*
*/
	void sessionDisconnected();

/** 
* This method is called when the session connects to the host.
*
*/
	void sessionConnected();

/** 
* This method is called when new data is received by the session.
*
*/
   void newDataReceived();
}
