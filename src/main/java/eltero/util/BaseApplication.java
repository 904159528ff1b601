/*
 * Serves as the base for an application that looks up resources by integer id through a
 * LocalizedResources. It turns those resources into URLs, images, streams, sounds and displayed
 * documents relative to three base URLs: the code base, the server base and the help base. Most
 * overloads follow one path. An id is looked up in the HTML, image or sound bundle, and an
 * optional folder entry is prefixed by plain string concatenation. The result is resolved against
 * a base with SystemUtil.createURL, and the URL goes to getImage, to getInputStream, or to the
 * abstract showDocument or playSound. Subclasses decide how documents are displayed and sounds
 * played, and they report their own activity state. The default font and a colour table are static
 * and shared by all instances.
 */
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
    /**
     * Created in the constructor and never replaced. Every id lookup below goes through it, so the
     * bundle names given to the constructor decide which lookups can ever succeed.
     */
    private LocalizedResources resources;
    private URL codeBase;
    private URL serverBase;
    private URL helpBase;
    /**
     * Shared across all instances and set by the first constructor that finds a toolkit font list.
     * It stays null until then, so getFont can return null.
     */
    private static Font defaultFont = null;
    /**
     * Filled once in the static initializer with thirteen AWT colours, keyed by their field names
     * such as "darkGray".
     */
    private static Hashtable colorsByName = new Hashtable();
    /**
     * Target window names for showDocument(URL, String).
     */
    public static final String SHOWDOCUMENT_SELF = "_self";
    public static final String SHOWDOCUMENT_PARENT = "_parent";
    public static final String SHOWDOCUMENT_TOP = "_top";
    public static final String SHOWDOCUMENT_BLANK = "_blank";

    public abstract boolean isDestroyed();

    public String getErrorString(int errorId)
    {
        return resources.getError(errorId);
    }

    public String getImageString(int imageId)
    {
        return resources.getImage(imageId);
    }

    public String getHTMLURLString(int urlId)
    {
        return resources.getHTMLURL(urlId);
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

    public void showHelpDocument(String helpFileName)
    {
        showDocument(getHelpBaseURL(helpFileName));
    }

    public void showHelpDocument(int urlId)
    {
        showHelpDocument(getHTMLURLString(urlId));
    }

    public void showHelpDocument(String helpFileName, String targetWindow)
    {
        showDocument(getHelpBaseURL(helpFileName), targetWindow);
    }

    public InputStream getServerBaseInputStream(String fileName)
    {
        return getInputStream(getServerBaseURL(fileName));
    }

    /**
     * Takes the file name from the HTML bundle, not the image bundle. An unknown id gives null
     * without opening anything.
     */
    public InputStream getServerBaseInputStream(int urlId)
    {
        String fileName = getHTMLURLString(urlId);
        if(fileName == null)
            return null;
        else
            return getServerBaseInputStream(fileName);
    }

    /**
     * Folder and name are joined without a separator, so a folder entry must carry its own
     * trailing slash: "data/" plus "a.txt" gives "data/a.txt". This calls the one-argument
     * overload, so a subclass override of that overload also serves this variant and the id-based
     * ones.
     */
    public InputStream getServerBaseInputStream(String folder, String fileName)
    {
        return getServerBaseInputStream(folder + fileName);
    }

    public InputStream getServerBaseInputStream(int folderId, String fileName)
    {
        String folder = getHTMLURLString(folderId);
        if(folder == null)
            return null;
        else
            return getServerBaseInputStream(folder, fileName);
    }

    /**
     * Returns null for a null URL and for any IOException raised while opening. The caller owns a
     * returned stream and must close it.
     */
    public InputStream getInputStream(URL url)
    {
        if(url == null)
            return null;
        try
        {
            return url.openStream();
        }
        catch(IOException e)
        {
            return null;
        }
    }

    public void showHelpDocument(int urlId, String targetWindow)
    {
        showHelpDocument(getHTMLURLString(urlId), targetWindow);
    }

    public void showHelpDocument(int folderId, String fileName, String targetWindow)
    {
        String folder = getHTMLURLString(folderId);
        showHelpDocument(folder + fileName, targetWindow);
    }

    public abstract void showPDFDocument(String pdfPath);

    /**
     * Like the other *String getters, returns null for an id absent from its bundle or when that
     * bundle was not loaded.
     */
    public String getString(int stringId)
    {
        return resources.getString(stringId);
    }

    public String getSoundString(int soundId)
    {
        return resources.getSound(soundId);
    }

    public URL getHelpBaseURL(String fileName)
    {
        return SystemUtil.createURL(getHelpBase(), fileName);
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

    public URL getHelpBaseURL(int urlId)
    {
        return getHelpBaseURL(getHTMLURLString(urlId));
    }

    public Image getCodeBaseImage(String fileName)
    {
        return getImage(getCodeBaseURL(fileName));
    }

    public Image getCodeBaseImage(String folder, String fileName)
    {
        return getCodeBaseImage(folder + fileName);
    }

    public Image getCodeBaseImage(int folderId, String fileName)
    {
        // Folder ids for images come from the image bundle. A missing folder entry yields null
        // before any URL is built.
        String folder = getImageString(folderId);
        if(folder == null)
            return null;
        else
            return getCodeBaseImage(folder, fileName);
    }

    public Image getCodeBaseImage(int imageId)
    {
        return getCodeBaseImage(getImageString(imageId));
    }

    /**
     * Both the file name and the folder are looked up in the image bundle. A missing file entry
     * returns null before the folder is consulted.
     */
    public Image getCodeBaseImage(int folderId, int imageId)
    {
        String fileName = getImageString(imageId);
        if(fileName == null)
            return null;
        else
            return getCodeBaseImage(folderId, fileName);
    }

    public Image getServerBaseImage(String fileName)
    {
        return getImage(getServerBaseURL(fileName));
    }

    public Image getServerBaseImage(String folder, String fileName)
    {
        return getServerBaseImage(folder + fileName);
    }

    public Image getServerBaseImage(int folderId, String fileName)
    {
        String folder = getImageString(folderId);
        if(folder == null)
            return null;
        else
            return getServerBaseImage(folder, fileName);
    }

    public Image getServerBaseImage(int imageId)
    {
        return getServerBaseImage(getImageString(imageId));
    }

    public Image getServerBaseImage(int folderId, int imageId)
    {
        String fileName = getImageString(imageId);
        if(fileName == null)
            return null;
        else
            return getServerBaseImage(folderId, fileName);
    }

    /**
     * The security call is tried first, and any Throwable it raises, including the class being
     * absent, is swallowed so loading proceeds regardless. Toolkit.getImage returns without
     * waiting for the data, so the image may still be loading when it is handed back.
     */
    public Image getImage(URL url)
    {
        try
        {
            com.ms.security.SecurityManager.setScopePermission();
        }
        catch(Throwable t) { }
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public void playCodeBaseSound(String fileName)
    {
        playSound(getCodeBaseURL(fileName));
    }

    public void playCodeBaseSound(int folderId, String fileName)
    {
        // The folder id is looked up in the sound bundle. A missing folder entry means no sound is
        // played.
        String folder = getSoundString(folderId);
        if(folder == null)
        {
            return;
        } else
        {
            playCodeBaseSound(folder + fileName);
            return;
        }
    }

    public void playCodeBaseSound(int soundId)
    {
        playCodeBaseSound(getSoundString(soundId));
    }

    public void playServerBaseSound(String fileName)
    {
        playSound(getServerBaseURL(fileName));
    }

    /**
     * Any bundle name may be null, but a named bundle that cannot be found raises
     * MissingResourceException from LocalizedResources. The title is looked up only after
     * resources is assigned, because getString reads that field.
     */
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
        // Only the first constructor that finds fonts sets the font, using the first listed name
        // in plain style at 12 points; later instances reuse it. With no toolkit or an empty font
        // list, the font stays null and the next construction tries again.
        if(defaultFont == null)
        {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            if(toolkit == null)
                return;
            String fontNames[] = toolkit.getFontList();
            if(fontNames == null || fontNames.length < 1)
            {
                return;
            } else
            {
                defaultFont = new Font(fontNames[0], 0, 12);
                return;
            }
        } else
        {
            return;
        }
    }

    public void showCodeBaseDocument(String fileName)
    {
        showDocument(SystemUtil.createURL(getCodeBase(), fileName));
    }

    public void showCodeBaseDocument(int urlId)
    {
        showCodeBaseDocument(getHTMLURLString(urlId));
    }

    public void showCodeBaseDocument(String fileName, String targetWindow)
    {
        showDocument(getCodeBaseURL(fileName), targetWindow);
    }

    public void showCodeBaseDocument(int urlId, String targetWindow)
    {
        showCodeBaseDocument(getHTMLURLString(urlId), targetWindow);
    }

    /**
     * Both the folder and the file entries come from the HTML bundle and are joined as they stand.
     */
    public void showCodeBaseDocument(int folderId, int fileId, String targetWindow)
    {
        String folder = getHTMLURLString(folderId);
        String fileName = getHTMLURLString(fileId);
        showCodeBaseDocument(folder + fileName, targetWindow);
    }

    public void showServerBaseDocument(String fileName)
    {
        showDocument(getServerBaseURL(fileName));
    }

    public void showServerBaseDocument(int urlId)
    {
        showServerBaseDocument(getHTMLURLString(urlId));
    }

    public void showServerBaseDocument(String fileName, String targetWindow)
    {
        showDocument(getServerBaseURL(fileName), targetWindow);
    }

    public void showServerBaseDocument(int urlId, String targetWindow)
    {
        showServerBaseDocument(getHTMLURLString(urlId), targetWindow);
    }

    public void showServerBaseDocument(int folderId, int fileId, String targetWindow)
    {
        String folder = getHTMLURLString(folderId);
        String fileName = getHTMLURLString(fileId);
        showServerBaseDocument(folder + fileName, targetWindow);
    }

    /**
     * Every one-argument show*Document overload ends in this call, and every overload taking a
     * target window ends in the two-argument form below.
     */
    public abstract void showDocument(URL url);

    public abstract void showDocument(URL url, String targetWindow);

    public void playServerBaseSound(int soundId)
    {
        playServerBaseSound(getSoundString(soundId));
    }

    public abstract void playSound(URL url);

    /**
     * Resolution of the name against the base is left to SystemUtil.createURL, which the server
     * and help bases use as well.
     */
    public URL getCodeBaseURL(String fileName)
    {
        return SystemUtil.createURL(getCodeBase(), fileName);
    }

    public URL getCodeBaseURL(int urlId)
    {
        return getCodeBaseURL(getHTMLURLString(urlId));
    }

    public URL getServerBaseURL(String fileName)
    {
        return SystemUtil.createURL(getServerBase(), fileName);
    }

    public URL getServerBaseURL(int urlId)
    {
        return getServerBaseURL(getHTMLURLString(urlId));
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
