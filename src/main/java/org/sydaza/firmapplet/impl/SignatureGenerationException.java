package org.sydaza.firmapplet.impl;

/**
 * Error en la generación de una firma. Es la base de los errores de cada formato (CMS, PDF, XML).
 */
public class SignatureGenerationException extends Exception {

	private static final long serialVersionUID = -2918473650120485617L;

	public SignatureGenerationException() {
		super();
	}

	public SignatureGenerationException(String _mensaje) {
		super(_mensaje);
	}

	public SignatureGenerationException(String _mensaje, Throwable _causa) {
		super(_mensaje, _causa);
	}

	public SignatureGenerationException(Throwable _causa) {
		super(_causa);
	}
}
