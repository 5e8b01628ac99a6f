package org.sydaza.agencia.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.sydaza.agencia.apoyo.Propiedad;

/**
 * <b>File:</b> src/org/sydaza/agencia/tag/TrabajarCSSTag.java<br>
 * Clase para <b>manejar la etiqueta trabajarCSS.tag con metodo CSS</b><br>
 *
 * @see      java.io.Serializable
 * @see javax.servlet.jsp.tagext.BodyTagSupport
 */
public class TrabajarCSSTag extends BodyTagSupport {
	
	/**
	 * <b>Identificador de versión de la clase</b><br>
	 */
	private static final long serialVersionUID = 3361614619191597231L;
	
	/**
	 * <b>Contiene la class a aplicar al div de la imagen</b><br>
	 */
	private String imagenClass = null;
	
	/**
	 * <b>Contiene lo que se dibujará en el div de la imagen: &middot;:&middot;</b><br>
	 */
	private String imagenTexto = null;
	
	/**
	 * <b>Contiene el style a aplicar al div de la imagen</b><br>
	 */
	private String imagenStyle = null;
	
	/**
	 * <b>Contiene el ancho del div de la imagen: 2em</b><br>
	 */
	private String imagenAncho = null;
	
	/**
	 * <b>Contiene la class a aplicar al div-bloque</b><br>
	 */
	private String bloqueClass = null;
	
	/**
	 * <b>Contiene el style a aplicar al div-bloque</b><br>
	 */
	private String bloqueStyle = null;
	
	/**
	 * <b>Contiene el ancho del div-bloque</b><br>
	 */
	private String bloqueAncho = null;
	
	/**
	 * <b>Contiene la class a aplicar al div del título</b><br>
	 */
	private String tituloClass = null;
	
	/**
	 * <b>Contiene el style a aplicar al div del título</b><br>
	 */
	private String tituloStyle = null;
	
	/**
	 * <b>Contiene el texto del título</b><br>
	 */
	private String tituloTexto = null;
	
	/**
	 * <b>Almacena la salida</b><br>
	 */
	private JspWriter out = null;
	
	/**
	 * The body is buffered so that doEndTag can write it inside the block div, after the optional
	 * title.
	 */
	public int doStartTag() throws JspException {
		
		return EVAL_BODY_BUFFERED;
		
	}
	
	public int doEndTag() throws JspTagException {
		
		// The base classes tcImagen, tcBloque and tcTitulo are always written. A caller's class is
		// added after a space, so imagenClass "x" gives "tcImagen x".
		String cImagenClass = "tcImagen";
		// Defaults go into local copies and the fields stay as set. A null text gives the default
		// glyphs and a null width gives 2em.
		String cImagenTexto = imagenTexto == null ? "\u00b7:\u00b7" : imagenTexto;
		String cImagenStyle = imagenStyle == null ? "" : imagenStyle;
		String cImagenAncho = imagenAncho == null ? "2em" : imagenAncho;
		
		String cBloqueClass = "tcBloque";
		String cBloqueStyle = bloqueStyle == null ? "" : bloqueStyle;
		
		String cTituloClass = "tcTitulo";
		String cTituloStyle = tituloStyle == null ? "" : tituloStyle;
		
		// Prepara estilo
		if (imagenClass != null) {
			cImagenClass = cImagenClass.concat(" ").concat(imagenClass);
		}
		if (bloqueClass != null) {
			cBloqueClass = cBloqueClass.concat(" ").concat(bloqueClass);
		}
		if (tituloClass != null) {
			cTituloClass = cTituloClass.concat(" ").concat(tituloClass);
		}
		// bloqueAncho is added after any bloqueStyle. With no style it gives "width: 10em;", and
		// with "color: red" it gives "color: red; width: 10em;".
		if (bloqueAncho != null) {
			if(cBloqueStyle.length() == 0) {
				cBloqueStyle = "width: ".concat(bloqueAncho).concat(";");
			}
			else {
				cBloqueStyle = cBloqueStyle.concat("; width: ").concat(bloqueAncho).concat(";");
			}
		}
		
		// The image always gets a width, because cImagenAncho is never null. With an empty style
		// the leading "; " is cut, so "" becomes "width: 2em;".
		cImagenStyle=cImagenStyle.concat("; width: ").concat(cImagenAncho).concat(";");
		if (cImagenStyle.startsWith("; ")) {
			cImagenStyle = cImagenStyle.substring(2);
		}
		// Si hay algo se prepara style
		if (cImagenStyle.length() > 0) {
			cImagenStyle = " style='".concat(cImagenStyle).concat("'");
		}
		if (cBloqueStyle.length() > 0) {
			cBloqueStyle = " style='".concat(cBloqueStyle).concat("'");
		}
		if (cTituloStyle.length() > 0) {
			cTituloStyle = " style='".concat(cTituloStyle).concat("'");
		}
		
		try  {
			// Declara el objeto de salida
			this.out = pageContext.getOut();
			// Linea vacia
			this.out.println();
			// Pinta el CSS personalizado
			this.out.println("<div class='tcCSS'>");
			this.out.println("  <div class='".concat(cImagenClass).concat("'").concat(cImagenStyle).concat(" >").concat(cImagenTexto).concat("</div>"));
			this.out.println("  <div class='".concat(cBloqueClass).concat("'").concat(cBloqueStyle).concat(" >"));
			// Si hay titulo
			if (this.tituloTexto != null) {
				this.out.println("    <div class='".concat(cTituloClass).concat("'").concat(cTituloStyle).concat(" >").concat(tituloTexto).concat("</div>"));
			}
			// bodyContent is null when the tag has no body. The captured body goes to the
			// enclosing writer, which is the same stream as out here, so it lands between the
			// block's opening and closing divs.
			if (this.bodyContent != null) {
				bodyContent.writeOut(bodyContent.getEnclosingWriter());
			}
			this.out.println("  </div>");
			this.out.println("</div>");
			return EVAL_PAGE;
		}
		catch (Exception e) {
			// The exception is left in the request as oExcepcion, because the JspTagException
			// carries only its message.
			pageContext.getRequest().setAttribute("oExcepcion",e);
			throw new JspTagException(e.getMessage());
		}
		
	}
	
	public void setImagenClass(String _imagenClass) {this.imagenClass = _imagenClass;}
	public void setImagenTexto(String _imagenTexto) {this.imagenTexto = _imagenTexto;}
	public void setImagenStyle(String _imagenStyle) {this.imagenStyle = _imagenStyle;}
	public void setImagenAncho(String _imagenAncho) {this.imagenAncho = _imagenAncho;}
	public void setBloqueClass(String _bloqueClass) {this.bloqueClass = _bloqueClass;}
	public void setBloqueStyle(String _bloqueStyle) {this.bloqueStyle = _bloqueStyle;}
	public void setBloqueAncho(String _bloqueAncho) {this.bloqueAncho = _bloqueAncho;}
	public void setTituloClass(String _tituloClass) {this.tituloClass = _tituloClass;}
	public void setTituloStyle(String _tituloStyle) {this.tituloStyle = _tituloStyle;}
	/**
	 * The title is translated when it is set, using pageContext. The container sets the page
	 * context before attribute setters run.
	 */
	public void setTituloTexto(String _tituloTexto) {this.tituloTexto= Propiedad.traduce(_tituloTexto, pageContext);}
}
