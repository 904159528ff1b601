package eltero.client;

/** Store key information about the client.
*/
public class ClientInfo
{
 /** @return client version String
 */
 public static String getClientVersionString()
 {
  // The version string is major then minor joined by a dot, so 5 and 0 give "5.0".
  int m_clientMajorVersion = 5;
  int m_clientMinorVersion = 0;
  return new StringBuffer()
    .append("")
    .append( m_clientMajorVersion )
    .append( '.' )
    .append( m_clientMinorVersion )
    .toString(); 
 }
 /** @return the product type of this client
 */
 public static int getProductType()
 {
  int m_clientProductType = 1;
  // The first value is overwritten, so this always returns 2.
  m_clientProductType = 2;
  return m_clientProductType;
 }
 /** Get the client type ID unique identifier
 @return client type ID
 */
 public static String getClientTypeID()
 {
  String m_clientTypeID = "JA-1.1    ";
  // Trimming drops the trailing spaces, so callers get "JA-1.1" with no padding.
  return m_clientTypeID.trim();
 }
 /** @return client build number
 */
 public static short getClientBuildNumber()
 {
  short m_clientBuildNumber = 2538;
  return m_clientBuildNumber;
 }
 /** @return release build number string
 */
 public static String getQAReleaseNumberString()
 {
  String m_QAReleaseNumberString = "p9999";

  return m_QAReleaseNumberString.trim();
 }
 /** @return client build number
 */
 public static String getClientBuildNumberString()
 {
  // The short build number is rendered in decimal, so 2538 becomes "2538".
  return new StringBuffer()
    .append("")
    .append(getClientBuildNumber())
    .toString();
 }
 /** Convert a client type ID into its display name
 @return the client type name, or an empty string if the ID is unknown
 */
 public static String getClientTypeName(String typeID)
 {
  // typeID must not be null, or equalsIgnoreCase throws NullPointerException. Matching ignores
  // case, and the first matching ID wins.
  if (typeID.equalsIgnoreCase(ClientConstants.VALUE_ClientTypeID_J_1_1))
   return ClientConstants.VALUE_ClientTypeName_J_1_1;
  else if (typeID.equalsIgnoreCase(ClientConstants.VALUE_ClientTypeID_IJ_1_1))
   return ClientConstants.VALUE_ClientTypeName_IJ_1_1;
  else if (typeID.equalsIgnoreCase(ClientConstants.VALUE_ClientTypeID_JA_1_1))
   return ClientConstants.VALUE_ClientTypeName_JA_1_1;
  else if (typeID.equalsIgnoreCase(ClientConstants.VALUE_ClientTypeID_WTC_16))
   return ClientConstants.VALUE_ClientTypeName_WTC_16;
  else if (typeID.equalsIgnoreCase(ClientConstants.VALUE_ClientTypeID_WTC_32))
   return ClientConstants.VALUE_ClientTypeName_WTC_32;
  else if (typeID.equalsIgnoreCase(ClientConstants.VALUE_ClientTypeID_WTC_HPCPRO_ARM))
   return ClientConstants.VALUE_ClientTypeName_WTC_HPCPRO_ARM;
  else if (typeID.equalsIgnoreCase(ClientConstants.VALUE_ClientTypeID_WTC_HPCPRO_MIPS))
   return ClientConstants.VALUE_ClientTypeName_WTC_HPCPRO_MIPS;
  else if (typeID.equalsIgnoreCase(ClientConstants.VALUE_ClientTypeID_WTC_HPCPRO_SH4))
   return ClientConstants.VALUE_ClientTypeName_WTC_HPCPRO_SH4;
  return "";
 }
}
