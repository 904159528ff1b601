package eltero.client;

//*****************************************************************************
//** ServerEntry
class ServerEntry
{
   
//*****************************************************************************
//** Members

   public String m_strName;
   // If null, then the server has no default session.
   public String m_strDefaultSession;
   
   // Displayed as the server name.
   public String toString() { return m_strName; }

//*****************************************************************************
//** Public Functions
   
   public ServerEntry( String strName, String strDefaultSessionName )
   {
      // Both values are stored as given; the name may be empty and the session null when read from
      // settings.
      m_strName           = strName;
      m_strDefaultSession = strDefaultSessionName;
   }
   
}
