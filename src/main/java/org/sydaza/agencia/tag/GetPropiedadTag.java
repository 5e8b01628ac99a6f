package org.sydaza.agencia.tag;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class GetPropiedadTag extends TagSupport {

	private static final long serialVersionUID = 3905803347078447744L;
	
	protected String propiedad = null;
	
	protected String fichero = null;

	/** Inicio */
	public GetPropiedadTag(){
		super(); 
	}

	/** Tag de inicio */
	public int doStartTag() throws JspException{
		Propiedades oProp = null;
		String attrPropiedades = null;
		ServletContext application = null;

		// Without fichero, the shared "oPropiedades" object is used, and it is never created here.
		attrPropiedades = (fichero == null) ? "oPropiedades" : fichero;
		// Sólo se debe presuponer el fichero de propiedades si existe un tag
		// tipo GetPropiedad que lo cree.
		if (attrPropiedades != null){
			// Intentamos recogerlo del alcance de página
			oProp = (Propiedades)pageContext.getAttribute(attrPropiedades);
			// Page scope is searched first, then application scope. Whatever is found, even null,
			// is cached in page scope for later tags on the page.
			if (oProp == null){
				// Del alcance de aplicación
				application = pageContext.getServletContext();
				oProp = (Propiedades)application.getAttribute(attrPropiedades);
				if (oProp == null){
					// Si no lo creamos
					if (fichero != null){
						// Created once and stored in application scope under the file name, so
						// later requests reuse it without reloading.
						oProp = new Propiedades(fichero, pageContext.getPage().getClass().getClassLoader());
						// Lo añadimos al alcance de aplicación mediante el "nombre" del fichero
						application.setAttribute(fichero, oProp);
					}
				}
				// Lo añadimos al alcance de pagina para no tener que mirar en el alcance de aplicación cada vez
				pageContext.setAttribute(attrPropiedades, oProp);
			}
			try{
				// A key with no value prints "null".
				pageContext.getOut().print((String)oProp.get(propiedad));
			}
			catch(IOException ioe){
				throw new JspException(ioe.getMessage());
			}
		}
		return super.doStartTag();
	}

	/**
	 * Establece el nombre de la propiedad.
	 * @param _propiedad	Nombre de la propiedad.
	 */
	public void setPropiedad(String _propiedad){
		propiedad = _propiedad;
	}
	
	/**
	 * Establece el nombre del fichero <br>
	 * Si no se define se toma el atributo oPropiedades <br>
	 * Orden de búsqueda del fichero de propiedades:<br>
	 * 1) Atributo de página<br>
	 * 2) Atributo de application<br>
	 * 3) Se crea a partir del fichero<br>
	 * @param _fichero	Nombre del fichero.
	 */
	public void setFichero(String _fichero) {
		fichero = _fichero;
	}
	
	/**
	 * Only sees the page-scope copy. Returns null unless a GetPropiedad tag without fichero has
	 * already run on this page.
	 */
	public static Propiedades getPropiedades(PageContext pageContext) {
		return (Propiedades)pageContext.getAttribute("oPropiedades");
		
	}
}
