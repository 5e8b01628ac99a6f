package org.sydaza.agencia.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Añade el valor de la ruta tomada del objeto de rutas
 * guardado en el contexto de página.
 */
public class GetRutaTag extends TagSupport{

	private static final long serialVersionUID = 3533362471316190431L;
	
	protected String ruta = null;

	/** Inicio */
	public GetRutaTag(){
		super();
	}

	/** tag de inicio */
	public int doStartTag() throws JspException{
		// Only IOException is wrapped. If no routes object is in page scope, the lookup below
		// fails with a runtime exception.
		Propiedades rutas = (Propiedades)pageContext.getAttribute(RutasTag.nombreAttrRutas);
		try{
			// An unknown route prints "null".
			pageContext.getOut().print(rutas.get(ruta));
		}
		catch(IOException ioe){
			throw new JspException(ioe.getMessage());
		}

		return super.doStartTag();
	}

	/**
	 * Recupera el objeto con las rutas de la aplicación desde el contexto de página.
	 * @param pageContext	Contexto de página.
	 * @return	Objeto con las rutas.
	 */
	public static Propiedades getRutas(PageContext pageContext){
		return (Propiedades)pageContext.getAttribute(RutasTag.nombreAttrRutas);
	}

	/**
	 * Establece el nombre de la ruta
	 * @param _ruta	Nombre de la ruta.
	 */
	public void setRuta(String _ruta) {
		ruta = _ruta;
	}
}
