package eltero.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;

import eltero.resources.LocalizedResources;

public abstract class BaseApplication
{

    private String appTitle;
    private LocalizedResources resources;
    private URL codeBase;
    private URL serverBase;
    private URL helpBase;
    private static Font defaultFont = null;
    private static Hashtable colorsByName = new Hashtable();
    public static final String SHOWDOCUMENT_SELF = "_self";
    public static final String SHOWDOCUMENT_PARENT = "_parent";
    public static final String SHOWDOCUMENT_TOP = "_top";
    public static final String SHOWDOCUMENT_BLANK = "_blank";

    public abstract boolean isDestroyed();

    public String getErrorString(int i)
    {
        return resources.getError(i);
    }

    public String getImageString(int i)
    {
        return resources.getImage(i);
    }

    public String getHTMLURLString(int i)
    {
        return resources.getHTMLURL(i);
    }

    public Locale getLocale()
    {
        return resources.getLocale();
    }

    public String getAppTitle()
    {
        return appTitle;
    }

    public Font getFont()
    {
        return defaultFont;
    }

    public abstract boolean isApplication();

    public void setHelpBase(URL url)
    {
        helpBase = url;
    }

    public URL getHelpBase()
    {
        return helpBase;
    }

    public void showHelpDocument(String s)
    {
        showDocument(getHelpBaseURL(s));
    }

    public void showHelpDocument(int i)
    {
        showHelpDocument(getHTMLURLString(i));
    }

    public void showHelpDocument(String s, String s1)
    {
        showDocument(getHelpBaseURL(s), s1);
    }

    public InputStream getServerBaseInputStream(String s)
    {
        URL url = getServerBaseURL(s);
        return getInputStream(url);
    }

    public InputStream getServerBaseInputStream(int i)
    {
        String s = getHTMLURLString(i);
        if(s == null)
            return null;
        else
            return getServerBaseInputStream(s);
    }

