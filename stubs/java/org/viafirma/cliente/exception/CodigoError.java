/*
 * Sustituto (stubs/) de org.viafirma.cliente.exception.CodigoError, del cliente de Viafirma, que
 * no se puede obtener: el error con que la plataforma termina una operación.
 */
package org.viafirma.cliente.exception;

public class CodigoError {

	private final String mensaje;

	public CodigoError(String _mensaje) {
		this.mensaje = _mensaje;
	}

	public String getMensaje() {
		return mensaje;
	}
}
