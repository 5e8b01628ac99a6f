package org.sydaza.dgtic.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Forces a row break inside one data element. It closes the current <tr> and restarts column
 * numbering, so the next cell opens a new row.
 */
public class MultiRegNuevaFilaTag extends TagSupport {

	private static final long serialVersionUID = -8251357176536388420L;

	MultiRegDatosTag oDatosMR = null;

	public int doStartTag() throws JspException {
		String cTexto = null;

		this.oDatosMR = (MultiRegDatosTag) this.findAncestorWithClass(this, MultiRegDatosTag.class);
		if (this.oDatosMR == null) {
			this.oDatosMR = (MultiRegDatosTag) this.getParent();
		}
		// The parent's row counter (not its element index) is advanced so cell ids and even/odd
		// classes continue from the new row.
		this.oDatosMR.setNumeroLinea(this.oDatosMR.getNumeroLinea() + 1);
		this.oDatosMR.setNumeroColumna(0);
		
		try {
			cTexto = "</tr>";
			this.oDatosMR.addHTMLDatos(cTexto);
		} catch (Exception e) {
			throw new JspException(e.getMessage());
		}
		return super.doStartTag();
	}
}