    public InputStream getServerBaseInputStream(String s, String s1)
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(s);
        stringbuffer.append(s1);
        return getServerBaseInputStream(stringbuffer.toString());
    }

    public InputStream getServerBaseInputStream(int i, String s)
    {
        String s1 = getHTMLURLString(i);
        if(s1 == null)
            return null;
        else
            return getServerBaseInputStream(s1, s);
    }

    public InputStream getInputStream(URL url)
    {
        if(url == null)
            return null;
        try
        {
            return url.openStream();
        }
        catch(IOException ioexception)
        {
            return null;
        }
    }

    public void showHelpDocument(int i, String s)
    {
        showHelpDocument(getHTMLURLString(i), s);
    }

    public void showHelpDocument(int i, String s, String s1)
    {
        String s2 = getHTMLURLString(i);
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(s2);
        stringbuffer.append(s);
        showHelpDocument(stringbuffer.toString(), s1);
    }

    public abstract void showPDFDocument(String s);

    public String getString(int i)
    {
        return resources.getString(i);
    }

    public String getSoundString(int i)
    {
        return resources.getSound(i);
    }

    public URL getHelpBaseURL(String s)
    {
        URL url = getHelpBase();
        return SystemUtil.createURL(url, s);
    }

    protected void setCodeBase(URL url)
    {
        codeBase = url;
    }

    public URL getCodeBase()
    {
        return codeBase;
    }

    public void setServerBase(URL url)
    {
        serverBase = url;
    }

    public URL getServerBase()
    {
        return serverBase;
    }

    public URL getHelpBaseURL(int i)
    {
        return getHelpBaseURL(getHTMLURLString(i));
    }

    public Image getCodeBaseImage(String s)
    {
        return getImage(getCodeBaseURL(s));
    }

    public Image getCodeBaseImage(String s, String s1)
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(s);
        stringbuffer.append(s1);
        return getCodeBaseImage(stringbuffer.toString());
    }

    public Image getCodeBaseImage(int i, String s)
    {
        String s1 = getImageString(i);
        if(s1 == null)
            return null;
        else
            return getCodeBaseImage(s1, s);
    }

    public Image getCodeBaseImage(int i)
    {
        return getCodeBaseImage(getImageString(i));
    }

    public Image getCodeBaseImage(int i, int j)
    {
        String s = getImageString(j);
        if(s == null)
            return null;
        else
            return getCodeBaseImage(i, s);
    }

    public Image getServerBaseImage(String s)
    {
        return getImage(getServerBaseURL(s));
    }

    public Image getServerBaseImage(String s, String s1)
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(s);
        stringbuffer.append(s1);
        return getServerBaseImage(stringbuffer.toString());
    }

    public Image getServerBaseImage(int i, String s)
    {
        String s1 = getImageString(i);
        if(s1 == null)
            return null;
        else
            return getServerBaseImage(s1, s);
    }

    public Image getServerBaseImage(int i)
    {
        return getServerBaseImage(getImageString(i));
    }

    public Image getServerBaseImage(int i, int j)
    {
        String s = getImageString(j);
        if(s == null)
            return null;
        else
            return getServerBaseImage(i, s);
    }

    public Image getImage(URL url)
    {
        try
        {
            com.ms.security.SecurityManager.setScopePermission();
        }
        catch(Throwable throwable) { }
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public void playCodeBaseSound(String s)
    {
        playSound(getCodeBaseURL(s));
    }

    public void playCodeBaseSound(int i, String s)
    {
        String s1 = getSoundString(i);
        if(s1 == null)
        {
            return;
        } else
        {
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append(s1);
            stringbuffer.append(s);
            playCodeBaseSound(stringbuffer.toString());
            return;
        }
    }

    public void playCodeBaseSound(int i)
    {
        playCodeBaseSound(getSoundString(i));
    }

    public void playServerBaseSound(String s)
    {
        playSound(getServerBaseURL(s));
    }

    public BaseApplication(URL codeBaseURL, URL serverBaseURL, URL helpBaseURL, int appTitleId, String stringBundleName, String errorBundleName, String imageBundleName, String htmlBundleName, String soundBundleName, 
            Locale locale)
        throws MissingResourceException
    {
        super();
        codeBase = codeBaseURL;
        serverBase = serverBaseURL;
        helpBase = helpBaseURL;
        resources = new LocalizedResources(stringBundleName, errorBundleName, imageBundleName, htmlBundleName, soundBundleName, locale);
        appTitle = getString(appTitleId);
        appTitle = SystemUtil.convertNullToEmpty(appTitle);
        if(defaultFont == null)
        {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            if(toolkit == null)
                return;
            String as[] = toolkit.getFontList();
            if(as == null || as.length < 1)
            {
                return;
            } else
            {
                defaultFont = new Font(as[0], 0, 12);
                return;
            }
        } else
        {
            return;
        }
    }

    public void showCodeBaseDocument(String s)
    {
        URL url = getCodeBase();
        URL url1 = SystemUtil.createURL(url, s);
        showDocument(url1);
    }

    public void showCodeBaseDocument(int i)
    {
        showCodeBaseDocument(getHTMLURLString(i));
    }

    public void showCodeBaseDocument(String s, String s1)
    {
        URL url = getCodeBaseURL(s);
        showDocument(url, s1);
    }

    public void showCodeBaseDocument(int i, String s)
    {
        showCodeBaseDocument(getHTMLURLString(i), s);
    }

    public void showCodeBaseDocument(int i, int j, String s)
    {
        String s1 = getHTMLURLString(i);
        String s2 = getHTMLURLString(j);
        showCodeBaseDocument(s1 + s2, s);
    }

    public void showServerBaseDocument(String s)
    {
        showDocument(getServerBaseURL(s));
    }

    public void showServerBaseDocument(int i)
    {
        showServerBaseDocument(getHTMLURLString(i));
    }

    public void showServerBaseDocument(String s, String s1)
    {
        showDocument(getServerBaseURL(s), s1);
    }

    public void showServerBaseDocument(int i, String s)
    {
        showServerBaseDocument(getHTMLURLString(i), s);
    }

    public void showServerBaseDocument(int i, int j, String s)
    {
        String s1 = getHTMLURLString(i);
        String s2 = getHTMLURLString(j);
        showServerBaseDocument(s1 + s2, s);
    }

    public abstract void showDocument(URL url);

    public abstract void showDocument(URL url, String s);

    public void playServerBaseSound(int i)
    {
        playServerBaseSound(getSoundString(i));
    }

    public abstract void playSound(URL url);

    public URL getCodeBaseURL(String s)
    {
        URL url = getCodeBase();
        return SystemUtil.createURL(url, s);
    }

    public URL getCodeBaseURL(int i)
    {
        return getCodeBaseURL(getHTMLURLString(i));
    }

    public URL getServerBaseURL(String s)
    {
        URL url = getServerBase();
        return SystemUtil.createURL(url, s);
    }

    public URL getServerBaseURL(int i)
    {
        return getServerBaseURL(getHTMLURLString(i));
    }

    public abstract boolean isActive();

    static 
    {
        colorsByName.put("black", Color.black);
        colorsByName.put("blue", Color.blue);
        colorsByName.put("cyan", Color.cyan);
        colorsByName.put("darkGray", Color.darkGray);
        colorsByName.put("gray", Color.gray);
        colorsByName.put("green", Color.green);
        colorsByName.put("lightGray", Color.lightGray);
        colorsByName.put("magenta", Color.magenta);
        colorsByName.put("orange", Color.orange);
        colorsByName.put("pink", Color.pink);
        colorsByName.put("red", Color.red);
        colorsByName.put("white", Color.white);
        colorsByName.put("yellow", Color.yellow);
    }
}
