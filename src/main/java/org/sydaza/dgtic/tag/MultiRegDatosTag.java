/*
 * Iterates a collection as the body rows of a MultiRegGrupoTag table, keeping all row markup in a
 * list of lines and printing it only in doEndTag. doStartTag resets the per-use state, hands the
 * collection to the superclass, limits the rows to registros (or to the collection size when
 * registros is -1), closes a pending thead on the group and opens tbody. Each addNext step
 * advances the index, closes the previous row, exposes the element and its counter under id and
 * idIndice, and asks for a buffered body. Nested cell and new-row tags append to the same buffer
 * and share the row and column counters.
 */
package org.sydaza.dgtic.tag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

import org.sydaza.agencia.apoyo.Contador;
import org.sydaza.agencia.apoyo.Propiedad;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.infra.DatosSfl;
import org.sydaza.agencia.infra.Pagina;
import org.sydaza.agencia.tag.PaginaTag;

/**
 * <p>Adaptación de <code>IteradorTag</code>.</p>
 */
public class MultiRegDatosTag extends IteradorTag {

	private static final long serialVersionUID = -4341292824036115485L;
	
	public MultiRegDatosTag () {
		super();
		setType(this.tipoDato);
	}
	
	private String tipoDato = null;
	private Collection<?> coleccion = null;
	/**
	 * Default cell class, used by MultiRegDatoCeldaTag when a cell has no className of its own.
	 */
	private String classNameDatos = "celdaMR";
	/**
	 * -1 means no limit: every element of the collection is shown.
	 */
	private int registros = -1;
	private boolean usarEstilosParImpar = true;
	private String idVentanaEnlace = null;
	private String paginaEnlace = null;
	private String modoEnlace = "C|M|B";
	private String tituloVentanaEnlace = null;
	private String titleEnlace = "";
	private JspWriter out = null;
	private MultiRegGrupoTag oGrupoMR = null;
	/**
	 * Column within the current row; reset to 0 for each element and advanced by each cell.
	 */
	private int nColumna = 0;
	
	private Object oDatos = null;
	/**
	 * Output lines in order, each printed with println in doEndTag.
	 */
	private List<String> aLineaDatos = null;
	/**
	 * Effective row limit for this use, copied from registros so the attribute value itself stays
	 * unchanged.
	 */
	private int nRegistros = -1;
	/**
	 * Filas abiertas: una por elemento, más las que añada MultiRegNuevaFilaTag dentro de él.
	 */
	private int nLinea = 0;
	public int doStartTag() throws JspException {
		this.out = this.pageContext.getOut();
		this.oGrupoMR = this.grupoMR();
		this.nColumna = 0;
		this.oDatos = null;
		// The inherited index and the counters are reset so each use of the handler starts
		// counting from the beginning.
		this.indice = 0;
		this.nLinea = 0;
		this.aLineaDatos = new ArrayList<String>(16);
		this.nRegistros = this.registros;
		
		try {
			Collection<? extends Object> oColec = this.coleccion;
			super.setColeccion(oColec);

			/*
			 * Si hay fichero, configura el numero de registros del fichero para los botones de posicionamiento.
			 */
			Pagina oPagina = PaginaTag.getPagina(this.pageContext);
			DatosSfl oDatosSfl = (oPagina == null ? null:oPagina.getDatosSfl());
			// With an explicit limit, the page's DatosSfl records it as records per screen, which
			// SubficheroRellamarTag uses to work out the last screen.
			if ((oDatosSfl != null) && (this.nRegistros != -1)) {
				oDatosSfl.setRegistrosPantalla(this.registros);
			}

			if (this.nRegistros == -1) {
				// E.g. 25 elements with registros -1 show all 25; with registros 10 only the first
				// 10.
				this.nRegistros = oColec.size();
			}

			// The thead is written straight to the page, ahead of the buffered tbody, and the flag
			// is cleared so MultiRegGrupoTag.doEndTag does not close it again.
			if (this.oGrupoMR.getCerrarHead()) {
				this.out.println("</thead>");
				this.oGrupoMR.setCerrarHead(false);
			}

			this.aLineaDatos.add("<tbody>".concat(Base.getNL()));

		} catch (Exception e) {
			throw new JspException(e.getMessage());
		}
		return super.doStartTag();
	}

