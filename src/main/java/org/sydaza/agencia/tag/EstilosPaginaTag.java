package org.sydaza.agencia.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.sydaza.agencia.infra.Base;

/**
 * Añade links a las CSS base y de la aplicación.
 */
public class EstilosPaginaTag extends BodyTagSupport{

	private static final long serialVersionUID = 5517647489712154860L;

	String rutaBase = null;

	String rutaApli = null;

	Integer version = new Integer(1);

	private JspWriter out = null;

	/**
	 * Constructor de la clase.
	 */
	public EstilosPaginaTag(){
		super();
	}

	public int doStartTag() throws JspException{
		int nVersion = version.intValue();
		// The writer is kept in a field so doEndTag prints to the page writer rather than to the
		// body buffer.
		out = pageContext.getOut();
		try{
			// Only versions 1 and 3 write base links. Any other value writes nothing here.
			if (nVersion == 1){
				out.println(Base.getNL() + "    <link rel='stylesheet' type='text/css' href='" + rutaBase + "/css/base.css' />");
				out.println("    <!--[if IE 6]>");
				out.println("      <link rel='stylesheet' type='text/css' href='" + rutaBase + "/css/baseIE6.css' />");
				out.println("    <![endif]-->");
			}
			else if (nVersion == 3) {
				out.println(Base.getTAB(2).concat("<link rel='stylesheet' type='text/css' href='").concat(rutaBase).concat("/css/reset.css' />"));
				out.println(Base.getTAB(2).concat("<link rel='stylesheet' type='text/css' href='").concat(rutaBase).concat("/css/base3.css' />"));
				out.println(Base.getTAB(2).concat("<link rel='stylesheet' type='text/css' href='").concat(rutaBase).concat("/css/bordesRedondos.css' />"));
			}
		} catch (Exception e) {
			throw new JspException(e.getMessage());
		}

		return super.doStartTag();
	}

	public int doEndTag() throws JspTagException{

		try{
			// Procesa el cuerpo
			if (bodyContent != null){
				// Nested link tags write into the body, so their links are emitted after the base
				// links and follow them in the cascade.
				out.println(Base.getNL().concat(bodyContent.getString().trim()));
			}

			return EVAL_PAGE;

		}catch(Exception e){
			throw new JspTagException("IO Error: " + e.getMessage());
		}
	}

	/**
	 * Obtiene el valor de una propiedad.
	 * @param _propiedad Nombre de la propiedad.
	 * @return
	 */
	private String getPropiedad(String _propiedad ){
		String attrPropiedades = "oPropiedades";
		Propiedades oProp = null;
		String cValor = null;

		// Sólo se debe presuponer el fichero de propiedades si existe un tag
		// tipo GetPropiedad que lo cree.
		if (attrPropiedades != null){
			oProp = (Propiedades)pageContext.getAttribute(attrPropiedades);
			if (oProp != null){
				cValor = (String)oProp.get(_propiedad);
			}
		}

		return cValor;
	}

	/**
	 * Devuelve la ruta base de las CSS.
	 * @return
	 */
	protected String getRutaBase(){
		// The trailing slash lets callers append only a file name.
		return rutaBase + "/css/";
	}

	/**
	 * Devuelve la ruta de las CSS de la aplicación.
	 * @return
	 */
	protected String getRutaApli(){
		return rutaApli + "/css/";
	}

	/**
	 * Establece la ruta base de las CSS.
	 * @param _rutaBase
	 */
	public void setRutaBase(String _rutaBase){
		// The attribute is a property key, not a path. rutaBase receives that key's value from the
		// "oPropiedades" page attribute, or null when the attribute or key is absent.
		rutaBase = getPropiedad(_rutaBase);
	}

	/**
	 * Establece la ruta de las CSS.
	 * @param _rutaApli
	 */
	public void setRutaApli(String _rutaApli){
		// Same lookup as setRutaBase. The attribute text is a property key, and null results when
		// it cannot be resolved.
		rutaApli = getPropiedad(_rutaApli);
	}

	public void setVersion(Integer _version) {
		version = _version;
	}

}
