/*
 * Loads up to five resource bundles for one locale (strings, errors, images, HTML links and
 * sounds) and serves their entries by integer id. It also offers static helpers that translate
 * between a Locale and two families of language labels. Each getter turns the id into its decimal
 * string key. A getter returns null when its bundle was not loaded or the key is absent, so after
 * construction callers get null rather than an exception. The static helpers recognise only
 * English, French, German and Spanish.
 */
package eltero.resources;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalizedResources
{

    /**
     * Full English language names, which getWTPLanguage returns and convertToLocale accepts
     * case-insensitively.
     */
    protected static final String ENGLISH_WTP_CODE = "English";
    protected static final String FRENCH_WTP_CODE = "French";
    protected static final String GERMAN_WTP_CODE = "German";
    protected static final String SPANISH_WTP_CODE = "Spanish";
    /**
     * Native names, accepted only as input by convertToLocale; English has no native-name entry.
     */
    protected static final String FRENCH_IN_FRENCH = "Francais";
    protected static final String GERMAN_IN_GERMAN = "Deutsch";
    protected static final String SPANISH_IN_SPANISH = "Espanol";
    /**
     * Three-letter codes, which getLanguageID produces and convertToLocale also accepts.
     */
    protected static final String FRENCH_CODE = "fra";
    protected static final String GERMAN_CODE = "deu";
    protected static final String SPANISH_CODE = "esn";
    protected static final String ENGLISH_CODE = "eng";
    /**
     * Locale has no predefined Spanish constant, so one is built from the language code alone;
     * only its language part is ever compared or returned.
     */
    private static final Locale SPANISH_LOCALE = new Locale("es", "", "");
    /**
     * Each bundle stays null when its name was null in the constructor, and the matching getter
     * then always returns null.
     */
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
            // Keys are the decimal text of the id, so id 42 looks up the key "42".
            return htmlBundle.getString(String.valueOf(i));
        }
        catch(MissingResourceException missingresourceexception)
        {
            return null;
        }
    }

    /**
     * Any non-null name must resolve to a bundle for this locale or a fallback bundle. Otherwise
     * ResourceBundle.getBundle throws MissingResourceException out of the constructor, and no
     * object is produced.
     */
    public LocalizedResources(String stringBundleName, String errorBundleName, String imageBundleName, String htmlBundleName, String soundBundleName, 
            Locale locale)
        throws MissingResourceException
    {
        super();
        this.locale = locale;
        if(stringBundleName != null)
            stringBundle = ResourceBundle.getBundle(stringBundleName, locale);
        if(errorBundleName != null)
            errorBundle = ResourceBundle.getBundle(errorBundleName, locale);
        if(imageBundleName != null)
            imageBundle = ResourceBundle.getBundle(imageBundleName, locale);
        if(htmlBundleName != null)
            htmlBundle = ResourceBundle.getBundle(htmlBundleName, locale);
        if(soundBundleName != null)
            soundBundle = ResourceBundle.getBundle(soundBundleName, locale);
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

    /**
     * Only the language part is compared, so Locale.GERMANY maps to "deu" just as Locale.GERMAN
     * does. A null locale, or any other language such as Italian, yields "eng".
     */
    public static String getLanguageID(Locale locale)
    {
        if(locale == null)
            return ENGLISH_CODE;
        String language = locale.getLanguage();
        if(language.equals(Locale.GERMAN.getLanguage()))
            return GERMAN_CODE;
        if(language.equals(Locale.FRENCH.getLanguage()))
            return FRENCH_CODE;
        if(language.equals(SPANISH_LOCALE.getLanguage()))
            return SPANISH_CODE;
        else
            return ENGLISH_CODE;
    }

    /**
     * Matches languages the same way as getLanguageID but returns the English language name,
     * giving "English" for null or any unlisted language.
     */
    public static String getWTPLanguage(Locale locale)
    {
        if(locale == null)
            return ENGLISH_WTP_CODE;
        String language = locale.getLanguage();
        if(language.equals(Locale.GERMAN.getLanguage()))
            return GERMAN_WTP_CODE;
        if(language.equals(Locale.FRENCH.getLanguage()))
            return FRENCH_WTP_CODE;
        if(language.equals(SPANISH_LOCALE.getLanguage()))
            return SPANISH_WTP_CODE;
        else
            return ENGLISH_WTP_CODE;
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

    /**
     * Matches case-insensitively against the English name, the native name and the code, so
     * "FRANCAIS" and "fra" both give Locale.FRENCH. Unlike the two methods above, a null or
     * unrecognised string gives null rather than English. The returned locale carries no country.
     */
    public static Locale convertToLocale(String language)
    {
        if(language == null)
            return null;
        if(language.equalsIgnoreCase(FRENCH_WTP_CODE) || language.equalsIgnoreCase(FRENCH_IN_FRENCH) || language.equalsIgnoreCase(FRENCH_CODE))
            return Locale.FRENCH;
        if(language.equalsIgnoreCase(GERMAN_WTP_CODE) || language.equalsIgnoreCase(GERMAN_IN_GERMAN) || language.equalsIgnoreCase(GERMAN_CODE))
            return Locale.GERMAN;
        if(language.equalsIgnoreCase(SPANISH_WTP_CODE) || language.equalsIgnoreCase(SPANISH_IN_SPANISH) || language.equalsIgnoreCase(SPANISH_CODE))
            return SPANISH_LOCALE;
        if(language.equalsIgnoreCase(ENGLISH_WTP_CODE) || language.equalsIgnoreCase(ENGLISH_CODE))
            return Locale.ENGLISH;
        else
            return null;
    }
}
