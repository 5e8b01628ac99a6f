package org.sydaza.agencia.tag;

import Saicar.Infra.SesionVirtual;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Añade al contexto de página el ResourceBundle de literales.
 */
public class LiteralesTag extends TagSupport {

	private static final long serialVersionUID = 6421040073349870917L;

	/** Atributo para almacenar los Literales */
	public final static String atributoLiterales = "LITERALES";

	/** Fichero de literales por defecto */
	public final static String ficheroLiteralesDefecto = "literales";

	/** Locale/configuración identificativos del usuario con la aplicación y de la aplicación. */
	protected Locale locale = null;

	/** Nombre de los aplicados del paquete */
	protected String ficheroLiterales = null;

	/** tag de inicio */
	public int doStartTag() throws JspException{
		ResourceBundle oLiterales = null;

		// An explicitly set locale wins. Otherwise the session locale, or failing that the JVM
		// default, is used.
		Locale oLocale = locale;
		if (oLocale == null) {
			oLocale = dameLocaleContexto();
		}
		if ((ficheroLiterales == null) || ("".equals(ficheroLiterales))) {
			setFicheroLiterales(ficheroLiteralesDefecto);
		}
		// Any load failure is ignored and the attribute stays unset, so GetLiteralTag then prints
		// keys as they are.
		try {
			// The page's class loader is used so bundles packaged with the application are found.
			oLiterales = ResourceBundle.getBundle(ficheroLiterales, oLocale,	pageContext.getPage().getClass().getClassLoader());
			pageContext.setAttribute(atributoLiterales, oLiterales);
		} catch (Throwable e) {
		}
		return super.doStartTag();
	}

	/**
	 * Recupera el Locale de la sesión del contexto.
	 * @return
	 */
	private Locale dameLocaleContexto() {
		Locale oLocale = null;
		SesionVirtual oSesion = SesionVirtualTag.getSesionVirtual(pageContext);
		if (oSesion != null) {
			oLocale = oSesion.getContexto().getLocale();
		}
		return (oLocale != null) ? oLocale : Locale.getDefault();
	}

	/**
	 * Asigna el nombre del fichero de literales a utilizar.
	 */
	public void setFicheroLiterales(String _ficheroLiterales) {
		ficheroLiterales = _ficheroLiterales;
	}

	/**
	 * Establece lo conjuntos de caracteres del usuario con la aplicación
	 * mientras dure la sesión..
	 * @param _locale
	 */
	public void setLocale(Locale _locale) {
		locale = _locale;
	}
}
