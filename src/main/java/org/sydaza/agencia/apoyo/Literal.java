/*
 * Looks up localized texts by key in a ResourceBundle and returns a fallback message when the key
 * cannot be resolved. Most overloads fill in defaults and end in the five-argument version, which
 * loads the bundle into the shared static oResource and then reads from it. The PageContext
 * overloads instead read the bundle stored in the page attribute "LITERALES" and skip loading.
 */
package org.sydaza.agencia.apoyo;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.jsp.PageContext;

public class Literal {

    /**
     * Shared by every caller and holding only the bundle of the latest lookup, so it is loaded and
     * read under the class lock.
     */
    static ResourceBundle oResource = null;

    public static String getLiteral(String _id) {
        return getLiteral(_id, "", (String)null, (Locale)null, (ClassLoader)null);
    }

    public static String getLiteral(String _id, String _altMensaje) {
        return getLiteral(_id, _altMensaje, (String)null, (Locale)null, (ClassLoader)null);
    }

    public static String getLiteral(String _id, PageContext _pageContext) {
        return getLiteral(_id, "", _pageContext);
    }
    
    public static String getLiteral(String _id, String _altMsg, PageContext _pageContext) {
        ResourceBundle oLiterales = (ResourceBundle)_pageContext.getAttribute("LITERALES");
        return getLiteral(_id, _altMsg, oLiterales);
    }

    public static String getLiteral(String _id, String _altMensaje, String _ficheroLiterales) {
        return getLiteral(_id, _altMensaje, _ficheroLiterales, (Locale)null, (ClassLoader)null);
    }

    public static String getLiteral(String _id, Locale _locale) {
        return getLiteral(_id, "", (String)null, _locale, (ClassLoader)null);
    }

    public static String getLiteral(String _id, String _altMensaje, Locale _locale) {
        return getLiteral(_id, _altMensaje, (String)null, _locale, (ClassLoader)null);
    }

    public static String getLiteral(String _id, String _altMensaje, String _ficheroLiterales, Locale _locale) {
        return getLiteral(_id, _altMensaje, _ficheroLiterales, _locale, (ClassLoader)null);
    }

    /**
     * The ClassLoader overloads pass the default locale explicitly, while the others pass null and
     * let setResource choose.
     */
    public static String getLiteral(String _id, ClassLoader _loader) {
        return getLiteral(_id, "", (String)null, Locale.getDefault(), _loader);
    }

    public static String getLiteral(String _id, String _altMensaje, ClassLoader _loader) {
        return getLiteral(_id, _altMensaje, (String)null, Locale.getDefault(), _loader);
    }

    public static String getLiteral(String _id, String _altMensaje, String _ficheroLiterales, ClassLoader _loader) {
        return getLiteral(_id, _altMensaje, _ficheroLiterales, Locale.getDefault(), _loader);
    }

    public static String getLiteral(String _id, Locale _locale, ClassLoader _loader) {
        return getLiteral(_id, "", (String)null, _locale, _loader);
    }

    public static String getLiteral(String _id, String _altMensaje, Locale _locale, ClassLoader _loader) {
        return getLiteral(_id, _altMensaje, (String)null, _locale, _loader);
    }

    public static String getLiteral(String _id, String _altMensaje, String _ficheroLiterales, Locale _locale, ClassLoader _loader) {
        // Loading and reading stay in one lock because oResource is shared; without it another
        // thread could swap the bundle between the two steps and return a text from the wrong file
        // or locale.
        synchronized (Literal.class) {
            setResource(_ficheroLiterales, _locale, _loader);
            return getLiteral(_id, _altMensaje, oResource);
        }
    }

    public static String getLiteral(String _id, String _altMensaje, ResourceBundle _resourceLiterales) {
        String cLiteral = _id;
        String cAltMensaje = (_altMensaje == null) ? "" : _altMensaje;
        try  {
            // Any failure, including a missing key or a null bundle after a failed load, falls
            // back to _altMensaje; a null _altMensaje then becomes the empty string below, so the
            // key itself is never returned.
            cLiteral = _resourceLiterales.getString(_id);
        } catch (Exception e) {
            cLiteral = _altMensaje;
        }
        
        // si no recupera nada, el mensaje alternativo
        if (cLiteral == null)
        	cLiteral =  cAltMensaje;
        
        return cLiteral;
    }
    
    // carga el fichero de literales indicado ("literales" por defecto)
    private static void setResource(String _ficheroLiterales, Locale _locale, ClassLoader _loader) {
        String cFichero = "literales";
        // Cleared first so a failed load leaves null rather than the previous bundle, which sends
        // the lookup to the fallback message.
        oResource = null;

        if ((_ficheroLiterales != null) && (!"".equals(_ficheroLiterales))) {
            cFichero = _ficheroLiterales;
        }

        try {
            if (_loader == null) {
                if (_locale == null) {
                    oResource = ResourceBundle.getBundle(cFichero);
                } else {
                    oResource = ResourceBundle.getBundle(cFichero, _locale);
                }
            } else {
                // The three-argument getBundle needs a locale, so a null one becomes the default
                // locale here.
                Locale oLocale = (_locale == null) ? Locale.getDefault() : _locale;
                oResource = ResourceBundle.getBundle(cFichero, oLocale, _loader);
            }
        } catch (Exception e) {
            // The error is only printed and oResource stays null.
            e.printStackTrace();
        }
    }
}
