package org.sydaza.dgtic.movil.firma;

/**
 * Excepción generada en el proceso de consulta del servicio o del
 * proceso en el servicio.
 * 
 */
public class ViafirmaException extends Exception {

	/** Serial por defecto. */
	private static final long serialVersionUID = 2189614934657286332L;

	/**
	 * Carries the message only. Use the other constructor to keep the cause.
	 */
	public ViafirmaException(final String message) {
		super(message);
	}

	public ViafirmaException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
