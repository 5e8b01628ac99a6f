package org.sydaza.agencia.infra;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Clase para la obtención de literales de mensajes contenidos en 
 * ficheros de recursos de tipo property.
 */
public class MensajeFormateado
{
	/**
	 * Carácter indicador de que el parámetro es un identificador de literal.
	 */
	public static final char idParametro = '&';

	/**
	 * Fichero de literales por defecto.
	 */
	public static final String ficheroRecursosDft = "literales";

	/**
	 * Id identificador del mensaje en el fichero de recursos.
	 */
	protected String id = null;
	/**
	 * Parámetros del mensaje.
	 */
	protected Object args[] = null;
	/**
	 * Literal para el mensaje en caso de que falte el fichero de recursos:
	 */
	protected String altMsg = null;

	/**
	 * Crea una instancia de MensajeFormateado.
	 * 
	 * @param id Identificador del mensaje en el fichero de recursos.
	 */
	public MensajeFormateado(String id)
	{
		setId(id);
	}

	/**
	 * Crea una instancia de MensajeFormateado.
	 * 
	 * @param id Identificador del mensaje en el fichero de recursos.
	 * @param altMsg Mensaje alternativo.
	 */
	public MensajeFormateado(String id, String altMsg)
	{
		setId(id);
		setAltMsg(altMsg);
	}

	/**
	 * Crea una instancia de MensajeFormateado.
	 * 
	 * @param id Identificador del mensaje en el fichero de recursos.
	 * @param args Parámetros de literal.
	 */
	public MensajeFormateado(String id, Object[] args)
	{
		setId(id);
		setArgs(args);
	}

	/**
	 * Guarda todos los datos del mensaje.
	 * 
	 * @param id Identificador del mensaje en el fichero de recursos.
	 * @param args Parámetros de literal.
	 * @param altMsg Mensaje alternativo.
	 */
	public MensajeFormateado(String id, Object[] args, String altMsg)
	{
		setId(id);
		setArgs(args);
		setAltMsg(altMsg);
	}
	
	/**
	 * Establece el identificador del mensaje.
	 * 
	 * @param _id Identificador del mensaje en el fichero de recursos.
	 */
	protected void setId(String _id)
	{
		id = _id;
	}

	/**
	 * Establece los argumentos del mensaje.
	 * 
	 * @param _args Parámetros de los mensajes.
	 */
	protected void setArgs(Object _args[])
	{
		// The array is kept by reference. format writes resolved literals into it, so the caller's
		// array changes too.
		args = _args;
	}

	/**
	 * Guarda el mensaje alternativo.
	 * 
	 * @param _altMsg Mensaje alternativo, en caso de que haya error de recuperación del mensaje del fichero de recursos.
	 */
	protected void setAltMsg(String _altMsg)
	{
		altMsg = _altMsg;
	}

	/**
	 * Formatea el mensaje.
	 * 
	 * @param _loc Specific locale.
	 * @param _cargador Clases instanciadas para cargar el fichero de recursos.
	 * @return Cadena formateada.
	 */
	protected String format(Locale _loc, ClassLoader _cargador)
	{
		// A null locale falls back to the default locale of the JVM.
		Locale loc = _loc;
		
		if (_loc == null)
		{
			loc = Locale.getDefault();
		}
		
		try
		{
			// A null class loader uses the two-argument getBundle. A missing bundle or key ends in
			// altMsg, which may itself be null.
			return _cargador == null ? format(ResourceBundle.getBundle(ficheroRecursosDft, loc)) :
				                       format(ResourceBundle.getBundle(ficheroRecursosDft, loc, _cargador));
		}
		catch (Exception e)
		{
			return altMsg;
		}
	}
	
	/**
	 * Formatea el mensaje con el fichero de recursos indicado.
	 * 
	 * @param ficheroRecursos Fichero de recursos.
	 * @return Cadena con el literal.
	 */
	protected String format(ResourceBundle ficheroRecursos)
	{
		// Without a bundle the alternative message is returned.
		if (ficheroRecursos == null) return altMsg;
		
		try
		{
			// Si hay algún parámetro que es identificador de literal,
			// recuperamos el valor de ese literal
			if (args != null)
			{
	            for (int nLen = args.length, i = 0; i < nLen; i++)
				{
					// An argument starting with '&' names a literal in the same bundle, e.g.
					// "&titulo" is replaced by the literal "titulo". The replacement stays in
					// args, so a later call does not resolve it again unless the new text also
					// starts with '&'.
					if (args[i] instanceof String       && 
						((String)args[i]).length() > 0  &&
                       ((String)args[i]).charAt(0) == idParametro)
					{
						args[i] = ficheroRecursos.getString(((String)args[i]).substring(1));
					}
				}
			}

			// Placeholders {0}, {1}, ... take args in order. Any failed lookup returns altMsg for
			// the whole message.
			return MessageFormat.format(ficheroRecursos.getString(id), args);
		}
		catch (Exception e)
		{
			return altMsg;
		}
	}

	/**
	 * Devuelve un mensaje localizado tomando el locale del sistema, según su
	 * literal de formato y argumentos.  Include lugares reservados al estilo de
	 * MessageFormat(Java).  Los literales incluirán las cadenas "{0}", "{1}" ...
	 * en el lugar que queramos que se inserten los parámetros.  Además, si queremos
	 * que un parámetro sea un identificador de literal, debemos incluir el carácter &
	 * (&amp;) como primer carácter de dicha cadena.
	 * 
	 * @return Mensaje localizado basado en un literal de formato y argumentos.
	 */
	public String getMessage()
	{
		// Every getMessage and getLocalizedMessage variant ends in one of the two format methods.
		return getLocalizedMessage();
	}

