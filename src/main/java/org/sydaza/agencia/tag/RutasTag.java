/*
 * Keeps one Propiedades object per servlet context under the name in nombreAttrRutas and also
 * exposes it in page scope. The object is built on first use from ficheroRutas and the page's
 * class loader. When no file name is given, nothing is loaded or set.
 */
package org.sydaza.agencia.tag;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class RutasTag extends TagSupport {

	private static final long serialVersionUID = 376347703851128674L;
	public static String nombreAttrRutas = "oRutas";
	protected String ficheroRutas = null;

	/*
	 * Nombre del fichero de rutas que se carga en la aplicaci&oacute;n.
	 */
	public void setFicheroRutas(String _fichero){
		this.ficheroRutas=_fichero;
	}

	public int doStartTag() throws JspException {
		ServletContext application = pageContext.getServletContext();
		
		if (this.ficheroRutas != null && !"".equals(this.ficheroRutas)){
			asignarFichero(this.ficheroRutas,application, nombreAttrRutas);
		}
		
		return super.doStartTag();
	}

	private void asignarFichero(String cFichero, ServletContext application, String nombreAttr) {
		// Once an instance is cached, later tags reuse it even if they name a different file,
		// because the file name is only used when building it.
		Propiedades oProp=(Propiedades)application.getAttribute(nombreAttr);
		if (oProp==null){
			oProp = new Propiedades(cFichero, pageContext.getPage().getClass().getClassLoader());
			application.setAttribute(nombreAttr, oProp);
		}
		
		pageContext.setAttribute(nombreAttr,oProp);
	}
}
