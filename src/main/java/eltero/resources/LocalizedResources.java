package eltero.resources;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalizedResources
{

    protected static final String ENGLISH_WTP_CODE = "English";
    protected static final String FRENCH_WTP_CODE = "French";
    protected static final String GERMAN_WTP_CODE = "German";
    protected static final String SPANISH_WTP_CODE = "Spanish";
    protected static final String FRENCH_IN_FRENCH = "Francais";
    protected static final String GERMAN_IN_GERMAN = "Deutsch";
    protected static final String SPANISH_IN_SPANISH = "Espanol";
    protected static final String FRENCH_CODE = "fra";
    protected static final String GERMAN_CODE = "deu";
    protected static final String SPANISH_CODE = "esn";
    protected static final String ENGLISH_CODE = "eng";
    private static final Locale SPANISH_LOCALE = new Locale("es", "", "");
    private ResourceBundle stringBundle;
    private ResourceBundle errorBundle;
    private ResourceBundle imageBundle;
    private ResourceBundle htmlBundle;
    private ResourceBundle soundBundle;
    private Locale locale;

    public String getHTMLURL(int i)
    {
        if(htmlBundle == null)
            return null;
        try
        {
            return htmlBundle.getString(String.valueOf(i));
        }
        catch(MissingResourceException missingresourceexception)
        {
            return null;
        }
    }

    public LocalizedResources(String s, String s1, String s2, String s3, String s4, 
            Locale locale)
        throws MissingResourceException
    {
        super();
        this.locale = locale;
        if(s != null)
            stringBundle = ResourceBundle.getBundle(s, locale);
        if(s1 != null)
            errorBundle = ResourceBundle.getBundle(s1, locale);
        if(s2 != null)
            imageBundle = ResourceBundle.getBundle(s2, locale);
        if(s3 != null)
            htmlBundle = ResourceBundle.getBundle(s3, locale);
        if(s4 != null)
            soundBundle = ResourceBundle.getBundle(s4, locale);
    }

    public String getString(int i)
    {
        if(stringBundle == null)
            return null;
        try
        {
            return stringBundle.getString(String.valueOf(i));
        }
        catch(MissingResourceException missingresourceexception)
        {
            return null;
        }
    }

    public Locale getLocale()
    {
        return locale;
    }

    public static String getLanguageID(Locale locale1)
    {
        if(locale1 == null)
            return "eng";
        String s = locale1.getLanguage();
        if(s.equals(Locale.GERMAN.getLanguage()))
            return "deu";
        if(s.equals(Locale.FRENCH.getLanguage()))
            return "fra";
        if(s.equals(SPANISH_LOCALE.getLanguage()))
            return "esn";
        else
            return "eng";
    }

    public static String getWTPLanguage(Locale locale1)
    {
        if(locale1 == null)
            return "English";
        String s = locale1.getLanguage();
        if(s.equals(Locale.GERMAN.getLanguage()))
            return "German";
        if(s.equals(Locale.FRENCH.getLanguage()))
            return "French";
        if(s.equals(SPANISH_LOCALE.getLanguage()))
            return "Spanish";
        else
            return "English";
    }

    public String getImage(int i)
    {
        if(imageBundle == null)
            return null;
        try
        {
            return imageBundle.getString(String.valueOf(i));
        }
        catch(MissingResourceException missingresourceexception)
        {
            return null;
        }
    }

    public String getSound(int i)
    {
        if(soundBundle == null)
            return null;
        try
        {
            return soundBundle.getString(String.valueOf(i));
        }
        catch(MissingResourceException missingresourceexception)
        {
            return null;
        }
    }

    public String getError(int i)
    {
        if(errorBundle == null)
            return null;
        try
        {
            return errorBundle.getString(String.valueOf(i));
        }
        catch(MissingResourceException missingresourceexception)
        {
            return null;
        }
    }

    public static Locale convertToLocale(String s)
    {
        if(s == null)
            return null;
        if(s.equalsIgnoreCase("French") || s.equalsIgnoreCase("Francais") || s.equalsIgnoreCase("fra"))
            return Locale.FRENCH;
        if(s.equalsIgnoreCase("German") || s.equalsIgnoreCase("Deutsch") || s.equalsIgnoreCase("deu"))
            return Locale.GERMAN;
        if(s.equalsIgnoreCase("Spanish") || s.equalsIgnoreCase("Espanol") || s.equalsIgnoreCase("esn"))
            return SPANISH_LOCALE;
        if(s.equalsIgnoreCase("English") || s.equalsIgnoreCase("eng"))
            return Locale.ENGLISH;
        else
            return null;
    }
}
