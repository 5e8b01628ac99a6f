/*
 * Writes one header cell of a multi-record table straight to the page, numbered from the column
 * counter of the enclosing MultiRegCabeceraTag. doStartTag advances that counter, builds the th
 * with its id, classes, optional sort handler, extra attributes, title and events, and prints the
 * translated text. doEndTag prints the trimmed body and closes the th. When orderBy is set, a
 * click fills the _ordena and pulsado fields and submits the first form, and SubficheroRellamarTag
 * reads _ordena back as the requested sort order.
 */
package org.sydaza.dgtic.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.sydaza.agencia.apoyo.Propiedad;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.util.Cadenas;

public class MultiRegTituloColTag extends BodyTagSupport {

	private static final long serialVersionUID = 740857039737964860L;

	private String texto = "";
	private String className = null;
	private String classAdd = null;
	private String title = null;
	/**
	 * Starts empty, so the th always ends with a space and ">" even when no events are given.
	 */
	private String eventos = "";
	private String orderBy = null;
	private String masProp = null;
	private JspWriter out = null;
	private MultiRegCabeceraTag oCabMR = null;
	private int nColumna = 0;

	public int doStartTag() throws JspException {
		this.out = this.pageContext.getOut();
		this.oCabMR = this.cabMR();
		// The counter is read and then incremented, so the first header column is numbered 1.
		this.nColumna = this.oCabMR.getNumeroColumna();
		StringBuffer cLinea = new StringBuffer(16);
		String cClass = (this.className == null ? this.oCabMR.getClassName() : this.className);
		if (this.classAdd != null) {
			cClass = cClass.concat(" ").concat(this.classAdd);
		}
		
		this.oCabMR.setNumeroColumna(++this.nColumna);
		
		// Example: header id "cab", column 3 and no own id give "columnacabCol3"; with no header id
		// either, "columna3". With id "x" the result is "columnax".
		String cIdCab = (this.oCabMR.getId() == null ? "" : this.oCabMR.getId().concat("Col"));
		String cId = (this.id == null ? cIdCab.concat(String.valueOf(this.nColumna)) : this.id);
		cId = "columna".concat(cId);
		
		String cOrdenar = "";

		// E.g. orderBy "nombre" in column 2 sets _ordena to "nombre" and pulsado to "columna2",
		// then submits; the pointer class marks the cell as clickable.
		if (this.orderBy != null) {
			cClass = cClass.concat(" conpuntero");
			cOrdenar = 
				Cadenas.concatenar(new String[] {
						" onclick='", 
						"document.getElementById(\"", "_ordena", "\").value = \"", 
						this.orderBy, "\"; ", 
						"document.getElementById(\"pulsado\").value = \"", "columna", 
						(String.valueOf(this.nColumna) + "\"; "), 
						"document.forms[0].submit();", 
						"'"
				});
			
			// The column that matches the current sort gets columnaOrden plus the direction
			// character, e.g. columnaOrdenA.
			if (this.orderBy.equals(this.oCabMR.getDatosSfl().getOrdena())) {
				cClass = cClass.concat(" columnaOrden").concat(String.valueOf(this.oCabMR.getDatosSfl().getDireccionOrden()));
			}
		}
		String cMasProp = (this.masProp == null ? "" : " ".concat(this.masProp));
		cLinea.append(Cadenas.concatenar(new String[] {
				Base.getNL(), "<th id='", cId, "'", " class='", cClass, "'", 
				cOrdenar, cMasProp
		}));

		if (this.title != null) {
			cLinea.append((" title='").concat(this.title).concat("'"));
		}
		cLinea.append(" ".concat(this.eventos).concat(">"));
		cLinea.append(Base.getNL().concat(this.texto));
		try {
			this.out.println(cLinea);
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
			this.out.println("</th>");
			return EVAL_PAGE;
		} catch(Exception e) {
			throw new JspTagException(e);
		}
	}

	private MultiRegCabeceraTag cabMR() {
		MultiRegCabeceraTag oCabMR = (MultiRegCabeceraTag) this.findAncestorWithClass(this, MultiRegCabeceraTag.class);

		if (oCabMR == null) {
			// Falls back to the direct parent when no MultiRegCabeceraTag is found among the
			// ancestors.
			oCabMR = (MultiRegCabeceraTag) this.getParent();
		}

		return oCabMR;
	}

	public void setTexto(String _titulo) {
		// The header text is translated with Propiedad.traduce when set and printed after the
		// opening th.
		this.texto = Propiedad.traduce(_titulo, this.pageContext);
	}

	public void setClassName(String _class) {
		this.className = _class;
	}
	
	public void setClassAdd(String _classAdd) {
		this.classAdd = _classAdd;
	}
	
	public void setTitle(String _title) {
		this.title = Propiedad.traduce(_title, this.pageContext);
	}
	
	public void setEventos(String _eventos) {
		this.eventos = _eventos;
	}

	public void setOrderBy(String _orderBy) {
		this.orderBy = _orderBy;
	}

	public void setMasProp(String _masProp) {
		this.masProp = _masProp;
	}
}
