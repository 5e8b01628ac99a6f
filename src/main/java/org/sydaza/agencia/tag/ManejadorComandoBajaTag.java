package org.sydaza.agencia.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import org.sydaza.agencia.apoyo.Comando;
import org.sydaza.agencia.infra.Base;

/**
 * Esta clase cumple dos finalidades: crear una instancia o recuperarla,  * del atributo comando, de la petición. Y servir como clase 
 * base de las clase especializadas por acción: alta, modificación o baja. En el caso de baja
 * las acciones a realizar son:
 * <ul>
 *  <li> Realiza las operaciones necesarias para devolver la página tras
 *  realizar las acciones correspondientes.
 *       Esta versión del método puede simplemente procesar el método
 *       o también, puede procesar su contenido para realizar acciones
 *       anidadas.
 *  <li> Cierra la ventana ejecutando la función javascript de comprobación.
 * </ul>
 */
public class ManejadorComandoBajaTag extends ManejadorComandoAbstracto {
	
	private static final long serialVersionUID = -3204125354250068684L;

	// ------------------------------------------------------------------------------------ VARIABLES DE CLASE ------

		private static final char ACCION = 'B';

	// -------------------------------------------------------------------------------- MÉTODOS IMPLEMENTADOS ------
		
		
		@Override
		protected void procesaPostAccion() throws JspException {
			try {
					pageContext.getOut()
						.println("<html>".concat(Base.getNL()).concat("<head></head>")
								.concat(Base.getNL()).concat("<body>").concat(Base.getNL())
								.concat("<script type='text/javascript'>").concat(Base.getNL())
								.concat("  top.close();").concat(Base.getNL())
								.concat("</script>").concat(Base.getNL())
								.concat("</body>").concat(Base.getNL())
								.concat("</html>"));
			} catch (IOException e) {
				throw new JspException(e.getMessage());
			}
			try {
				pageContext.getOut().println(
				"<html>".concat(Base.getNL())
					   .concat("<head></head>")
					   .concat(Base.getNL())
					   .concat("<body>")
					   .concat(Base.getNL())
					   .concat("<script type='text/javascript'>")
					   .concat(Base.getNL())
					   .concat("  top.close();")
					   .concat(Base.getNL())
					   .concat("</script>")
					   .concat(Base.getNL())
					   .concat("</body>")
					   .concat(Base.getNL())
					   .concat("</html>"));
			} catch (IOException e) {
				throw new JspException(e.getMessage());
			}
		}

		@Override
		protected void procesaPostAccion(String _cadenaAprocesar) throws JspException {
			try {
				pageContext.getOut().println(_cadenaAprocesar);
			} catch (IOException e) {
				throw new JspException(e.getMessage());
			}
		}

		@Override
		protected boolean esAccionCorrecta() throws JspException {
			Comando comando = getComando(pageContext);
			comando.setAccion(accion);
			if (ACCION == accion) {
				return true;
			}
			return false;
		}
}
