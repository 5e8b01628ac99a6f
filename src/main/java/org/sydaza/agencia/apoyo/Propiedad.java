/*
 * Resolves page properties and localized texts for JSP code. Literal keys are looked up through
 * MensajeFormateado and fall back to the key itself when no text comes back. traduce treats a
 * string starting with '&' as a key reference and replaces it, while other strings pass through
 * unchanged.
 */
package org.sydaza.agencia.apoyo;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.jsp.PageContext;

import org.sydaza.agencia.infra.MensajeFormateado;
import org.sydaza.agencia.tag.Propiedades;
import org.sydaza.agencia.util.Cadenas;

public class Propiedad {

    public static String getPropiedad(PageContext _pageContext, String _prop) {
        String cResul = null;
        String cAtt = "oPropiedades";

        Propiedades oProp=(Propiedades)_pageContext.getAttribute(cAtt);
        // With no "oPropiedades" attribute on the page the result is the empty string rather than
        // null.
        cResul = (oProp == null) ? "" : oProp.getProperty(_prop);

        return cResul;
    }

    public static String getLiteral(String id) {
    	String cLiteral = new MensajeFormateado(id).getLocalizedMessage();
    	if (cLiteral == null)
    		cLiteral = id;
    	
    	return cLiteral;
    }

    public static String getLiteral(String id, ClassLoader cargador) {
    	String cLiteral = new MensajeFormateado(id).getLocalizedMessage(cargador);
    	if (cLiteral == null)
    		cLiteral = id;
    	
    	return cLiteral;
    }
    
    public static String getLiteral(String id, Locale loc) {
    	String cLiteral = new MensajeFormateado(id).getLocalizedMessage(loc);
    	if (cLiteral == null)
    		cLiteral = id;
    	
    	return cLiteral;
    }
    
    public static String getLiteral(String id, Locale loc, ClassLoader cargador) {
    	String cLiteral = new MensajeFormateado(id).getLocalizedMessage(loc,cargador);
    	if (cLiteral == null)
    		cLiteral = id;
    	
    	return cLiteral;
    }
    
    public static String getLiteral(String id, ResourceBundle ficheroRecursos) {
    	String cLiteral = new MensajeFormateado(id).getLocalizedMessage(ficheroRecursos);
    	if (cLiteral == null)
    		cLiteral = id;
    	
    	return cLiteral;
    }
    
    public static String traduce(String cCadena, ClassLoader cargador) {
        // Only a leading '&' marks a key; null, empty or other strings are returned as given.
        if ((cCadena != null) && (cCadena.length() > 0) && (cCadena.charAt(0) == '&'))
            cCadena = getLiteral(cCadena.substring(1),cargador);

        return cCadena;
    }

    public static String traduce(String _cadena, PageContext _pageContext) {
        String cCadena = _cadena;
        if ((cCadena != null) && (cCadena.length() > 0) &&
            (cCadena.charAt(0) == '&')) {
            ResourceBundle oLiterales = (ResourceBundle)_pageContext.getAttribute("LITERALES");
            int nPosSeparador = cCadena.indexOf("|");
            // A '|' ends the key, so "&uno|..." yields the key "uno", then trimmed of spaces.
            String cIdentificador = (nPosSeparador > -1) ? cCadena.substring(1, nPosSeparador) : cCadena.substring(1);
            cIdentificador = cIdentificador.trim();

            // Prefers the bundle stored as "LITERALES" on the page; without one the key is
            // resolved with the page class's class loader.
            String cLiteral = (oLiterales == null) ? getLiteral(cIdentificador, _pageContext.getPage().getClass().getClassLoader()) : getLiteral(cIdentificador, oLiterales);
            cCadena = Cadenas.sustiTexto(_cadena, "&" + cIdentificador, cLiteral);

            if (nPosSeparador > -1) {
                nPosSeparador = cCadena.indexOf("|");
                int nPos = cCadena.indexOf('&');
                // The split point is the next '&' if one remains, otherwise just past the '|'; for
                // "A|&dos" nPos is 2, giving "A|" and "&dos". The first part goes to sustiTexto
                // with '|' and an empty replacement, and the second goes back through traduce so
                // each chained key is handled in turn.
                nPosSeparador = (nPos > -1) ? nPos : nPosSeparador + 1;

                String cCadena1 = cCadena.substring(0, nPosSeparador);
                cCadena1 = Cadenas.sustiTexto(cCadena1, "|", "");

                String cCadena2 = cCadena.substring(nPosSeparador);
                cCadena2 = traduce(cCadena2, _pageContext);

                cCadena = cCadena1 + cCadena2;
            }
        }

        return cCadena;
    }
}
