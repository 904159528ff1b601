/*
 * Lets JavaScript register itself for session events by wrapping its JSObject in a
 * ScriptSessionListener.
 */
package eltero.client;

import netscape.javascript.JSObject;

public class ScriptingApplet extends ScriptingApi {
   
   public ScriptingApplet() {}
   
   // Constructor
   public ScriptingApplet(AbstractClient win) {
      super(win);
   }

   public void addScriptSessionListener(JSObject script) {
      super.addSessionListener(new ScriptSessionListener(script));
   }

   
}
