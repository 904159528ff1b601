/*
 * Reads every client setting once, in the constructor, from a ParameterSource, applying defaults
 * and converting them: percent or pixel window sizes, the server name without its port, an
 * SSL-dependent default port, named positions turned into codes 1 to 4, and an inverted border
 * flag. After loading, the getters return only cached fields. The exceptions are the user-defined
 * host name, which a setter can replace, and getDefaultSharedScriptValue, which still looks names
 * up in the source each time it is called. getParameterInfo describes the parameters as rows of
 * name, type and description.
 */
package eltero.client;

import java.awt.Color;

import eltero.graphics.StyleConstants;
import eltero.util.ParameterSource;
import eltero.util.ParseUtil;
import eltero.wtp.WtpConstants;

public class ClientParameters 
{
    // Applet/Client parameters
    private ParameterSource appParameters;
    private String sessionFileName;
    private String helpFileName;
    private String printHelpFileName;
    private String m_strLanguage;
    private String country;
    private String userDefinedHostName;
    private boolean isEmbedded;
    private boolean widthIsPercent;
    private boolean heightIsPercent;
    /**
     * Holds a percentage or a pixel count, depending on widthIsPercent; windowHeight follows
     * heightIsPercent in the same way.
     */
    private int windowWidth;
    private int windowHeight;
    /**
     * 0 asks AbstractClient to centre the window, and negative values count back from the right
     * edge; floatY works the same way vertically.
     */
    private int floatX;
    private int floatY;
    /**
     * Stays null unless the parameter holds non-whitespace text.
     */
    private String floatTitle;
    private boolean autoClose;
    private boolean autoConnect;
    private String clientTypeID;
    private boolean quiet;
    private boolean hideToolbar;
    private int historyPages;

