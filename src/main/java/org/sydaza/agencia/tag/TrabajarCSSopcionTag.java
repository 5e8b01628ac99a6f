package org.sydaza.agencia.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.sydaza.agencia.util.Cadenas;

/**
 * <b>File:</b> src/org/sydaza/agencia/tag/TrabajarCSSopcionTag.java<br>
 * Clase para <b>manejar la etiqueta trabajarCSSopcion.tag con metodo CSS</b><br>
 *
 * @see      java.io.Serializable
 * @see javax.servlet.jsp.tagext.BodyTagSupport
 */
public class TrabajarCSSopcionTag extends BodyTagSupport {
	
	/**
	 * <b>Identificador de versión de la clase</b><br>
	 */
	private static final long serialVersionUID = -6183046848598107788L;
	
	/**
	 * <b>Contiene la class a aplicar al div de la opción</b><br>
	 */
	private String className = null;
	
	/**
	 * <b>Contiene el style a aplicar al div de la opción</b><br>
	 */
	private String style = null;
	
	/**
	 * <b>Indica la url en caso de haber enlace</b><br>
	 */
	private String href = null;
	
	/**
	 * <b>Indica el target del enlace</b><br>
	 */
	private String target = null;
	
	/**
	 * <b>Indica eventos a a\u00f1adir al div de la opción</b><br>
	 */
	private String eventos = null;
	
	/**
	 * <b>Almacena la salida</b><br>
	 */
	private JspWriter out = null;
	
	public int doStartTag() throws JspException {
		
		// The body is buffered and written out in doEndTag, inside the div, and inside the link
		// when there is one.
		return EVAL_BODY_BUFFERED;
		
	}
	
	public int doEndTag() throws JspTagException {
		
		String cClass = "tcOpcion";
		String cStyle = this.style == null ? "" : this.style;
		// The target attribute is empty when target is null. Otherwise it carries its own spaces.
		String cTarget = this.target == null ? "" : " target='".concat(this.target).concat("' ");
		
		// Prepara style
		if (className != null) {
			cClass = cClass.concat(" ").concat(this.className);
		}
		// Si hay algo se prepara style
		if (cStyle.length() > 0) {
			cStyle = " style='".concat(cStyle).concat("'");
		}
		
		try  {
			// Declara el objeto de salida
			this.out = pageContext.getOut();
			// With href, the body is wrapped in an anchor that repeats the div's class and style.
			// The closing </a> below depends on the same href check.
			if (this.href != null) {
				this.out.print("    <div class='".concat(cClass).concat("'").concat(cStyle));
				if (this.eventos != null) {
					// eventos is written as given, after a space, as extra attributes of the div,
					// e.g. "onclick='f()'".
					this.out.print(" ".concat(this.eventos));
				}
				this.out.println(" >");
				this.out.print(Cadenas.concatenar(new String[]{
						"      <a", " href='",this.href, "'", cTarget, " class='", cClass, "'", " ", cStyle, " >"
						}));
			}
			else {
				this.out.print("    <div class='".concat(cClass).concat("'").concat(cStyle));
				if (this.eventos != null) {
					this.out.print(" ".concat(this.eventos));
				}
				this.out.println(" >");
			}
			if (this.bodyContent != null) {
				bodyContent.writeOut(bodyContent.getEnclosingWriter());
			}
			if (this.href != null) {
				this.out.println("      </a>");
			}
			this.out.println("    </div>");
			return EVAL_PAGE;
		}
		catch (IOException e) {
			// Only IOException is caught. It is left in the request as oExcepcion before
			// rethrowing with its message.
			pageContext.getRequest().setAttribute("oExcepcion",e);
			throw new JspTagException(e.getMessage());
		}
		
	}
	
	public void setClassName(String _className) {this.className = _className;}
	public void setStyle(String _style) {this.style = _style;}
	public void setHref(String _href) {this.href= _href;}
	public void setTarget(String _target) {this.target= _target;}
	public void setEventos(String _eventos) {this.eventos= _eventos;}
	
}
