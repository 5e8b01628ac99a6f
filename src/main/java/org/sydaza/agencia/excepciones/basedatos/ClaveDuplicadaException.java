package org.sydaza.agencia.excepciones.basedatos;

import org.sydaza.agencia.infra.MensajeFormateado;

/**
 * Se plantea la excepción cuando una clave (primaria o alternativa) está duplicada (ya existe).
 *<br><br>
 * Si se informa el nombre de la entidad como: <i>  "&"  </i> (u otra cadena que empiece por el carácter '&'),
 * se considera que ese carácter no corresponde al nombre de un objeto, sino a una entidad
 * totalmente abstracta (inexistente, sin diseñar, etc.)
 */
public class ClaveDuplicadaException extends ClaveException {

	private static final long serialVersionUID = 8768468887359213855L;

    protected static final String msgId="GENERR0011";
    /**
     * Fallback text used alongside msgId. An entidad starting with '&' is replaced, so ("&", 7)
     * gives "Entidad identificada por 7 ya existe.". entidad must not be null. A null clave is
     * allowed and is printed as "null".
     */
    private static String altMsg(String entidad, Object clave){
        if (!"".equals(entidad)&&entidad.charAt(0)=='&') entidad="Entidad identificada por";
        return new StringBuilder().append(entidad).append(" ").append(clave).append(" ya existe.").toString();
    }

    /**
     * @param entidad Nombre o descripción del objeto que se está manejando cuando falla
     * @param clave   Clave que puede haber numerosos significados. Información útil para el usuario
     */
    public ClaveDuplicadaException(String entidad, Object clave) {
        // The message arguments keep the raw entidad, leading '&' included. Only the fallback text
        // replaces it.
        super(new MensajeFormateado(msgId, MensajeFormateado.dameArray(entidad, clave), altMsg(entidad, clave)));
    }

    /**
     * @param entidad Nombre o descripción del objeto que se está manejando cuando falla
     * @param clave   Clave que puede haber numerosos significados. Información útil para el usuario
     * @param origen  Excepción que causa al levantar ésta
     */
    public ClaveDuplicadaException(String entidad, Object clave, Throwable origen) {
        super(new MensajeFormateado(msgId, MensajeFormateado.dameArray(entidad, clave), altMsg(entidad, clave)), origen);
    }
}
