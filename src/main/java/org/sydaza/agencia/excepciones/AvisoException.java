package org.sydaza.agencia.excepciones;

import org.sydaza.agencia.infra.MensajeFormateado;

/**
 * Clase base de los avisos del Frameworl.
 * 
 * Heredan de "AnidadaException"
 * 
 */
public class AvisoException extends AnidadaException {

	/**
	 * Numero de serie por defecto.
	 */
	private static final long serialVersionUID = -5618473398482475898L;

	/**
	 * Constructor sin parametros.
	 */
	public AvisoException() {
	}

	/**
	 * Constructor.
	 * 
	 * @param origen
	 *            La excepcion que produce esta.
	 */
	public AvisoException(Throwable origen) {
		// Every constructor delegates unchanged to AnidadaException. This class only adds a
		// separate checked type, which can be caught apart from ErrorException.
		super(origen);
	}

	/**
	 * Constructor.
	 * 
	 * @param mensaje
	 *            El mensaje de la excepcion.
	 */
	public AvisoException(String mensaje) {
		// mensaje becomes the Throwable detail message and takes priority over any origen in
		// getMessage.
		super(mensaje);
	}

	/**
	 * Constructor.
	 * 
	 * @param mensaje
	 *            El mensaje de la excepcion.
	 * @param origen
	 *            La excepcion que produce esta.
	 */
	public AvisoException(String mensaje, Throwable origen) {
		super(mensaje, origen);
	}

	/**
	 * Constructor.
	 * 
	 * @param mensa
	 *            Objeto con el mensaje internacionalizado de la excepcion.
	 */
	public AvisoException(MensajeFormateado mensa) {
		super(mensa);
	}

	/**
	 * Constructor.
	 * 
	 * @param mensa
	 *            Objeto con el mensaje internacionalizado de la excepcion.
	 * @param origen
	 *            La excepcion que produce esta.
	 */
	public AvisoException(MensajeFormateado mensa, Throwable origen) {
		super(mensa, origen);
	}

}
