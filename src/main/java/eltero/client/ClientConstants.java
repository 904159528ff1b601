/*
 * Holds the client's shared constants: option names with their default values, the allowed values
 * some options take, section and key names for INI-style files, parameter names for query strings
 * and CGI calls, and client type names with matching short IDs. Nothing here has behaviour; other
 * code reads these fields, so changing a string changes what is read or sent under that name.
 * Several defaults point at VALUE_ fields declared above them, and that order must be kept, since
 * Java rejects a forward reference to a static field in an initialiser.
 */
package eltero.client;

public class ClientConstants 
{
	/**
	 * Integer codes for the hyperlink button style; DEFAULT_HyperlinksType further down takes 2
	 * from here.
	 */
	public static final int VALUE_PlainHyperlinks = 1;
	public static final int VALUE_ShadowHyperlinks = 2;
	
	/**
	 * Position words used by the toolbar and hyperlink position defaults. Each String in this
	 * class built with new String is a distinct object from the same literal elsewhere, so values
	 * must be compared with equals, not ==.
	 */
	public static final String VALUE_Top = new String("top");
	public static final String VALUE_Bottom = new String("bottom");
	public static final String VALUE_Left = new String("left");
	public static final String VALUE_Right = new String("right");

	/**
	 * Colour names, all lower case; DEFAULT_BorderColor takes lightgray from this list.
	 */
	public static final String VALUE_Black = new String("black");
	public static final String VALUE_Blue = new String("blue");
	public static final String VALUE_Cyan = new String("cyan");
	public static final String VALUE_DarkGray = new String("darkgray");
	public static final String VALUE_Gray = new String("gray");
	public static final String VALUE_Green = new String("green");
	public static final String VALUE_LightGray = new String("lightgray");
	public static final String VALUE_Magenta = new String("magenta");
	public static final String VALUE_Orange = new String("orange");
	public static final String VALUE_Pink = new String("pink");
	public static final String VALUE_Red = new String("red");
	public static final String VALUE_White = new String("white");
	public static final String VALUE_Yellow = new String("yellow");	
	
	/**
	 * Display names for client types, in the same order as the short IDs below, so the Nth name
	 * goes with the Nth ID, e.g. Windows 32-bit with WTC-32.
	 */
	public static final String VALUE_ClientTypeName_J_1_1 = new String("Java Applet JDK-1.1");
	public static final String VALUE_ClientTypeName_IJ_1_1 = new String("Java Applet JDK-1.1 (Local)");
	public static final String VALUE_ClientTypeName_JA_1_1 = new String("Java Application JDK-1.1");
	public static final String VALUE_ClientTypeName_WTC_16 = new String("Windows 16-bit");
	public static final String VALUE_ClientTypeName_WTC_32 = new String("Windows 32-bit");
	public static final String VALUE_ClientTypeName_WTC_HPCPRO_ARM = new String("Windows CE (ARM)");
	public static final String VALUE_ClientTypeName_WTC_HPCPRO_MIPS = new String("Windows CE (MIPS)");
	public static final String VALUE_ClientTypeName_WTC_HPCPRO_SH4 = new String("Windows CE (SH4)");
	
	public static final String VALUE_ClientTypeID_J_1_1 = new String("J-1.1");
	public static final String VALUE_ClientTypeID_IJ_1_1 = new String("IJ-1.1");
	public static final String VALUE_ClientTypeID_JA_1_1 = new String("JA-1.1");
	public static final String VALUE_ClientTypeID_WTC_16 = new String("WTC-16");
	public static final String VALUE_ClientTypeID_WTC_32 = new String("WTC-32");
	public static final String VALUE_ClientTypeID_WTC_HPCPRO_ARM = new String("WTC-HPCProARM");
	public static final String VALUE_ClientTypeID_WTC_HPCPRO_MIPS = new String("WTC-HPCProMIPS");
	public static final String VALUE_ClientTypeID_WTC_HPCPRO_SH4 = new String("WTC-HPCProSH4");
	
	/**
	 * Both are zero, and DEFAULT_FloatX and DEFAULT_FloatY reuse them, so the default floating
	 * position is 0, 0.
	 */
	public static final int VALUE_CenteredX = 0;
	public static final int VALUE_CenteredY = 0;
	
	/**
	 * The ClientVersion section holds three keys: WTP, Build and URL.
	 */
	public static final String SECTION_ClientINIClientVersion = new String("ClientVersion");
	public static final String KEY_ClientINIClientVersionWTP = new String("WTP");
	public static final String KEY_ClientINIClientVersionBuild = new String("Build");
	public static final String KEY_ClientINIClientVersionURL = new String("URL");

	/**
	 * The Sessions and Errors sections both use a key with the text Count, so a lookup needs the
	 * section as well as the key to tell them apart.
	 */
	public static final String SECTION_LSINISessions = new String("Sessions");
	public static final String KEY_LSINISessionsCount =  new String("Count");
	public static final String KEY_LSINISessionsSessionN = new String("Session");
	
	public static final String SECTION_LSINIErrors = new String("Errors");
	public static final String KEY_LSINIErrorsCount = new String("Count");
	public static final String KEY_LSINIErrorsErrorN = new String("Error");

