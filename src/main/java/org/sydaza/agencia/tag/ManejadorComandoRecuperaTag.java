package org.sydaza.agencia.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import org.sydaza.agencia.apoyo.Comando;

/**
 * Esta clase cumple dos finalidades: crear una instancia o recuperarla,  * del atributo comando, de la petición. Y servir como clase 
 * base de las clase especializadas por acción: alta, modificación o baja. En el caso de <b>Recupera</b>
 * las acciones a realizar son:
 * <ul>
 *  <li> Realiza las operaciones necesarias para devolver la página tras
 *  realizar las acciones correspondientes.
 *       Esta versión del método puede simplemente procesar el método
 *       o también, puede procesar su contenido para realizar acciones
 *       anidadas.
 * </ul>
 */
public class ManejadorComandoRecuperaTag extends ManejadorComandoAbstracto {

	private static final long serialVersionUID = 5746425423479113898L;

	// ------------------------------------------------------------------------------------ VARIABLES DE CLASE ------

	private static final char ACCION = 'R';

	// --------------------------------------------------------------------------------------------------- HEREDADAS

	@Override
	protected boolean esAccionCorrecta () throws JspException {
		Comando comando = getComando(pageContext);
		comando.setAccion(accion);
		if (ACCION==accion) {
			return true;
		}
		return false;
	}

	@Override
	protected void procesaPostAccion () {
		/* No hay nada que realizar en la recuperación */
	}

	@Override
	protected void procesaPostAccion (String _cadenaAprocesar) throws JspException {
		try {
			pageContext.getOut().println(_cadenaAprocesar);
		} catch (IOException e) {
			throw new JspException(e.getMessage());
		}
	}
}
