/*
 * Keeps the client's helper-application paths, the most-recently-used server index and the server
 * list, backed by a properties file under the user's home directory. The constructor builds the
 * file path and calls load, which reads every key into fields and falls back to defaults through
 * resetSettings on any I/O failure. Callers change fields through the setters and must call save
 * themselves, because nothing writes the file automatically. Servers are stored as indexed keys
 * plus a count key, so load knows how many entries to read back.
 */
package eltero.client;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.PropertyResourceBundle;
import java.util.Vector;

import netscape.security.PrivilegeManager;

import eltero.util.BaseApplication;
import eltero.util.ResourceValues;
import eltero.util.SystemUtil;

//*****************************************************************************
//** ClientSettings

class ClientSettings
{

   /**
    * Fixed once in the constructor; load and save both read and write this one file.
    */
   private String filePath;       // full path to dir/file

   private String browserPath;
   private String pdfViewerPath;
   private int mruIndex;
   /**
    * Holds ServerEntry objects; save casts every element to ServerEntry, so anything stored
    * through setServers must be of that type.
    */
   private Vector servers;

   private static final String BROWSER_PATH_KEY = "HelperApps.BrowserPath"; // key definitions
   private static final String PDF_VIEWER_PATH_KEY = "HelperApps.PDFViewerPath";

   private static final String SERVER_COUNT_KEY = "Server.Count";
   private static final String MRU_INDEX_KEY = "Server.MRUIdx";
   /**
    * MessageFormat pattern filled by formatKey; both load and save build keys through it, so the
    * names they use always match.
    */
   private static final String SERVER_KEY_PREFIX = "Server.{0,number,integer}.";
   private static final String SERVER_NAME_KEY = SERVER_KEY_PREFIX+"Name";
   private static final String DEFAULT_SESSION_KEY = SERVER_KEY_PREFIX+"DefaultSessionName";
   
   // String to pass in server entry representing no default session
   private static final String NO_DEFAULT_SESSION = null;


   /**
    * Writes one "key=value" line. A null value is written as empty, and the value goes through the
    * properties escaping so PropertyResourceBundle can parse it back.
    */
   private void writeProperty( BufferedWriter writer, String strKey, String strValue )
      throws IOException
   {
      writer.write( strKey );
      writer.write( '=' );
      writer.write( SystemUtil.escapePropertiesValue( SystemUtil.convertNullToEmpty( strValue ) ) );
      writer.newLine();
   }

   ClientSettings( BaseApplication appServices )
   {

      // Request permission to read system properties where the browser
      // security API is available.
      try
      {
         // Class.forName throws when the com.ms security class is absent, so the catch below
         // handles that case and construction continues without asking for the permission.
         if( Class.forName( "com.ms.security.PolicyEngine" ) != null )
         {
            PolicyEngine.assertPermission( PermissionID.PROPERTY );
         }
      }
      catch( Throwable t )
      {
         // no Microsoft security api, so nothing to do
      }

      try
      {
         if( Class.forName( "netscape.security.PrivilegeManager" ) != null )
         {
            // Same pattern for the netscape privilege API; a missing class or a refused privilege
            // ends in the catch, and reading user.home below is attempted anyway.
            PrivilegeManager.enablePrivilege( "UniversalPropertyRead" );
         }
      }
      catch( Throwable t )
      {
         // no netscape api, so nothing to do
      }

      // The two middle folder names come from the application services; the file is always named
      // ClientSettings.properties.
      filePath = System.getProperty( "user.home" ) + File.separator
         + appServices.getHTMLURLString(3007 ) + File.separator
         + appServices.getHTMLURLString(3008 ) + File.separator
         + "ClientSettings.properties";

      // Loading here means the getters return file values, or defaults, right after construction.
      load();  // note: This does NOT save at unload/destructor time!
   }


   /**
    * Defaults used when no file exists or it cannot be read: empty paths, index 0 and an empty
    * server list.
    */
   private void resetSettings()
   {
      browserPath = "";
      pdfViewerPath = "";
      mruIndex = 0;
      servers = new Vector();
   }


   private String formatKey( String strKey, int nIndex )
   {
      // Example: formatKey(SERVER_NAME_KEY, 2) gives "Server.2.Name".
      return MessageFormat.format( strKey, new Integer( nIndex ) );
   }


   String getPdfViewerPath()
   {
      return pdfViewerPath;
   }

  

