package org.sydaza.agencia.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.apoyo.Comando;
import org.sydaza.agencia.excepciones.AnidadaException;

/**
 * <p> Esta clase cumple dos finalidades: crear una instancia o recuperarla, del atributo comando, de la petición. Y servir como clase
 * base de las clase especializadas por acción: alta, modificación, baja... </p>
 */
public abstract class ManejadorComandoAbstracto extends TagSupport {

	private static final long serialVersionUID = -5839471131521667006L;

	// ------------------------------------------------------------------------------------ VARIABLES DE CLASE ------

	protected static final String ATTR_COMANDO = Comando.class.getName();
	protected char          accion = (char) 0;
	String                  cadenaAprocesar  = null;

	// --------------------------------------------------------------------------------------- MÉTODOS DE CLASE ------

	/**
	 * Creación de una nueva instancia o recuperación de la existente.
	 */
	protected static Comando getComando (PageContext pageContext) throws JspException {
		Comando comando = null;
		try {
			comando = (Comando) pageContext.getRequest().getAttribute(ATTR_COMANDO);
			if (comando==null) {
				comando = new Comando(pageContext.getRequest());
				pageContext.getRequest().setAttribute(ATTR_COMANDO, comando);
			}
			return comando;
		} catch (AnidadaException e) {
			throw new JspException(e.getMessage());
		}
	}

	/**
	 * El tipo de retorno es condicional y se indica al final del método.
	 */
	@Override
	public int doStartTag () throws JspException {
		int nResul = EVAL_BODY_INCLUDE;

		if (!esAccionCorrecta()) {
			nResul = SKIP_BODY;
		} else if (cadenaAprocesar==null) {
			procesaPostAccion();
		} else {
			procesaPostAccion(cadenaAprocesar);
		}
		return nResul;
	}

	// --------------------------------------------------------------------------------------------- MÉTODOS ABST. ------

	/**
	 * Método abstracto, implementado por cada subclase según el tipo de acción a ejecutar.
	 * @throws JspException
	 */
	protected abstract void procesaPostAccion () throws JspException;

	/**
	 * Método abstracto, implementado por cada subclase según el tipo de acción a ejecutar.
	 * @throws JspException silencioso
	 */
	protected abstract void procesaPostAccion (String _cadenaAprocesar) throws JspException;

	/**
	 * Debe definirse en cada subclase, y se utiliza para filtrar el 
	 * tipo de acción a ejecutar.
	 * @throws JspException silencioso
	 */
	protected abstract boolean esAccionCorrecta () throws JspException;

	// ------------------------------------------------------------------------------------------ MÉTODOS INSTANCIA------

	/**
	 * Tipo de acción a realizar. Este valor debe coincidir con el contemplado en {@link #esAccionCorrecta()}.
	 * Esta debe ser accedida desde cada subclase.
	 * @param _accion La acción a realizar.
	 */
	public void setAccion (char _accion) { accion = _accion; }

	/**
	 * Cadena a procesar y que es transferida a {@link #procesaPostAccion(String)}
	 * para que realice las acciones adecuadas para devolver la página una vez
	 * hayan realizado las acciones correspondientes.
	 * @param _cadenaAprocesar - Cadena para ser procesada por las subclases.
	 */
	public void setCadenaAprocesar (final String _cadenaAprocesar) { cadenaAprocesar = _cadenaAprocesar; }
}