	/**
	 * Devuelve un mensaje localizado tomando el locale del sistema, según su
	 * literal de formato y argumentos.  Include lugares reservados al estilo de
	 * MessageFormat(Java).  Los literales incluirán las cadenas "{0}", "{1}" ...
	 * en el lugar que queramos que se inserten los parámetros.  Además, si queremos
	 * que un parámetro sea un identificador de literal, debemos incluir el carácter &
	 * (&amp;) como primer carácter de dicha cadena.
	 * 
	 * @param cargador Clases instanciadas para cargar el fichero de recursos.
	 * @return Mensaje localizado basado en un literal de formato y argumentos.
	 */
	public String getMessage(ClassLoader cargador)
	{
		return getLocalizedMessage(cargador);
	}
	
	/**
	 * Obtiene el mensaje localizado, según el fichero de recursos pasado.
	 * 
	 * @param ficheroRecursos Fichero de recursos previamente inicializado.
	 * @return Mensaje localizado.
	 */
	public String getMessage(ResourceBundle ficheroRecursos)
	{
		return getLocalizedMessage(ficheroRecursos);
	}

	/**
	 * Devuelve un mensaje localizado tomando el locale del sistema, según su
	 * literal de formato y argumentos.  Include lugares reservados al estilo de
	 * MessageFormat(Java).  Los literales incluirán las cadenas "{0}", "{1}" ...
	 * en el lugar que queramos que se inserten los parámetros.  Además, si queremos
	 * que un parámetro sea un identificador de literal, debemos incluir el carácter &
	 * (&amp;) como primer carácter de dicha cadena.
	 * 
	 * @return Mensaje localizado basado en un literal de formato y argumentos.
	 */
	public String getLocalizedMessage()
	{
		return format(null, null);
	}

	/**
	 * Obtiene el mensaje localizado basado en un literal de formato y argumentos.
	 * Include lugares reservados al estilo de MessageFormat(Java).
	 * 
	 * @param cargador Clases instanciadas para cargar el fichero de recursos.
	 * @return Mensaje de localizado basado en un literal de formato y argumentos.
	 */
	public String getLocalizedMessage(ClassLoader cargador)
	{
		return format(null, cargador);
	}

	/**
	 * Obtiene el mensaje localizado basado en un literal de formato y argumentos,
	 * según el locale pasado.  Include lugares reservados al estilo de
	 * MessageFormat(Java).
	 * 
	 * @param loc Specific locale.
	 * @return Mensaje localizado.
	 */
	public String getLocalizedMessage(Locale loc)
	{
		return format(loc, null);
	}
	
	/**
	 * Obtiene el mensaje localizado basado en un literal de formato y argumentos,
	 * según el locale y el cargador pasados.  Include lugares reservados al estilo de
	 * MessageFormat(Java).
	 * 
	 * @param loc Specific locale.
	 * @param cargador Clases instanciadas para cargar el fichero de recursos.
	 * @return Mensaje localizado.
	 */
	public String getLocalizedMessage(Locale loc, ClassLoader cargador)
	{
		return format(loc, cargador);
	}
	
	/**
	 * Obtiene el mensaje localizado, según el fichero de recursos pasado.
	 * 
	 * @param ficheroRecursos Fichero de recursos previamente inicializado.
	 * @return Mensaje localizado.
	 */
	public String getLocalizedMessage(ResourceBundle ficheroRecursos)
	{
		return format(ficheroRecursos);
	}

	/**
	 * Crea un array de parámetros de tamaño 1.
	 * 
	 * @param par1 Parámetro 1.
	 * @return Array con 1 parámetro.
	 */
	public static Object[] dameArray(Object par1)
	{
		// Builds the args array for the constructors that take Object[].
		Object oTra[]  = {par1};
		
		return oTra;
	}

	/**
	 * Crea un array de parámetros de tamaño 2.
	 * 
	 * @param par1 Parámetro 1.
	 * @param par2 Parámetro 2.
	 * @return Array con 2 parámetros.
	 */
	public static Object[] dameArray(Object par1,
			                         Object par2)
	{
		Object oTra[]  = {par1,
						  par2};
		
		return oTra;
	}
	
	/**
	 * Crea un array de parámetros de tamaño 3.
	 * 
	 * @param par1 Parámetro 1.
	 * @param par2 Parámetro 2.
	 * @param par3 Parámetro 3.
	 * @return Array con 3 parámetros.
	 */
	public static Object[] dameArray(Object par1,
                                     Object par2,
                                     Object par3)
	{
		Object oTra[]  = {par1,
						  par2,
						  par3};
		
		return oTra;
	}
	
	/**
	 * Añade el carácter de sustitución de variable de mensaje ('&' por defecto ) a un identificador de mensaje.
	 * 
	 * @param idMsg Identificador de mensaje, basado en el fichero de literales.
	 * @return Cadena identificador de mensaje, preparada para el Link en las variables de inicialización del script.
	 */
	public static String dameVariableSustitucion(String idMsg)
	{
		// E.g. "error.campo" gives "&error.campo", which format then resolves as a literal.
		return idParametro + idMsg;
	}

}
