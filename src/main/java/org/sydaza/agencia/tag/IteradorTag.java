package org.sydaza.agencia.tag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.sydaza.agencia.apoyo.Contador;

/**
 * Implementa el iterador para colecciones y añade una clase de la aplicación que lleva un contador.
 */
public class IteradorTag extends BodyTagSupport {

	private static final long serialVersionUID = 2490809771551337724L;

	/** Iterador de la colección	*/
	protected Iterator<?> iterador = null;

	/** Fuerza al TEI a que defina el tipo del objeto que va devolviendo */
	protected String type = null;
	
	/** Id del atributo que lleva un objeto de tipo <i>Contador</i> */
	protected String idIndice = "";
	
	/** Valor del indice de la coleccion */
	protected int indice = 0;
	
	/** Inicio */
	public IteradorTag() {
		super();
	}

	/**
	 * Establece la colección que se va a iterar.
	 * @param coleccion	Colección.
	 */
	public void setColeccion(Collection<?> coleccion) {
		// A null collection leaves no iterator, and an empty one gets its own empty iterator; either
		// way the body is skipped.
		iterador = (coleccion == null) ? null : ((coleccion.size() > 0) ? coleccion.iterator() : new ArrayList<Object>(0).iterator());
	}

	public void setType(String type) {
		this.type = type;
	}


	/**
	 * Define el id del atributo que contenrá el índice de la colección.
	 * @param idIndice Nombre del id del atributo de indice.
	 */
	public void setIdIndice(String idIndice) {
		// Resetting here makes the numbering restart at 1 whenever the index attribute is
		// assigned.
		this.indice = 0;
		this.idIndice = idIndice;
	}

	/** Inicio tag */
	public int doStartTag() throws JspException {

		// Without a collection, the body is never evaluated.
		if (iterador == null) {
			return SKIP_BODY;
		}

		return addNext(iterador);
	}

	/**
	 * Evaluamos todo el cuerpo si tenemos una referencia válida de la colección
	 */
	public int doAfterBody() throws JspTagException {
		return addNext(iterador);
	}

	/**
	 * Acaba el tag.
	 */
	public int doEndTag() throws JspTagException {
		try { // flush out body content
			if (bodyContent != null) {
				// The buffered output of all iterations reaches the page only here.
				bodyContent.writeOut(bodyContent.getEnclosingWriter());
			}
		} catch (IOException e) {
			throw new JspTagException("IO Error: " + e.getMessage());
		}
		return EVAL_PAGE;
	}

	/**
	 * Añade el objeto actual de la colección iterada y evalua el cuerpo del tag.
	 * Termina cuando no existen más elementos en la colección.
	 * @param iter Iterador de la colección.
	 * @return Constante de tipo 0 si ya no hay mas elementos o 2 para seguir iterando.
	 */
	protected int addNext(Iterator<?> iter) {
		if (iter.hasNext()) {
			// The current element replaces the previous one under the tag id.
			pageContext.setAttribute(this.id, iter.next());
			if (!"".equals(idIndice)){
				// The counter is 1-based, so the first element gets Contador(1).
				pageContext.setAttribute(idIndice, new Contador(++indice));
			}			
			// From doStartTag this value equals EVAL_BODY_BUFFERED, so every iteration is
			// collected in the body buffer.
			return EVAL_BODY_AGAIN;
		}
		else {
			return SKIP_BODY;
		}
	}
}