   void load()
   {
      PropertyResourceBundle settingsBundle;

      try
      {
         FileInputStream fis = new FileInputStream( filePath );
         // The stream is closed in the finally block even when the bundle fails to parse.
         try
         {
            settingsBundle = new PropertyResourceBundle( fis );
         }
         finally
         {
            fis.close();
         }


         // Get the values for the specific paths.  If not found, use an empty path.
         browserPath = ResourceValues.getValue( settingsBundle, BROWSER_PATH_KEY, "" );
         // A missing key falls back to an empty path, the same as for the browser path.
         pdfViewerPath = ResourceValues.getValue( settingsBundle, PDF_VIEWER_PATH_KEY, "" );

         mruIndex = ResourceValues.getValue( settingsBundle, MRU_INDEX_KEY, 0 );

         // A missing count gives 0, so the loop below adds nothing and the server list stays
         // empty.
         int nCount = ResourceValues.getValue( settingsBundle, SERVER_COUNT_KEY, 0 );


         // Parse down the server list.
         servers = new Vector( nCount );
         for( int nIdx = 0; nIdx < nCount; nIdx++ )
         {
            // A missing name becomes an empty string, while a missing default session stays null
            // to mean that the server has no default.
            String strName = ResourceValues.getValue( settingsBundle, formatKey( SERVER_NAME_KEY, nIdx ), "" );
            String strDefaultSessionName =
               ResourceValues.getValue( settingsBundle, formatKey( DEFAULT_SESSION_KEY, nIdx ),
                            NO_DEFAULT_SESSION );
            servers.addElement( new ServerEntry( strName, strDefaultSessionName ) );
         }
      }
      catch( FileNotFoundException e )
      {
         // First run with no file yet: start from defaults.
         resetSettings();
      }
      // If something goes wrong with the settings, set everything back to defaults.
      catch( IOException e )
      {
         resetSettings();
      }
   }


   /**
    * Returns false if any write fails. The file is rewritten in full each time, with the count key
    * written ahead of the entries.
    */
   boolean save()
   {
      BufferedWriter writer = null;
      boolean bSuccess = true;
      try
      {
         // Make sure that the full directory exists.
         File settingsFile = new File( filePath );
         // filePath always contains separators, so getParent has a directory to return.
         File path = new File( settingsFile.getParent() );
         if( !path.exists() )
         {
            // The result of mkdirs is not checked; if the directory is still missing, the
            // FileWriter below throws and save returns false.
            path.mkdirs();
         }

         // FileWriter truncates any existing file, so keys not written below are dropped.
         writer = new BufferedWriter( new FileWriter( settingsFile ) );
         writeProperty( writer, BROWSER_PATH_KEY, browserPath );
         writeProperty( writer, PDF_VIEWER_PATH_KEY, pdfViewerPath );
         writeProperty( writer, MRU_INDEX_KEY, Integer.toString( mruIndex ) );

         // Write the servers count
         int nCount = servers.size();
         writeProperty( writer, SERVER_COUNT_KEY, Integer.toString( nCount ) );

         // Write the servers entries
         for( int i = 0; i < nCount; i++ )
         {
            ServerEntry se = (ServerEntry)servers.elementAt( i );
            writeProperty( writer, formatKey( SERVER_NAME_KEY, i ), se.m_strName );
            writeProperty( writer, formatKey( DEFAULT_SESSION_KEY, i ), se.m_strDefaultSession );
         }
      }
      catch( IOException e )
      {
         bSuccess = false;
      }
      finally
      {
         try
         {
            if( writer != null )
            {
               // Closing flushes the BufferedWriter; an exception from close is ignored and does
               // not change the result.
               writer.close();
            }
         }
         catch( IOException e )
         {
            // ignored
         }
      }

      return bSuccess;
   }

   void setPdfViewerPath( String path )
   {
      pdfViewerPath = path;
   }


   int getMruIndex()
   {
      return mruIndex;
   }


   void setMruIndex( int index )
   {
      mruIndex = index;
   }


   String getBrowserPath()
   {
      return browserPath;
   }


   void setBrowserPath( String path )
   {
      browserPath = path;
   }


   /**
    * Returns the live Vector, so a caller's changes to it are what the next save writes.
    */
   Vector getServers()
   {
      return servers;
   }


   void setServers( Vector sp )
   {
      // Stores the caller's Vector itself; later changes made by the caller are seen by save.
      servers = sp;
   }
}
