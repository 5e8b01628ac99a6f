/*
 * Writes an inline script block only when condicion is true. The block first makes the element
 * whose id is campoProtegido read-only and appends the CSS class clase to its className. It then
 * gives focus to the element whose id is campoFoco and tries to select its text. Each of the two
 * steps is skipped on its own when its id is null or empty. The container calls the setters from
 * the tag attributes before doStartTag runs.
 */
package org.sydaza.agencia.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/** Esta clase permite la programaci√≥n del protegerCampos. */

public class ProtegerCamposTag extends TagSupport{
	private static final long serialVersionUID = 5213307465517342534L;
	private boolean condicion=false;
	private String campoFoco=null;
	private String campoProtegido=null;
	/**
	 * This is the default class. Setting it to null or empty leaves out the className line.
	 */
	private String clase="protegido";

	public int doStartTag() throws JspException{
		JspWriter out = pageContext.getOut();
		try {
			if (condicion) {
				out.println("<script type='text/javascript'>");
				escribeCampoProtegido(out);
				escribeCampoFoco(out);
				out.println("</script>");
			} 
		} catch (IOException ioe) {
			// Only the message of the I/O error is carried into the JspException.
			throw new JspException(ioe.getMessage());
		}
		return super.doStartTag();
	}
	private void escribeCampoFoco(JspWriter out) throws IOException{
		if (campoFoco!= null && campoFoco.length() > 0) {
			String cCampo = "document.getElementById('".concat(campoFoco).concat("')");
			out.println(cCampo.concat(".focus();"));
			// The script wraps select() in try/catch so an element that lacks it does not stop the
			// rest of the page's scripts.
			out.println("try {");
			out.println("    ".concat(cCampo).concat(".select();"));
			out.println("} catch (e) {}");
		}
	}
	private void escribeCampoProtegido(JspWriter out) throws IOException{
		if (campoProtegido != null && campoProtegido.length()>0) {
			String cCampo = "document.getElementById('".concat(campoProtegido).concat("').");
			out.println("//Proteger campos");
			out.println(cCampo.concat("disable = true;"));
			out.println(cCampo.concat("readOnly = true;"));
			if (clase!= null && clase.length()>0) {
				// The leading space keeps the new class apart from existing ones, so 'campo'
				// becomes 'campo protegido'.
				out.println(cCampo.concat("className += ' ").concat(clase).concat("';"));
			}
		}
	}

	/** Nombre del campo protegido. */
	public void setCampoProtegido(String _campoProtegido) {
		campoProtegido = _campoProtegido;
	}
	/** Nombre del campo que obtiene el foco. */
	public void setCampoFoco(String _campoFoco) {
		campoFoco = _campoFoco;
	}
	/** Condici&oacute;n que tiene que cumplirse para proteger los campos.  */
	public void setCondicion(boolean _condicion) {
		condicion = _condicion;
	}
	/** Clase CSS que se a&ntilde;ade al campo protegido.  */
	public void setClase(String _clase) {
		clase = _clase;
	}
}
