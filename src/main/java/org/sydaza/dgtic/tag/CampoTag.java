/*
 * Writes a labelled form field when the tag ends, reading the field settings it inherits. Output
 * goes in a fixed order: optional row `<div>`, label, input, buffered body, description element,
 * then the closing `</div>`.
 */
package org.sydaza.dgtic.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/**
 * CampoTag.
 * <p>Muestra un campo de formulario con una etiqueta.</p>
 * 
 */
public class CampoTag extends org.sydaza.dgtic.tag.CampoAbstracta {

	private static final long serialVersionUID = -333131302712109028L;

	/**
	 * doStartTag.
	 * 
	 */
	public int doStartTag() throws JspException {
		return super.doStartTag();
	}

	/**
	 * doEnd.
	 * 
	 */
	public int doEndTag() throws JspTagException {
		JspWriter out = pageContext.getOut();
		try {
			out.println();
			if(incluirFila) {
				// A null filaId writes no id attribute, while "f1" gives " id='f1'".
				String cId = (filaId == null) ? "" : " id='".concat(filaId).concat("'");				
				String cClass = getClass(filaClass, filaClassAdd);				
				out.println("<div".concat(cId).concat(cClass).concat(">"));
			}
			if(etiTexto != null) {
				String cTipoEtiqueta = (etiTipo == null) ? "label" : etiTipo;				
				out.println(pintarLabel(etiId, cTipoEtiqueta, id, etiClass, etiClassAdd, etiTexto, etiTitle, etiMasProp, etiEventos));
			}
			// A type made only of spaces writes no input, so only the label, body and description
			// are written.
			if(tipo.trim().length() > 0) {
				out.println(pintarInput());
			}
			// The body is flushed after the input and before the description, so nested content
			// sits next to the field.
			if (bodyContent != null){				
				bodyContent.writeOut(bodyContent.getEnclosingWriter());
			}
			if(denTexto != null) {
				String cTipoEtiqueta = (denTipo == null) ? "span" : denTipo;
				out.println(pintarLabel(denId, cTipoEtiqueta, id, denClass, denClassAdd, denTexto, denTitle, denMasProp, denEventos));
			}
			if(incluirFila) {
				out.println("</div>"); 
			}
		} catch (IOException e){
			// Storing the exception under ErroresTag.EXCEPCION lets an ErroresTag placed later on
			// the page find and show it.
			pageContext.getRequest().setAttribute(ErroresTag.EXCEPCION, e);
         throw new JspTagException(e.getMessage());
		}
		return Tag.EVAL_PAGE;
	}
}
