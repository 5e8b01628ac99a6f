/*
 * Sustituto (stubs/) de jet.server.api.RptServerException, del API cliente del servidor de
 * informes JReport, que no se puede obtener: error del servidor al ejecutar o exportar un informe.
 */
package jet.server.api;

/**
 * Error del servidor de informes.
 */
public class RptServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public RptServerException(String _mensaje) {
		super(_mensaje);
	}
}
