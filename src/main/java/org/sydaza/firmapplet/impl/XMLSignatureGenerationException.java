package org.sydaza.firmapplet.impl;

/**
 * Clase que excepcionará en caso de fallo de generación de la firma.
 */

public class XMLSignatureGenerationException extends
		SignatureGenerationException {

	/**
	 * A fixed serial version keeps serialized instances readable across rebuilds of this class.
	 */
	private static final long serialVersionUID = 7653917290494525500L;

	/**
	 * Each constructor passes its arguments unchanged to the matching superclass constructor.
	 */
	public XMLSignatureGenerationException() {
		super();
	}

	public XMLSignatureGenerationException(String message) {
		super(message);
	}

	public XMLSignatureGenerationException(String message, Throwable cause) {
		super(message, cause);
	}

	public XMLSignatureGenerationException(Throwable cause) {
		super(cause);
	}

}
