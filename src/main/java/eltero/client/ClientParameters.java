package eltero.client;

import java.awt.Color;

import eltero.graphics.i4;
import eltero.util.mf;
import eltero.util.nc;
import eltero.wtp.pv;

public class ClientParameters 
{
    // Applet/Client parameters
    private mf appParameters;
    private String sessionFileName;
    private String helpFileName;
    private String printHelpFileName;
    private String m_strLanguage;
    private String country;
    private String userDefinedHostName;
    private boolean isEmbedded;
    private boolean widthIsPercent;
    private boolean heightIsPercent;
    private int windowWidth;
    private int windowHeight;
    private int floatX;
    private int floatY;
    private String floatTitle;
    private boolean autoClose;
    private boolean autoConnect;
    private String clientTypeID;
    private boolean quiet;
    private boolean hideToolbar;
    private int historyPages;

    private String m_strServerName;
    private String helpServerName;
    private boolean m_fUseSSL;
    private boolean showCertificate;
    private int m_nPort;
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
    StringBuffer buffer = new StringBuffer(f8.PARAM_SetClientValuePrefix);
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

public ClientParameters(mf appParameters) 
{
    this.appParameters = appParameters;
    loadParameters();
}

public String[][] getParameterInfo() 
{

    // Keep this table up to date with the parameters read in loadParameters

    String[][] header = {
        {f8.PARAM_AutoClose,"boolean","Whether to automatically close floating windows on disconnect."},
        {f8.PARAM_AutoConnect,"boolean","Whether to connect to host automatically."},
        {f8.PARAM_HyperlinksAutoSize,"boolean","Whether to auto-size hyperlinks."},
        {f8.PARAM_BorderColor,"String","If the border is not shown, specifies what fill color to use around the emulation window."},
        {f8.PARAM_EraseScreen,"boolean","Whether to hide the screen after disconnecting instead of dimming it."},
        {f8.PARAM_FloatTitle,"String","Title of floating window."},
        {f8.PARAM_FloatX,"int","Default X coordinate of floating window."},
        {f8.PARAM_FloatY,"int","Default Y coordinate of floating window."},
        {f8.PARAM_Height,"int","The height of the floating window in pixels or a percentage of the screen height."},
        {f8.PARAM_HeightIsPercent,"boolean","How to interpret the height parameter: pixels or a percentage of the screen height."},
        {f8.PARAM_HelpFile,"String","HTML file to display when user clicks on the Help button."},
        {f8.PARAM_PrintHelpFileName,"String","HTML file to display when user clicks on the Help Menu item Printing Topics."},
        {f8.PARAM_HideToolbar,"boolean","Whether to hide the toolbar."},
        {f8.PARAM_HistoryPages,"int","How many pages of history to save."},
        {f8.PARAM_HyperlinksType,"int","The style of button to use for hyperlinks."},
        {f8.PARAM_HyperlinksCacheSize,"int","The size of the cache to use to store hyperlink images locally."},
        {f8.PARAM_HyperlinksPosition,"String","Position of the hyperlinks (TOP/BOTTOM/LEFT/RIGHT)."},
        {f8.PARAM_IsEmbedded,"boolean","Whether the applet is floating or embedded."}, 
        {f8.PARAM_Language,"String", "Two character ISO language code."}, 
        {f8.PARAM_Country,"String", "Two character ISO country code."}, 
        {f8.PARAM_Port,"int","Port to use on the Persona server."},
        {f8.PARAM_Quiet,"boolean","Whether to be quiet."}, 
        {f8.PARAM_SessionFileName,"String","Session File to invoke on Persona server."},        
        {f8.PARAM_SessionKey,"int","Key stored in the session file."},
        {f8.PARAM_ShowBorder,"boolean","Whether to hide the border around the emulation window."},
        {f8.PARAM_ShowCertificate,"boolean","Whether to show the SSL certificate."},
        {f8.PARAM_TextOnlyHyperlinks,"boolean","Whether to use text-only hyperlinks."},
        {f8.PARAM_ToolbarPosition,"String","Position of the main toolbar (TOP/BOTTOM/LEFT/RIGHT)."},
        {f8.PARAM_UseSSL,"boolean","Whether the to use encryption when connecting."},
        {f8.PARAM_Width,"int","The width of the floating window in pixels or a percentage of the screen width."},
        {f8.PARAM_WidthIsPercent,"boolean","How to interpret the width parameter: pixels or a percentage of the screen width."} 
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
    sessionFileName = appParameters.getParameter(f8.PARAM_SessionFileName);

    helpFileName = appParameters.getParameter(f8.PARAM_HelpFile,f8.DEFAULT_HelpFile);
    printHelpFileName = appParameters.getParameter(f8.PARAM_PrintHelpFileName,f8.DEFAULT_PrintHelpFileName);
    
    m_strLanguage = appParameters.getParameter( f8.PARAM_Language, f8.DEFAULT_Language );
    country = appParameters.getParameter( f8.PARAM_Country );
    userDefinedHostName = appParameters.getParameter( f8.PARAM_UserDefinedHostName );

    isEmbedded = appParameters.getParameter(f8.PARAM_IsEmbedded,false);

    widthIsPercent = appParameters.getParameter(f8.PARAM_WidthIsPercent,true);
    heightIsPercent = appParameters.getParameter(f8.PARAM_HeightIsPercent,true);

    // percentage values carry a trailing character that is dropped before parsing
    if ( widthIsPercent )
    {
        String strWidth = appParameters.getParameter(f8.PARAM_Width);
        if ((strWidth == null) || (strWidth.length() < 2))
            windowWidth = 80;
        else
            windowWidth = nc.toInt(strWidth.substring(0,strWidth.length()-1),80);
    }
    else
        windowWidth = appParameters.getParameter(f8.PARAM_Width,640);

    if ( heightIsPercent )
    {
        String strHeight = appParameters.getParameter(f8.PARAM_Height);
        if ((strHeight == null) || (strHeight.length() < 2))
            windowHeight = 80;
        else
            windowHeight = nc.toInt(strHeight.substring(0,strHeight.length()-1),80);
    }
    else
        windowHeight = appParameters.getParameter(f8.PARAM_Height,480);

    floatX = appParameters.getParameter(f8.PARAM_FloatX,0);
    floatY = appParameters.getParameter(f8.PARAM_FloatY,0);

    String floatTitle = appParameters.getParameter(f8.PARAM_FloatTitle);
    if ((floatTitle != null) && (floatTitle.trim().length() != 0))
        this.floatTitle = floatTitle;

    autoClose = appParameters.getParameter(f8.PARAM_AutoClose,false);
    autoConnect = appParameters.getParameter(f8.PARAM_AutoConnect,true);

    clientTypeID = appParameters.getParameter(f8.PARAM_ClientTypeID,f8.VALUE_ClientTypeID_J_1_1);
    quiet = appParameters.getParameter(f8.PARAM_Quiet,false);
    hideToolbar = appParameters.getParameter(f8.PARAM_HideToolbar,false);
    historyPages = appParameters.getParameter(f8.PARAM_HistoryPages,10);

    m_strServerName = appParameters.getParameter(f8.PARAM_ServerName,f8.DEFAULT_ServerName);
    helpServerName = m_strServerName;
    stripPort();
    
    m_fUseSSL = appParameters.getParameter(f8.PARAM_UseSSL,true);
    showCertificate = appParameters.getParameter(f8.PARAM_ShowCertificate,false);
    if ( m_fUseSSL )
        m_nPort = pv.DEFAULT_SSL_WEBGATE_PORT; // Default port for secure connections
    else
        m_nPort = pv.DEFAULT_NORMAL_WEBGATE_PORT; // Default port for non-secure connections
    
    m_nPort = appParameters.getParameter(f8.PARAM_Port,m_nPort);    
        
    // 1 = top, 2 = bottom, 3 = left, 4 = right
    toolbarPosition = 1;
    String strToolbarPosition = appParameters.getParameter(f8.PARAM_ToolbarPosition);
    if ( strToolbarPosition != null ) 
        toolbarPosition =
            strToolbarPosition.equalsIgnoreCase(f8.VALUE_Bottom) ? 2 :
            strToolbarPosition.equalsIgnoreCase(f8.VALUE_Left) ? 3 :
            strToolbarPosition.equalsIgnoreCase(f8.VALUE_Right) ? 4 :
            1;
        
    buttonPalettePosition = 3;
    String strHyperlinksPosition = appParameters.getParameter(f8.PARAM_HyperlinksPosition);
    if ( strHyperlinksPosition != null ) 
        buttonPalettePosition =
            strHyperlinksPosition.equalsIgnoreCase(f8.VALUE_Top) ? 1 :
            strHyperlinksPosition.equalsIgnoreCase(f8.VALUE_Bottom) ? 2 :
            strHyperlinksPosition.equalsIgnoreCase(f8.VALUE_Right) ? 4 :
            3;
        
    autoSizeButtonPalettes = appParameters.getParameter(f8.PARAM_HyperlinksAutoSize,false);
    buttonPaletteButtonStyle = appParameters.getParameter(f8.PARAM_HyperlinksType,2);
    buttonPaletteCacheSize = appParameters.getParameter(f8.PARAM_HyperlinksCacheSize,5);
    textOnlyButtonPalettes = appParameters.getParameter(f8.PARAM_TextOnlyHyperlinks,false);
        
    hideBorder = !appParameters.getParameter(f8.PARAM_ShowBorder,true);
    hideScreenOnDisconnect = appParameters.getParameter(f8.PARAM_EraseScreen,false);        
    
    m_colorBackground = 
        appParameters.getParameter(f8.PARAM_BorderColor,i4.DEF_BACKGROUND_COLOR);   
        
    m_nSessionKey = appParameters.getParameter(f8.PARAM_SessionKey,0);

    useNativeFonts =
        appParameters.getParameter(f8.PARAM_UseNativeFonts, 1) != 0;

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