	protected int addNext(Iterator<?> iter) {
		int nReturn = 0;

		// Returns 0, the value of SKIP_BODY, once the elements run out or the limit is passed,
		// which stops the iteration.
		if (iter.hasNext()) {
			this.indice++;
			this.nColumna = 0;
			if (this.indice <= this.nRegistros) {
				// Rows are closed lazily: every element after the first closes the previous tr,
				// and doEndTag closes the last one.
				if (this.indice > 1) {
					this.aLineaDatos.add("</tr>");
				}
				// Advanced once per element; MultiRegNuevaFilaTag can add more, so it may exceed
				// indice.
				this.nLinea++;
				this.oDatos = iter.next();
				if (this.id != null) {
					this.pageContext.setAttribute(this.id, this.oDatos);
				}
				if (this.idIndice != null) {
					// The counter exposed to the page holds the 1-based position of the element.
					this.pageContext.setAttribute(this.idIndice, new Contador(this.indice));
				}
				nReturn = EVAL_BODY_BUFFERED;
			}
		}
		return nReturn;
	}

	public int doEndTag() throws JspTagException {
		JspWriter out;
		Iterator<String> oLinea = null;
		String cLinea = null;
		try {
			// The last row (if any was opened) and the body are closed, then every buffered line
			// is printed in order.
			if (this.nLinea > 0) {
				this.aLineaDatos.add("</tr>");
			}
			this.aLineaDatos.add("</tbody>");
			out = this.pageContext.getOut();
			oLinea = this.aLineaDatos.iterator();
			while (oLinea.hasNext()) {
				cLinea = oLinea.next();
				out.println(cLinea);
			}
			return EVAL_PAGE;
		} catch(Exception e) {
			throw new JspTagException(e);
		}
	}

	private MultiRegGrupoTag grupoMR () {
		MultiRegGrupoTag oGrupoMR = (MultiRegGrupoTag) this.findAncestorWithClass(this, MultiRegGrupoTag.class);

		if (oGrupoMR == null) {
			// Falls back to the direct parent when no MultiRegGrupoTag is found among the
			// ancestors.
			oGrupoMR = (MultiRegGrupoTag) this.getParent();
		}
		return oGrupoMR;
	}

	protected void addHTMLDatos(String _textoDatos) {
		this.aLineaDatos.add(_textoDatos);
	}
	
	protected Object getDatos() {
		return this.oDatos;
	}
	
	/**
	 * Row number: it counts the elements shown and the rows MultiRegNuevaFilaTag adds inside them.
	 */
	protected int getNumeroLinea() {
		return this.nLinea;
	}

	protected void setNumeroLinea(int _linea) {
		this.nLinea = _linea;
	}
	
	protected int getNumeroColumna() {
		return this.nColumna;
	}

	protected void setNumeroColumna(int _columna) {
		this.nColumna = _columna;
	}

	protected String getClassNameDatos() {
		return this.classNameDatos;
	}

	public boolean isUsarEstilosParImpar() {
		return this.usarEstilosParImpar;
	}

	protected String getIdVentanaEnlace() {
		return this.idVentanaEnlace;
	}

	protected String getPaginaEnlace() {
		return this.paginaEnlace;
	}

	protected String getModoEnlace() {
		return this.modoEnlace;
	}

	protected String getTituloVentanaEnlace() {
		return this.tituloVentanaEnlace;
	}

	protected String getTitleEnlace() {
		return this.titleEnlace;
	}

	public void setTipoDato(String _tipoDato) {
		this.tipoDato = _tipoDato;
	}

	public void setColeccion(Collection<?> _coleccion) {
		this.coleccion = _coleccion;
	}

	public void setClassNameDatos(String _className) {
		this.classNameDatos = _className;
	}

	public void setRegistros(int _registros) {
		this.registros = _registros;
	}

	public void setUsarEstilosParImpar(boolean _usarEstilosParImpar) {
		this.usarEstilosParImpar = _usarEstilosParImpar;
	}

	public void setIdVentanaEnlace(String _idVentanaEnlace) {
		this.idVentanaEnlace = _idVentanaEnlace;
	}

	public void setPaginaEnlace(String _paginaEnlace) {
		this.paginaEnlace = _paginaEnlace;
	}

	public void setModoEnlace(String _modoEnlace) {
		this.modoEnlace = _modoEnlace;
	}

	public void setTituloVentanaEnlace(String _tituloVentanaEnlace) {
		// Both window texts are translated with Propiedad.traduce when set.
		this.tituloVentanaEnlace = Propiedad.traduce(_tituloVentanaEnlace, this.pageContext);
	}

	public void setTitleEnlace(String _titleEnlace) {
		this.titleEnlace = Propiedad.traduce(_titleEnlace, this.pageContext);
	}
}