    /**
     * Has the port suffix removed by stripPort; helpServerName keeps the value as it was given.
     */
    private String m_strServerName;
    private String helpServerName;
    private boolean m_fUseSSL;
    private boolean showCertificate;
    private int m_nPort;
    /**
     * Codes are 1 top, 2 bottom, 3 left and 4 right; buttonPalettePosition uses the same codes.
     */
    private int toolbarPosition;
    private int buttonPalettePosition;
    private boolean autoSizeButtonPalettes;
    private int buttonPaletteButtonStyle;
    private int buttonPaletteCacheSize;
    private boolean textOnlyButtonPalettes;
    private boolean hideBorder;
    private boolean hideScreenOnDisconnect = false;
    private Color m_colorBackground;
    private int m_nSessionKey;
    private boolean useNativeFonts = true;

public String getFloatTitle() 
{
    return floatTitle;
}

public String getSessionFileName() 
{
    return sessionFileName;
}
/**
 * "host.example:23" -> "host.example"
 */
private void stripPort() 
{
    // Cuts at the last colon only, so "a:b:23" becomes "a:b"; a name without a colon is left
    // unchanged.
    if ( m_strServerName != null ) 
        for ( int i = m_strServerName.length()-1; i >= 0; i-- ) 
            if ( m_strServerName.charAt(i) == ':' ) {
                m_strServerName = m_strServerName.substring(0,i);
                break;
            }        
}

public boolean getUseNativeFonts() {
	return useNativeFonts;
}

public boolean getShowCertificate() 
{
    return showCertificate;
}

public boolean getIsEmbedded() {
    return isEmbedded;
}

public int getWindowWidth() {
    return windowWidth;
}

public String getPrintHelpFileName() {
    return printHelpFileName;
}

public boolean getHideBorder() 
{
    return hideBorder;
}

public String getDefaultSharedScriptValue(String name) 
{
    // Builds the parameter name as the shared-value prefix plus the given name and reads the
    // source at call time, not from the cached fields.
    StringBuffer buffer = new StringBuffer(ClientConstants.PARAM_SetClientValuePrefix);
    return appParameters.getParameter(
        buffer.append(name).toString());
}

public boolean getHeightIsPercent() {
    return heightIsPercent;
}

public boolean getQuiet() 
{
    return quiet;
}

public Color getBackgroundColor() 
{
    return m_colorBackground;
}

public String getHelpFileName() 
{
    return helpFileName;
}

public String getServerName() 
{
    return m_strServerName;
}

public int getSessionKey() 
{
    return m_nSessionKey;
}

public String getCountry() {
	return country;
}

public int getPort() 
{
    return m_nPort;
}

public int getHistoryPages() 
{
    return historyPages;
}

public int getWindowHeight() {
    return windowHeight;
}

public int getFloatY() 
{
    return floatY;
}

public int getToolbarPosition() {
    return toolbarPosition;
}

public boolean getHideScreenOnDisconnect() {
    return hideScreenOnDisconnect;
}

public ClientParameters(ParameterSource appParameters) 
{
    this.appParameters = appParameters;
    // Everything except shared script values is read here once, so changes made to the source
    // later are not seen by the getters.
    loadParameters();
}

/**
 * Returns a fresh array of three-string rows on each call: parameter name, value type and
 * description.
 */
public String[][] getParameterInfo() 
{

    // Keep this table up to date with the parameters read in loadParameters

    String[][] header = {
        {ClientConstants.PARAM_AutoClose,"boolean","Whether to automatically close floating windows on disconnect."},
        {ClientConstants.PARAM_AutoConnect,"boolean","Whether to connect to host automatically."},
        {ClientConstants.PARAM_HyperlinksAutoSize,"boolean","Whether to auto-size hyperlinks."},
        {ClientConstants.PARAM_BorderColor,"String","If the border is not shown, specifies what fill color to use around the emulation window."},
        {ClientConstants.PARAM_EraseScreen,"boolean","Whether to hide the screen after disconnecting instead of dimming it."},
        {ClientConstants.PARAM_FloatTitle,"String","Title of floating window."},
        {ClientConstants.PARAM_FloatX,"int","Default X coordinate of floating window."},
        {ClientConstants.PARAM_FloatY,"int","Default Y coordinate of floating window."},
        {ClientConstants.PARAM_Height,"int","The height of the floating window in pixels or a percentage of the screen height."},
        {ClientConstants.PARAM_HeightIsPercent,"boolean","How to interpret the height parameter: pixels or a percentage of the screen height."},
        {ClientConstants.PARAM_HelpFile,"String","HTML file to display when user clicks on the Help button."},
        {ClientConstants.PARAM_PrintHelpFileName,"String","HTML file to display when user clicks on the Help Menu item Printing Topics."},
        {ClientConstants.PARAM_HideToolbar,"boolean","Whether to hide the toolbar."},
        {ClientConstants.PARAM_HistoryPages,"int","How many pages of history to save."},
        {ClientConstants.PARAM_HyperlinksType,"int","The style of button to use for hyperlinks."},
        {ClientConstants.PARAM_HyperlinksCacheSize,"int","The size of the cache to use to store hyperlink images locally."},
        {ClientConstants.PARAM_HyperlinksPosition,"String","Position of the hyperlinks (TOP/BOTTOM/LEFT/RIGHT)."},
        {ClientConstants.PARAM_IsEmbedded,"boolean","Whether the applet is floating or embedded."}, 
        {ClientConstants.PARAM_Language,"String", "Two character ISO language code."}, 
        {ClientConstants.PARAM_Country,"String", "Two character ISO country code."}, 
        {ClientConstants.PARAM_Port,"int","Port to use on the Persona server."},
        {ClientConstants.PARAM_Quiet,"boolean","Whether to be quiet."}, 
        {ClientConstants.PARAM_SessionFileName,"String","Session File to invoke on Persona server."},        
        {ClientConstants.PARAM_SessionKey,"int","Key stored in the session file."},
        {ClientConstants.PARAM_ShowBorder,"boolean","Whether to hide the border around the emulation window."},
        {ClientConstants.PARAM_ShowCertificate,"boolean","Whether to show the SSL certificate."},
        {ClientConstants.PARAM_TextOnlyHyperlinks,"boolean","Whether to use text-only hyperlinks."},
        {ClientConstants.PARAM_ToolbarPosition,"String","Position of the main toolbar (TOP/BOTTOM/LEFT/RIGHT)."},
        {ClientConstants.PARAM_UseSSL,"boolean","Whether the to use encryption when connecting."},
        {ClientConstants.PARAM_Width,"int","The width of the floating window in pixels or a percentage of the screen width."},
        {ClientConstants.PARAM_WidthIsPercent,"boolean","How to interpret the width parameter: pixels or a percentage of the screen width."} 
    };
    return header;
}

public String getClientTypeID() {
	return clientTypeID;
}

public String getHelpServerName() {
	return helpServerName;
}

public String getLanguage()
{
	return m_strLanguage;
}

public String getUserDefinedHost() {
	return userDefinedHostName;
}

public int getFloatX() 
{
    return floatX;
}

private void loadParameters() 
{
    sessionFileName = appParameters.getParameter(ClientConstants.PARAM_SessionFileName);

    helpFileName = appParameters.getParameter(ClientConstants.PARAM_HelpFile,ClientConstants.DEFAULT_HelpFile);
    printHelpFileName = appParameters.getParameter(ClientConstants.PARAM_PrintHelpFileName,ClientConstants.DEFAULT_PrintHelpFileName);
    
    m_strLanguage = appParameters.getParameter( ClientConstants.PARAM_Language, ClientConstants.DEFAULT_Language );
    country = appParameters.getParameter( ClientConstants.PARAM_Country );
    userDefinedHostName = appParameters.getParameter( ClientConstants.PARAM_UserDefinedHostName );

    isEmbedded = appParameters.getParameter(ClientConstants.PARAM_IsEmbedded,false);

    widthIsPercent = appParameters.getParameter(ClientConstants.PARAM_WidthIsPercent,true);
    heightIsPercent = appParameters.getParameter(ClientConstants.PARAM_HeightIsPercent,true);

    // percentage values carry a trailing character that is dropped before parsing
    if ( widthIsPercent )
    {
        String strWidth = appParameters.getParameter(ClientConstants.PARAM_Width);
        if ((strWidth == null) || (strWidth.length() < 2))
            windowWidth = 80;
        else
            windowWidth = ParseUtil.toInt(strWidth.substring(0,strWidth.length()-1),80);
    }
    else
        windowWidth = appParameters.getParameter(ClientConstants.PARAM_Width,640);

    if ( heightIsPercent )
    {
        String strHeight = appParameters.getParameter(ClientConstants.PARAM_Height);
        if ((strHeight == null) || (strHeight.length() < 2))
            windowHeight = 80;
        else
            windowHeight = ParseUtil.toInt(strHeight.substring(0,strHeight.length()-1),80);
    }
    else
        windowHeight = appParameters.getParameter(ClientConstants.PARAM_Height,480);

    floatX = appParameters.getParameter(ClientConstants.PARAM_FloatX,0);
    floatY = appParameters.getParameter(ClientConstants.PARAM_FloatY,0);

    // The local variable hides the field; a blank title leaves the field null.
    String floatTitle = appParameters.getParameter(ClientConstants.PARAM_FloatTitle);
    if ((floatTitle != null) && (floatTitle.trim().length() != 0))
        this.floatTitle = floatTitle;

    autoClose = appParameters.getParameter(ClientConstants.PARAM_AutoClose,false);
    autoConnect = appParameters.getParameter(ClientConstants.PARAM_AutoConnect,true);

    clientTypeID = appParameters.getParameter(ClientConstants.PARAM_ClientTypeID,ClientConstants.VALUE_ClientTypeID_J_1_1);
    quiet = appParameters.getParameter(ClientConstants.PARAM_Quiet,false);
    hideToolbar = appParameters.getParameter(ClientConstants.PARAM_HideToolbar,false);
    historyPages = appParameters.getParameter(ClientConstants.PARAM_HistoryPages,10);

    m_strServerName = appParameters.getParameter(ClientConstants.PARAM_ServerName,ClientConstants.DEFAULT_ServerName);
    // Copied before stripPort, so the help server name keeps any ":port" suffix.
    helpServerName = m_strServerName;
    stripPort();
    
    m_fUseSSL = appParameters.getParameter(ClientConstants.PARAM_UseSSL,true);
    showCertificate = appParameters.getParameter(ClientConstants.PARAM_ShowCertificate,false);
    // The default port depends on the SSL setting, which is read first; an explicit Port parameter
    // then overrides either default.
    if ( m_fUseSSL )
        m_nPort = WtpConstants.DEFAULT_SSL_WEBGATE_PORT; // Default port for secure connections
    else
        m_nPort = WtpConstants.DEFAULT_NORMAL_WEBGATE_PORT; // Default port for non-secure connections
    
    m_nPort = appParameters.getParameter(ClientConstants.PARAM_Port,m_nPort);    
        
    // 1 = top, 2 = bottom, 3 = left, 4 = right
    toolbarPosition = 1;
    String strToolbarPosition = appParameters.getParameter(ClientConstants.PARAM_ToolbarPosition);
    // Matching ignores case; "top" or any unknown text falls through to 1.
    if ( strToolbarPosition != null ) 
        toolbarPosition =
            strToolbarPosition.equalsIgnoreCase(ClientConstants.VALUE_Bottom) ? 2 :
            strToolbarPosition.equalsIgnoreCase(ClientConstants.VALUE_Left) ? 3 :
            strToolbarPosition.equalsIgnoreCase(ClientConstants.VALUE_Right) ? 4 :
            1;
        
    buttonPalettePosition = 3;
    String strHyperlinksPosition = appParameters.getParameter(ClientConstants.PARAM_HyperlinksPosition);
    // The default is 3; "left" and any unknown text fall through to 3.
    if ( strHyperlinksPosition != null ) 
        buttonPalettePosition =
            strHyperlinksPosition.equalsIgnoreCase(ClientConstants.VALUE_Top) ? 1 :
            strHyperlinksPosition.equalsIgnoreCase(ClientConstants.VALUE_Bottom) ? 2 :
            strHyperlinksPosition.equalsIgnoreCase(ClientConstants.VALUE_Right) ? 4 :
            3;
        
    autoSizeButtonPalettes = appParameters.getParameter(ClientConstants.PARAM_HyperlinksAutoSize,false);
    buttonPaletteButtonStyle = appParameters.getParameter(ClientConstants.PARAM_HyperlinksType,2);
    buttonPaletteCacheSize = appParameters.getParameter(ClientConstants.PARAM_HyperlinksCacheSize,5);
    textOnlyButtonPalettes = appParameters.getParameter(ClientConstants.PARAM_TextOnlyHyperlinks,false);
        
    // Stored inverted, so ShowBorder false gives hideBorder true; the default is a shown border.
    hideBorder = !appParameters.getParameter(ClientConstants.PARAM_ShowBorder,true);
    hideScreenOnDisconnect = appParameters.getParameter(ClientConstants.PARAM_EraseScreen,false);        
    
    m_colorBackground = 
        appParameters.getParameter(ClientConstants.PARAM_BorderColor,StyleConstants.DEF_BACKGROUND_COLOR);   
        
    m_nSessionKey = appParameters.getParameter(ClientConstants.PARAM_SessionKey,0);

    // Read as an integer, so any non-zero value turns native fonts on; the default is 1.
    useNativeFonts =
        appParameters.getParameter(ClientConstants.PARAM_UseNativeFonts, 1) != 0;

    }

public int getButtonPaletteButtonStyle() {
	return buttonPaletteButtonStyle;
}

public boolean getHideToolbar() 
{
    return hideToolbar;
}

public boolean getAutoSizeButtonPalettes() {
    return autoSizeButtonPalettes;
}

public boolean getAutoConnect() 
{
    return autoConnect;
}

public boolean getAutoClose() 
{
    return autoClose;
}

public int getButtonPalettePosition() 
{
    return buttonPalettePosition;
}

public boolean getTextOnlyButtonPalettes() {
    return textOnlyButtonPalettes;
}

public int getButtonPaletteCacheSize() 
{
    return buttonPaletteCacheSize;
}

public boolean getWidthIsPercent() {
    return widthIsPercent;
}

public boolean getUseSSL()
{
    return m_fUseSSL;
}

public void setUserDefinedHostName(String strHostName) {
	userDefinedHostName = strHostName;
}
}
