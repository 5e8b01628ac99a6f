package org.sydaza.agencia.excepciones;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.ResourceBundle;

import org.sydaza.agencia.infra.MensajeFormateado;

/**
 * Clase base de las excepciones del Frameworl que debe usarse si es necesario
 * que mantengan su identidad internacional y que puedan portar una excepción
 * adicional.<br/>
 * Heredan de "InternacionalizadaException"
 * 
 */
public class AnidadaException extends InternacionalizadaException {

	/**
	 * Numero de serie por defecto.
	 */
	private static final long serialVersionUID = -6228697173795487618L;

	/**
	 * La exception anidada.
	 */
	protected Throwable origen = null;

	/**
	 * Constructor sin parametros.
	 */
	public AnidadaException() {
	}

	/**
	 * Constructor.
	 * 
	 * @param origen
	 *            La excepcion que produce esta.
	 */
	public AnidadaException(Throwable origen) {
		// Only the no-argument super constructor runs, so the own message is null and getMessage
		// falls back to origen. origen is kept apart from the Throwable cause, so getCause() stays
		// null.
		setOrigen(origen);
	}

	/**
	 * Constructor.
	 * 
	 * @param razon
	 *            La razon de la excepcion.
	 */
	public AnidadaException(String razon) {
		super(razon);
	}

	/**
	 * Constructor.
	 * 
	 * @param razon
	 *            La razon de la excepcion.
	 * @param origen
	 *            La excepcion que produce esta.
	 */
	public AnidadaException(String razon, Throwable origen) {
		super(razon);
		setOrigen(origen);
	}