	/**
	 * Both query strings use the parameter name format, but the accepted values differ: html or
	 * text here, html or psa below.
	 */
	public static final String PARAM_LSCQSFormat = new String("format");
	public static final String VALUE_LSCQSFormatHTML = new String("html");
	public static final String VALUE_LSCQSFormatText = new String("text");

	public static final String PARAM_SSCQSSession = new String("session");
	public static final String PARAM_SSCQSFormat = new String("format");
	public static final String VALUE_SSCQSFormatHTML = new String("html");
	public static final String VALUE_SSCQSFormatPSA = new String("psa");

	/**
	 * Language and ClientType here have the same text as PARAM_Language and PARAM_ClientType
	 * further down, so either constant yields the same name.
	 */
	public static final String PARAM_CGICQSLanguage = new String("Language");
	public static final String PARAM_CGICQSClientType = new String("ClientType");
	public static final String PARAM_CGICQSClientVersionWTP = new String("ClientVersionWTP");
	public static final String PARAM_CGICQSClientVersionBuild = new String("ClientVersionBuild");
	public static final String PARAM_CGICQSServerURL = new String("ServerURL");
	public static final String PARAM_CGICQSWGRequiredClientVer = new String("WGRequiredClientVer");
	
	/**
	 * Plain file names with no directory part.
	 */
	public static final String VALUE_ListSessionsEXEName = new String("ListSessions.exe");
	public static final String VALUE_StartSessionEXEName = new String("StartSession.exe");

	public static final String PARAM_ClientType = new String("ClientType");
	/**
	 * SECTION_SessionSettings contains a space, so it must be matched exactly, space included.
	 */
	public static final String SECTION_CGIParamsSTWSectionName = new String("CGIParameters");
	public static final String SECTION_ClientParamsSTWSectionName = new String("ClientParameters");
	public static final String SECTION_DECSTWSectionName = new String("Dec");
	public static final String SECTION_ScrollBackSTWSectionName = new String("ScrollBack");
	public static final String SECTION_SessionSettings = new String("Session Settings");
	
	/**
	 * Of the string defaults in this group, only DEFAULT_Language is non-empty.
	 */
	public static final String PARAM_Personality = new String("Personality");
	public static final String DEFAULT_Personality = new String("");
	public static final String PARAM_BlockMode = new String("BlockMode");
	public static final String DEFAULT_ServerName = new String("");
	public static final String DEFAULT_SessionFileName = new String("");
	public static final String DEFAULT_CABBase = new String("");
	public static final String DEFAULT_Language = new String("English");
	public static final int DEFAULT_HistoryPages = 10;
	public static final int DEFAULT_Port = 1917;
	
	public static final int DEFAULT_SSLPort = 1916;
	/**
	 * These switches are ints set to 1 rather than booleans; DEFAULT_UseNativeFonts and
	 * DEFAULT_UseWinKeys follow the same form.
	 */
	public static final int DEFAULT_ScrollBackEnabled = 1;
	public static final int DEFAULT_ScrollBackSize = 64;
	
	public static final int DEFAULT_UseNativeFonts = 1;
	
	public static final String PARAM_CABBase = new String("CABBase");
	public static final String PARAM_ServerName = new String("ServerName");
	public static final String PARAM_SessionFileName = new String("SessionFileName");
	public static final String PARAM_Language = new String("Language");
	public static final String PARAM_HistoryPages = new String("HistoryPages");
	public static final String PARAM_Port = new String("Port");
	public static final String PARAM_SSLPort = new String("Port");
	public static final String PARAM_ScrollBackEnabled = new String("ScrollBackEnabled");
	public static final String PARAM_ScrollBackSize = new String("ScrollBackSize");

	public static final String PARAM_UseNativeFonts = new String("UseNativeFonts");
	
	/**
	 * Of these boolean defaults, only AutoConnect and UseSSL start as true.
	 */
	public static final boolean DEFAULT_AutoClose = false;
	public static final boolean DEFAULT_AutoConnect = true;
	
	public static final boolean DEFAULT_EraseScreen = false;
	public static final boolean DEFAULT_UseSSL = true;
	public static final boolean DEFAULT_ShowCertificate = false;
	
	public static final String PARAM_AutoClose = new String("AutoClose");
	public static final String PARAM_AutoConnect = new String("AutoConnect");
	/**
	 * The key text is HideScreenOnDisconnect, not EraseScreen, so a configuration must use that
	 * spelling.
	 */
	public static final String PARAM_EraseScreen = new String("HideScreenOnDisconnect");
	public static final String PARAM_UseSSL = new String("UseSSL");
	public static final String PARAM_ShowCertificate = new String("ShowCertificate");
	
	public static final boolean DEFAULT_HideToolbar = false;
	public static final boolean DEFAULT_TextOnlyToolbar = false;
	/**
	 * This default and DEFAULT_BorderColor reuse the VALUE_ objects themselves, so each is the
	 * very same reference as VALUE_Top or VALUE_LightGray.
	 */
	public static final String DEFAULT_ToolbarPosition = VALUE_Top;
	public static final boolean DEFAULT_ShowBorder = true;
	public static final String DEFAULT_BorderColor = VALUE_LightGray;
	
