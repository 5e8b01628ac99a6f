package org.sydaza.agencia.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import org.sydaza.agencia.apoyo.Comando;
import org.sydaza.agencia.infra.Base;

/**
 * <p> Crear una instancia o recuperarla, del atributo comando de la petición.
 * Y sevir como clase base de las clase especializadas por acción: alta,
 * modificación, baja ... Las acciones a realizar son las siguientes:
 * <ul>
 *  <li> Realiza las operaciones necesarias para devolver la página tras
 *  realizar las acciones correspondientes.
 *       Esta versión del método puede simplemente procesar el método
 *       o también, puede procesar su contenido para realizar acciones
 *       anidadas.
 *  <li> Cierra la ventana ejecutando la función javascript de comprobación.
 * </ul>
 * </p>
 */
public class ManejadorComandoModificacionTag extends ManejadorComandoAbstracto {

	// --------------------------------------------------------------------------------------------------- VARIABLES CLASE

		private static final long serialVersionUID = -4761866570175726778L;
		private static final char ACCION = 'M';			// Tipo de acción.

	// ClASE EXTERIOR ======================================================================================= SERVICIOS
		/**
		 *  Realiza las operaciones necesarias para devolver la página tras
		 *  realizar las acciones correspondientes.
		 *
		 *  Cierra la ventana ejecutando la función javascript de comprobación.
		 * 
		 */
		@Override
		protected void procesaPostAccion() throws JspException {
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

	// --------------------------------------------------------------------------------------------------- HEREDADAS

		/**
		 * Imprime el texto pasado por parámetro.
		 * @param _cadenaAprocesar  La petición elaborada.
		 */
		@Override
		protected void procesaPostAccion(String _cadenaAprocesar) throws JspException {
			try {
				pageContext.getOut().println(_cadenaAprocesar);
			} catch (IOException e) {
				throw new JspException(e.getMessage());
			}
		}

		/**
		 * Retorna true si la acción actual fijada en la petición es igual al tipo determinado en la clase.
		 */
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