	/**
	 * Constructor.
	 * 
	 * @param mensa
	 *            Objeto con el mensaje internacionalizado de la excepcion.
	 */
	public AnidadaException(MensajeFormateado mensa) {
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
	public AnidadaException(MensajeFormateado mensa, Throwable origen) {
		super(mensa);
		setOrigen(origen);
	}

	/**
	 * Define el origen de la excepcion
	 * 
	 * @param _origen
	 *            Un objeto de tipo Throwable o derivado.
	 */
	public void setOrigen(Throwable _origen) {
		this.origen = _origen;
	}

	/**
	 * Devuelve el origen de la excepcion
	 * 
	 * @return La excepcion que produce esta.
	 */
	public Throwable getOrigen() {
		return origen;
	}

	// ////////////////////////////////////////////////////////////////////
	// GET MESSAGE

	/**
	 * Devuelve el mensaje
	 * 
	 * @return
	 */
	@Override
	public String getMessage() {
		String mensaje = super.getMessage();
		// The own message (mensa or razon) always takes priority, and origen is consulted only
		// when it is null. An empty string still blocks the fallback.
		if ((mensaje == null) && (origen != null)) {
			mensaje = origen.getMessage();
		}
		return mensaje;
	}

	/**
	 * Devuelve el mensaje del recurso
	 * 
	 * @return
	 */
	@Override
	public String getMessage(ClassLoader cargador) {
		String mensaje = super.getMessage(cargador);
		if ((mensaje == null) && (origen != null)) {
			// An Internacionalizada origen is asked with the same loader. Any other Throwable
			// gives its plain message.
			if (origen instanceof Internacionalizada) {
				mensaje = ((Internacionalizada) origen).getMessage(cargador);
			} else {
				mensaje = origen.getMessage();
			}
		}
		return mensaje;
	}

	/**
	 * 
	 * Devuelve el mensaje del recurso
	 * 
	 * @return
	 */
	@Override
	public String getMessage(ResourceBundle ficheroRecursos) {
		String mensaje = super.getMessage(ficheroRecursos);
		if ((mensaje == null) && (origen != null)) {
			if (origen instanceof Internacionalizada) {
				mensaje = ((Internacionalizada) origen).getMessage(ficheroRecursos);
			} else {
				mensaje = origen.getMessage();
			}
		}
		return mensaje;
	}

	// ////////////////////////////////////////////////////////////////////
	// GET LOCAL MESSAGE

	/**
	 * Devuelve el mensaje local
	 * 
	 * @return
	 */
	@Override
	public String getLocalizedMessage() {
		String mensaje = super.getLocalizedMessage();
		// Throwable.getLocalizedMessage() returns getMessage(), which dispatches to this class. So
		// without mensa or razon, super may already yield origen's message.
		if ((mensaje == null) && (origen != null)) {
			mensaje = origen.getLocalizedMessage();
		}
		return mensaje;
	}

	/**
	 * Devuelve el mensaje local
	 * 
	 * @return
	 */
	@Override
	public String getLocalizedMessage(ClassLoader cargador) {
		String mensaje = super.getLocalizedMessage(cargador);
		if ((mensaje == null) && (origen != null)) {
			if (origen instanceof Internacionalizada) {
				mensaje = ((Internacionalizada) origen).getLocalizedMessage(cargador);
			} else {
				mensaje = origen.getLocalizedMessage();
			}
		}
		return mensaje;
	}

	/**
	 * Devuelve el mensaje local
	 * 
	 * @return
	 */
	@Override
	public String getLocalizedMessage(Locale loc) {
		String mensaje = super.getLocalizedMessage(loc);
		if ((mensaje == null) && (origen != null)) {
			if (origen instanceof Internacionalizada) {
				// The Locale is passed on only to an Internacionalizada origen. Others use their
				// own default localized message.
				mensaje = ((Internacionalizada) origen).getLocalizedMessage(loc);
			} else {
				mensaje = origen.getLocalizedMessage();
			}
		}
		return mensaje;
	}

	/**
	 * Devuelve el mensaje local
	 * 
	 * @return
	 */
	@Override
	public String getLocalizedMessage(Locale loc, ClassLoader cargador) {
		String mensaje = super.getLocalizedMessage(loc, cargador);
		if ((mensaje == null) && (origen != null)) {
			if (origen instanceof Internacionalizada) {
				mensaje = ((Internacionalizada) origen).getLocalizedMessage(loc, cargador);
			} else {
				mensaje = origen.getLocalizedMessage();
			}
		}
		return mensaje;
	}

	/**
	 * Devuelve el mensaje local del recurso
	 * 
	 * @return
	 */
	@Override
	public String getLocalizedMessage(ResourceBundle ficheroRecursos) {
		String mensaje = super.getLocalizedMessage(ficheroRecursos);
		if ((mensaje == null) && (origen != null)) {
			if (origen instanceof Internacionalizada) {
				mensaje = ((Internacionalizada) origen).getLocalizedMessage(ficheroRecursos);
			} else {
				mensaje = origen.getLocalizedMessage();
			}
		}
		return mensaje;
	}

	// ////////////////////////////////////////////////////////////////////
	/**
	 * Devuelve el texto original de la excepcion que produce esta.
	 * 
	 * @return Una cadena con el texto.
	 */
	public String getExtendedInfo() {
		// This always reads origen, whatever this exception's own message is, and returns null
		// without an origen.
		return origen != null ? origen.getMessage() : null;
	}

	/**
	 * Devuelve el texto original (local) de la excepcion que produce esta.
	 * 
	 * @return Una cadena con el texto.
	 */
	public String getExtendedLocalizedInfo() {
		return origen != null ? origen.getLocalizedMessage() : null;
	}

	/**
	 * Muestra el error por la consola de salida de errores.
	 */
	@Override
	public void printStackTrace() {
		// This goes through the PrintStream overload, so the origen trace follows this one.
		printStackTrace(System.err);
	}

	/**
	 * Muestra el error por el "escritor" que se le pasa.
	 */
	@Override
	public void printStackTrace(PrintWriter writer) {
		super.printStackTrace(writer);
		// origen is not the Throwable cause, so the standard trace omits it. It is appended here
		// after a separator.
		if (origen != null) {
			writer.println("Excepcion original ---------------------------------");
			origen.printStackTrace(writer);
		}
	}

	/**
	 * Muestra el error por el "flujo de salida" que se le pasa.
	 */
	@Override
	public void printStackTrace(PrintStream out) {
		super.printStackTrace(out);
		if (origen != null) {
			out.println("Excepcion original ---------------------------------");
			origen.printStackTrace(out);
		}
	}

}
