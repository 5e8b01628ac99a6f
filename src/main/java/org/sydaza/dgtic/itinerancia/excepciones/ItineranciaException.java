package org.sydaza.dgtic.itinerancia.excepciones;

/**
 * Excepción generada en el proceso de consulta del servicio o del
 * proceso en el servicio.
 * 
 */
public class ItineranciaException extends Exception {

	/** Serial por defecto. */
	private static final long serialVersionUID = 2186121908478138887L;

	/**
	 * When thrown from ItineranciaCliente, the message carries the HTTP status and the response
	 * body.
	 */
	public ItineranciaException(final String message) {
		super(message);
	}

	public ItineranciaException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
