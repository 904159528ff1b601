/*
 * Runnable that creates the on-screen keyboard dialog from the session name, the server's
 * personality and the keyboard type and location the panel last saved. It registers the panel for
 * virtual key events and adds a close listener that records type and location again on close.
 */
package eltero.client;

import netscape.security.PrivilegeManager;

import eltero.util.SystemUtil;
import eltero.wtp.PersonalityMessage;

class OpenEmulationWindowTask implements Runnable
{
   private final MainPanel outer;
   private final PersonalityMessage personalityInfo;
   
   OpenEmulationWindowTask (MainPanel outer, PersonalityMessage personInfo)
   {
      this.outer = outer;
      personalityInfo = personInfo;
   }


	public void run ()
	{
	   /* if this is under Netscape, request the privilege to open top-level windows */
	   try
	   {
         // Any failure, including the class being absent outside Netscape, is swallowed so the
         // keyboard still opens.
         if (Class.forName ("netscape.security.PrivilegeManager") != null)
   			PrivilegeManager.enablePrivilege ("UniversalTopLevelWindow");
      }
      catch (Throwable exc)
      {
      }
			   
      outer.m_keyboardDialog = new KeyboardDialog (	outer.m_appServices, SystemUtil.getFrame(outer), 
      							outer.m_client.getSessionName(),
			               personalityInfo.getPersonality(), 
			               outer.m_keyboardType, outer.m_keyboardLocation);

      outer.m_keyboardDialog.addVirtualKeyListener (outer);
	   outer.m_keyboardDialog.addWindowListener (new EmulationWindowCloseListener(outer));
	}
}
