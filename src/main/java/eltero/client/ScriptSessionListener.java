/*
 * Passes client session events to a JavaScript object by calling the same-named function on it
 * through JSObject.call. Each method catches any Throwable, so a script that lacks the function
 * only causes a console message and nothing propagates back into the client.
 */
package eltero.client;

import netscape.javascript.JSObject;

public class ScriptSessionListener implements SessionListener {

   private JSObject script;

   public ScriptSessionListener(JSObject script) {
      this.script = script;
   }
   
   public void sessionDisconnected() {
      try {
         Object [] callArgs = {};
         // An empty argument array calls the script function with no parameters.
         script.call("sessionDisconnected", callArgs);
      } catch (Throwable t) {
        System.out.println("SessionListener."+"sessionDisconnected"+"() not found in script.");
      }
   }

   /*invoked whenever ClientValueArray is modified*/
   public void clientValueArrayUpdated(String varType) {
      try {
         // varType is passed as the only argument to the script function.
         Object [] callArgs = {varType};
         script.call("clientValueArrayUpdated", callArgs);
      } catch (Throwable t) {
        System.out.println("SessionListener."+"clientValueArrayUpdated"+"(String) not found in script.");
      }
   }

   /*invoked whenever we receive data*/
   public void newDataReceived() {
      try {
         Object [] callArgs = {};
         script.call("newDataReceived", callArgs);
      } catch (Throwable t) {
        System.out.println("SessionListener."+"newDataReceived"+"() not found in script.");
      }
   }

   /*invoked whenever session is connected*/
   public void sessionConnected() {
      try {
         Object [] callArgs = {};
         script.call("sessionConnected", callArgs);
      } catch (Throwable t) {
        System.out.println("SessionListener."+"sessionConnected"+"() not found in script.");
      }
   }
}
