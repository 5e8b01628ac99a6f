/*
 * Emits one table cell inside the enclosing MultiRegDatosTag, and adds its markup to that tag's
 * line buffer through addHTMLDatos instead of writing to the page. doStartTag reads the parent's
 * current row and column and advances the column. It builds the opening td with an id, CSS classes
 * and optional title, events and extra attributes, and puts the row's opening tr first when this
 * is the row's first cell. doEndTag then buffers the trimmed body and the closing td, and the
 * parent prints every buffered line in order when it ends.
 */
package org.sydaza.dgtic.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.sydaza.agencia.apoyo.Propiedad;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.util.Cadenas;

public class MultiRegDatoCeldaTag extends BodyTagSupport {

	private static final long serialVersionUID = 2385531263971813258L;

	private String className = null;
	private String classAdd = null;
	private String title = null;
	private String eventos = null;
	private String masProp = null;
	MultiRegDatosTag oDatosMR = null;
	private int nLinea = 0;
	private int nColumna = 0;
	public int doStartTag() throws JspException {
		StringBuffer cLinea = new StringBuffer(16); 
		String cTexto = null;
		String cTitle = null;
		
		this.oDatosMR = (MultiRegDatosTag) this.findAncestorWithClass(this, MultiRegDatosTag.class);
		if (this.oDatosMR == null) {
			this.oDatosMR = (MultiRegDatosTag) this.getParent();
		}
		// The row and column counters belong to the parent; the column is advanced there so the
		// next cell of the same row gets the next number.
		this.nLinea = this.oDatosMR.getNumeroLinea();
		this.nColumna = this.oDatosMR.getNumeroColumna();
		this.oDatosMR.setNumeroColumna(++this.nColumna);

		// Classes build up in order: own className or the parent's default, then classAdd, then
		// registroPar or registroImpar by row parity; e.g. row 2 with defaults gives "celdaMR
		// registroPar".
		String cClass = (this.className == null ? this.oDatosMR.getClassNameDatos() : this.className);
		if (this.classAdd != null) {
			cClass = cClass.concat(" ").concat(this.classAdd);
		}

		if (this.oDatosMR.isUsarEstilosParImpar()) {
			if ((this.nLinea % 2) == 0) {
				cClass = cClass.concat(" registroPar");
			} else {
				cClass = cClass.concat(" registroImpar");
			}
		}
		
		try {
			cTexto = (this.nColumna == 1 ? Base.getNL().concat("<tr>").concat(Base.getNL()) : "");
			if (!("".equals(cTexto))) {
				cTexto = Base.getNL() + cTexto;
			}
			
			cLinea = new StringBuffer(cTexto);
			cTitle = (this.title == null ? "" : " title='".concat(this.title).concat("'"));
			String cEventos = (this.eventos == null ? "" : " ".concat(this.eventos));
			String cMasProp = (this.masProp == null ? "" : " ".concat(this.masProp));
			// The id joins row and column with a dash, e.g. row 3, column 2 gives celdaMR3-2.
			String cId = "celdaMR".concat(String.valueOf(this.nLinea)).concat("-").concat(String.valueOf(this.nColumna));
			// Only the first cell opens a tr, because addNext and MultiRegNuevaFilaTag reset the
			// parent's column to 0 before the row's cells run.
			cTexto = (this.nColumna == 1 ? Base.getNL().concat("<tr>").concat(Base.getNL()) : "");
			
			cLinea = new StringBuffer(cTexto);
			cLinea.append(Cadenas.concatenar(new String[] {
					Base.getTAB(), "<td id='", cId, "'", " class='", cClass, "'", 
					cTitle, cEventos, cMasProp, ">"
			}));
			this.oDatosMR.addHTMLDatos(cLinea.toString());
		} catch (Exception e) {
			throw new JspException(e.getMessage());
		}
		return super.doStartTag();
	}

	public int doEndTag() throws JspTagException {
		try {
			if (this.bodyContent != null) {
				// The body is trimmed and indented two tabs, one level deeper than the td.
				this.oDatosMR.addHTMLDatos(Base.getTAB(2).concat(this.bodyContent.getString().trim()));
			}
			this.oDatosMR.addHTMLDatos(Base.getTAB().concat("</td>"));
			return EVAL_PAGE;
		} catch(Exception e) {
			throw new JspTagException(e);
		}
	}
	
	public void setClassName(String _class) {
		this.className = _class;
	}
	
	public void setClassAdd(String _classAdd) {
		this.classAdd = _classAdd;
	}
	
	public void setTitle(String _title) {
		// The title is translated with Propiedad.traduce against the page context when the
		// attribute is set.
		this.title = Propiedad.traduce(_title, this.pageContext);
	}
	
	public void setEventos(String _eventos) {
		this.eventos = _eventos;
	}
	
	public void setMasProp(String _masProp) {
		this.masProp = _masProp;
	}
}
