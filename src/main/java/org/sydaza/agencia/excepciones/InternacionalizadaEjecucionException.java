package org.sydaza.agencia.excepciones;

import java.util.Locale;
import java.util.ResourceBundle;

import org.sydaza.agencia.infra.MensajeFormateado;

/**
 * Clase base de las excepciones de ejecución del Framework.<br/>
 * Heredan de "RuntimeException".
 * 
 * 
 */
public class InternacionalizadaEjecucionException extends RuntimeException implements
    Internacionalizada {

	/**
	 * Numero de serie por defecto.
	 */
	private static final long serialVersionUID = 2600233492650409821L;

	/**
	 * Mensaje formateado directamente.
	 */
	protected MensajeFormateado mensa = null;

	/**
	 * Constructor anodino.
	 */
	public InternacionalizadaEjecucionException() {
	}

	/**
	 * Constructor.
	 * 
	 * @param razon
	 *            La razon de la excepcion.
	 */
	public InternacionalizadaEjecucionException(String razon) {
		// razon becomes the Throwable detail message, and it is used only while mensa stays null.
		super(razon);
	}

	/**
	 * Constructor.
	 * 
	 * @param mensa
	 *            Objeto con el mensaje internacionalizado de la excepcion.
	 */
	public InternacionalizadaEjecucionException(MensajeFormateado mensa) {
		// No razon is passed, so the detail message is null and every getter depends on mensa.
		setMensa(mensa);
	}

	/**
	 * Define el mensaje internacionalizado de la excepcion
	 * 
	 * @param _mensa
	 *            Un objeto de tipo "MensajeFormateado".
	 */
	protected void setMensa(MensajeFormateado _mensa) {
		this.mensa = _mensa;
	}

	/**
	 * Devuelve el mensaje formateado global, o el mensaje de la excepcion si
	 * no existe.
	 * 
	 * @return Una cadena con el mensaje.
	 */
	@Override
	public String getMessage() {
		// When mensa is set, it always takes precedence over the detail message.
		return (mensa != null) ? mensa.getMessage() : super.getMessage();
	}

	/**
	 * Devuelve el mensaje formateado global con un cargador de clases para los
	 * recursos, o el mensaje de la excepcion si no existe.
	 * 
	 * @return Una cadena con el mensaje.
	 */
	@Override
	public String getMessage(ClassLoader cargador) {
		// Without mensa, the loader is ignored and the plain detail message is returned.
		return (mensa != null) ? mensa.getMessage(cargador) : super.getMessage();
	}

	/**
	 * Devuelve el mensaje formateado global apuntando a un conjunto de
	 * recursos, o el mensaje de la excepcion si no existe.
	 * 
	 * @return Una cadena con el mensaje.
	 */
	@Override
	public String getMessage(ResourceBundle ficheroRecursos) {
		return (mensa != null) ? mensa.getMessage(ficheroRecursos) : super.getMessage();
	}

	/**
	 * Devuelve el mensaje formateado local, o el mensaje local de la excepcion
	 * si no existe.
	 * 
	 * @return Una cadena con el mensaje.
	 */
	@Override
	public String getLocalizedMessage() {
		return (mensa != null) ? mensa.getLocalizedMessage() : super.getLocalizedMessage();
	}

	/**
	 * Devuelve el mensaje formateado local con un cargador de clases para los
	 * recursos, o el mensaje local de la excepcion si no existe.
	 * 
	 * @return Una cadena con el mensaje.
	 */
	@Override
	public String getLocalizedMessage(ClassLoader cargador) {
		return (mensa != null) ? mensa.getLocalizedMessage(cargador) : super.getLocalizedMessage();
	}

	/**
	 * Devuelve el mensaje formateado local con un objeto "Locale" (el locale
	 * que se desee), o el mensaje local de la excepcion si no existe.
	 * 
	 * @param loc
	 *            (Opcional) Un objeto "Locale".
	 * @return Una cadena con el mensaje.
	 */
	@Override
	public String getLocalizedMessage(Locale loc) {
		// Without mensa, the Locale is ignored. The fallback is Throwable's localized message,
		// which by default equals getMessage().
		return (mensa != null) ? mensa.getLocalizedMessage(loc) : super.getLocalizedMessage();
	}

	/**
	 * Devuelve el mensaje formateado local con un objeto "Locale" (el locale
	 * que se desee) y un cargador de clases para los recursos, o el mensaje
	 * local de la excepcion si no existe.
	 * 
	 * @param loc
	 *            (Opcional) Un objeto "Locale".
	 * @return Una cadena con el mensaje.
	 */
	@Override
	public String getLocalizedMessage(Locale loc, ClassLoader cargador) {
		// Without mensa, both the Locale and the loader are ignored.
		return (mensa != null) ? mensa.getLocalizedMessage(loc, cargador) : super.getLocalizedMessage();
	}

	/**
	 * Devuelve el mensaje local apuntando a un conjunto de recursos, o el
	 * mensaje local de la excepcion si no existe.
	 * 
	 * @return Una cadena con el mensaje.
	 */
	@Override
	public String getLocalizedMessage(ResourceBundle ficheroRecursos) {
		return (mensa != null) ? mensa.getLocalizedMessage(ficheroRecursos) : super.getLocalizedMessage();
	}

}