	public static final String PARAM_HideToolbar =  new String("HideToolbar");
	public static final String PARAM_TextOnlyToolbar = new String("TextOnlyToolbar");
	public static final String PARAM_ToolbarPosition = new String("ToolbarPosition");
	public static final String PARAM_ShowBorder = new String("ShowBorder");
	public static final String PARAM_BorderColor =  new String("BorderColor");
	
	/**
	 * Width and height each have a percent and a pixel default, for embedded (90 or 640 wide, 70
	 * or 480 high) and floating (80 or 640 wide, 80 or 480 high), next to DEFAULT_WidthIsPercent
	 * and DEFAULT_HeightIsPercent, both true.
	 */
	public static final boolean DEFAULT_IsEmbedded = false;
	public static final int DEFAULT_EmbeddedWidthPercent = 90;
	public static final int DEFAULT_EmbeddedWidthPixels = 640;
	public static final int DEFAULT_EmbeddedHeightPercent = 70;
	public static final int DEFAULT_EmbeddedHeightPixels = 480;
	public static final int DEFAULT_FloatWidthPercent = 80;
	public static final int DEFAULT_FloatWidthPixels = 640;
	public static final int DEFAULT_FloatHeightPercent = 80;
	public static final int	DEFAULT_UseWinKeys = 1;
	public static final int DEFAULT_FloatHeightPixels = 480;
	public static final boolean DEFAULT_WidthIsPercent = true;
	public static final boolean DEFAULT_HeightIsPercent = true;
	public static final String DEFAULT_FloatTitle = new String("");
	public static final int DEFAULT_FloatX = VALUE_CenteredX;
	public static final int DEFAULT_FloatY = VALUE_CenteredY;
	
	public static final String PARAM_IsEmbedded = new String("IsEmbedded");
	/**
	 * Width and Height are single names with no percent or pixel suffix; whether a value is a
	 * percentage has its own names below.
	 */
	public static final String PARAM_Width = new String("Width");
	public static final String PARAM_Height = new String("Height");
	public static final String PARAM_WidthIsPercent =  new String("WidthIsPercent");
	public static final String PARAM_HeightIsPercent = new String("HeightIsPercent");
	public static final String PARAM_FloatTitle = new String("FloatTitle");
	public static final String PARAM_FloatX = new String("FloatX");
	public static final String PARAM_FloatY = new String("FloatY");
	
	/**
	 * Hyperlinks default to the left position and to style 2 from the integer codes at the top of
	 * the class.
	 */
	public static final String DEFAULT_HyperlinksPosition = VALUE_Left;
	public static final int DEFAULT_HyperlinksType = VALUE_ShadowHyperlinks;
	public static final boolean DEFAULT_HyperlinksAutoSize = false;
	public static final boolean DEFAULT_TextOnlyHyperlinks = false;
	
	public static final String PARAM_HyperlinksPosition =  new String("HyperlinksPosition");
	/**
	 * Key texts here differ from the constant names: HyperlinkButtonStyle and AutoSizeHyperlinks.
	 */
	public static final String PARAM_HyperlinksType = new String("HyperlinkButtonStyle");
	public static final String PARAM_HyperlinksAutoSize = new String("AutoSizeHyperlinks");
	public static final String PARAM_TextOnlyHyperlinks = new String("TextOnlyHyperlinks");
	/**
	 * Help paths are relative, with forward slashes, under a ClientHelp folder.
	 */
	public static final String DEFAULT_HelpFile = new String("ClientHelp/help.html");
	public static final String PARAM_HelpFile = new String("HelpFileName");
	
	public static final int DEFAULT_HyperlinksCacheSize = 5;			//	5 files
	public static final String DEFAULT_PrintHelpFileName =  new String("ClientHelp/printing.htm");
	public static final boolean DEFAULT_Quiet = false;
	public static final int DEFAULT_SessionKey = 0;
	
	public static final String PARAM_HyperlinksCacheSize = new String("HyperlinksCacheSize");
	public static final String PARAM_PrintHelpFileName = new String("PrintHelpFileName");
	public static final String PARAM_Quiet = new String("Quiet");
	public static final String PARAM_SessionKey = new String("SessionKey");
	
	public static final String PARAM_UserDefinedHostName = new String("UserDefinedHostName");
	public static final String PARAM_Country = new String("Country");
	public static final String PARAM_QAFileName = new String("QAFileName");
	public static final String PARAM_ClientTypeID = new String("ClientTypeID");
	/**
	 * A prefix ending in an underscore rather than a complete parameter name.
	 */
	public static final String PARAM_SetClientValuePrefix = new String("SetClientValue_");
	public static final String PARAM_UseWinKeys = new String("UseWinKeys");
	/**
	 * The key text is UseWinStdKeys, which differs from PARAM_UseWinKeys whose text is UseWinKeys.
	 */
	public static final String PARAM_STWWinKeys = new String("UseWinStdKeys");
}
