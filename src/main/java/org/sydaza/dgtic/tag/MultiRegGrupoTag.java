/*
 * Wraps a multi-record table: doStartTag writes the opening table tag with the tag's id, and
 * doEndTag writes the trimmed body, a closing thead if one is still flagged open, and the closing
 * table. MultiRegDatosTag reads and clears the same flag, so the thead is closed once, either
 * before tbody or here at the end.
 */
package org.sydaza.dgtic.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.sydaza.agencia.infra.Base;

public class MultiRegGrupoTag extends BodyTagSupport {

	private static final long serialVersionUID = 1610954772531057492L;

	private JspWriter out;
	private boolean lCerrarHead = false;

	public int doStartTag() throws JspException {
		this.out = this.pageContext.getOut();

		try {
			this.out.println(Base.getNL());
			// The id is joined with concat, so the tag needs an id attribute.
			this.out.println("<table id='".concat(this.id).concat("'>"));
		} catch (IOException e) {
			throw new JspException(e);
		}
		return super.doStartTag();
	}

	public int doEndTag() throws JspTagException {
		try {
			if (this.bodyContent != null) {
				this.out.println(this.bodyContent.getString().trim());
			}
			if (this.getCerrarHead()) {
				this.out.println("</thead>");
				this.setCerrarHead(false);
			}
			this.out.println("</table>");
			return EVAL_PAGE;
		} catch(IOException e) {
			throw new JspTagException(e);
		}
	}

	protected boolean getCerrarHead() {
		return this.lCerrarHead;
	}

	protected void setCerrarHead(boolean _cerrarHead) {
		this.lCerrarHead = _cerrarHead;
	}
}
