/*
 * Exposes client operations to scripts by delegating each call to an AbstractClient, which is set
 * in the constructor or through setClientManager. It keeps no other state. Every method except
 * connectSession runs on the caller's thread and returns the manager's result directly.
 */
package eltero.client;

import java.awt.Point;

public class ScriptingApi implements ClientSession {

//*****************************************************************************
//** Data
//*****************************************************************************

   AbstractClient m_clientManager;

//*****************************************************************************
//** Public Client Scripting API 

   // Runs a macro in the client.
   public void runMacro(String parPath, String parWindow) { m_clientManager.runMacro(parPath, parWindow); }

   public void stopMacro() { m_clientManager.stopMacro(); }

   public String setClientValue(String varType, String var) {
      return m_clientManager.setClientValue(varType, var);
   }

   public String getClientValue(String varName) {
         return m_clientManager.getClientValue(varName);
   }

   /**
    * Leaves the manager null, so setClientManager must be called before any other method here.
    */
   public ScriptingApi() {}

   // Constructor
   public ScriptingApi(AbstractClient win) {
      setClientManager(win);
   }

   // Same as setVisible.
   public void show(boolean bCred) { setVisible(bCred); }

   // Shows or hides the main client window.
   public void setVisible(boolean b) { m_clientManager.setAppVisible(b); }

   // Connects on a separate thread.
   public void connectSession() {
      // Connecting runs on a new thread so the caller returns at once; the result is not returned,
      // so callers check isConnected or wait for a listener's sessionConnected event.
      Thread scriptingApiConnectThread = new Thread("ClientScriptingAPI Connect Session") {
         public void run() {
            m_clientManager.connectSession();
         }
      };
      scriptingApiConnectThread.start();
   }

   public void disconnectSession() { m_clientManager.disconnectSession(); }

   // Sends the given keys to the host.
   public void sendKeys(String keyCodes) { m_clientManager.sendKeys(keyCodes); }

   // Returns text from the emulation screen.
   public String getScreenData(int line, int col, int len) {
      return m_clientManager.getScreenData(line, col, len);
   }

   /**
    * Later calls go to the new manager; listeners added earlier stay registered with the previous
    * one.
    */
   public void setClientManager(AbstractClient pMgr) { m_clientManager = pMgr; }

   public boolean isConnected() { return m_clientManager.isConnected(); }

   public int getConnectionStatus() {
      return m_clientManager.getConnectionStatus();
   }

   public void requestFocus() { m_clientManager.requestFocus(); }

   // Returns the cursor position.
   public Point getCursorPosition() { return m_clientManager.getCursorPosition(); }
   
   

//*****************************************************************************
//** Session Listener Api - ff

   public void addSessionListener(SessionListener listener) {
      // Registration goes straight to the manager, which delivers the session events.
      m_clientManager.addSessionListener(listener);
   }

   public void removeSessionListener(SessionListener listener) {
      m_clientManager.removeSessionListener(listener);
   }

}
