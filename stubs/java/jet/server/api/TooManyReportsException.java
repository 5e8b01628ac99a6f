/*
 * Sustituto (stubs/) de jet.server.api.TooManyReportsException, del API cliente del servidor de
 * informes JReport, que no se puede obtener: el servidor no admite más informes a la vez. No
 * hereda de RptServerException (Informe las captura por separado).
 */
package jet.server.api;

/**
 * El servidor de informes tiene demasiados informes en curso.
 */
public class TooManyReportsException extends Exception {

	private static final long serialVersionUID = 1L;

	public TooManyReportsException(String _mensaje) {
		super(_mensaje);
	}
}
