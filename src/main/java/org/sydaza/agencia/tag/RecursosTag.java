/*
 * Loads a ResourceBundle into page scope under the name held in nombreAttrRecursos, so the page
 * can read localized text. The locale comes from the locale attribute if set, otherwise from the
 * virtual session's context, and otherwise from the JVM default. When no base name is given, the
 * bundle name falls back to ficheroRecursosDft. The page's class loader is used so that bundles on
 * the web application's classpath are found.
 */
package org.sydaza.agencia.tag;

import Saicar.Infra.SesionVirtual;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class RecursosTag extends TagSupport {
	private static final long serialVersionUID = 2975900722942907611L;
	public static String nombreAttrRecursos = "oRecursos";
	public static final String ficheroRecursosDft="literales";

	protected Locale locale=null;
	protected String ficheroRecursos=null;
	  
	public int doStartTag() throws JspException {
		ResourceBundle oRecursos=null;
		
		Locale oLocale=this.locale;
		if (oLocale==null){
			oLocale=dameLocaleContexto();
		}

		if (this.ficheroRecursos== null || "".equals(this.ficheroRecursos)){
			// The default is written into the field itself, not into a local variable, so it is
			// still set after this call.
			setFicheroRecursos(ficheroRecursosDft);
		} 
		
		try {
			// Any failure, including a missing bundle, is logged, and oRecursos is then left
			// unset in page scope.
			oRecursos = ResourceBundle.getBundle(this.ficheroRecursos, oLocale,  pageContext.getPage().getClass().getClassLoader());
			pageContext.setAttribute(nombreAttrRecursos,oRecursos);
		} catch(Throwable ne){
			pageContext.getServletContext().log("No se pudo cargar el fichero de recursos '" + this.ficheroRecursos + "' para el locale " + oLocale, ne);
		}
		
		return super.doStartTag();
	}

	private Locale dameLocaleContexto(){
		Locale oLocale=null;
		SesionVirtual oSesion=SesionVirtualTag.getSesionVirtual(pageContext);
		if (oSesion!=null){
			oLocale = oSesion.getContexto().getLocale();
		}
		
		return oLocale != null ? oLocale : Locale.getDefault();
	}
	
	/** Nombre del fichero de propiedades de recursos. */
	public void setFicheroRecursos(String _ficheroRecursos){
		this.ficheroRecursos=_ficheroRecursos;
	}
	
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	
}
