package eltero.client;

import netscape.security.PrivilegeManager;

import eltero.util.SystemUtil;
import eltero.wtp.PersonalityMessage;

class OpenEmulationWindowTask implements Runnable
{
   private final er outer;
   private final PersonalityMessage personalityInfo;
   
   OpenEmulationWindowTask (er outer, PersonalityMessage personInfo)
   {
      this.outer = outer;
      personalityInfo = personInfo;
   }


	public void run ()
	{
	   /* if this is under Netscape, request the privilege to open top-level windows */
	   try
	   {
         if (Class.forName ("netscape.security.PrivilegeManager") != null)
   			PrivilegeManager.enablePrivilege ("UniversalTopLevelWindow");
      }
      catch (Throwable exc)
      {
      }
			   
      outer.ʈ = new KeyboardDialog (	outer.m_appServices, SystemUtil.getFrame(outer), 
      							outer.Ə.getSessionName(),
			               personalityInfo.getPersonality(), 
			               outer.ʉ, outer.ʊ);

      outer.ʈ.addVirtualKeyListener (outer);
	   outer.ʈ.addWindowListener (new EmulationWindowCloseListener(outer));
	}
}
