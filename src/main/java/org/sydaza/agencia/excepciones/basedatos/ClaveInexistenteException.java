package org.sydaza.agencia.excepciones.basedatos;

import org.sydaza.agencia.infra.MensajeFormateado;

/**
 * Se plantea la excepción cuando una clave (primaria o alternativa) está inexistente.
 * Cuando se producen operaciones de lectura o borrado de un objeto de base de datos.
 *<br><br>
 * Si se informa el nombre de la entidad como: <i>  "&"  </i> (u otra cadena que empiece por el carácter '&'),
 * se considera que ese carácter no corresponde al nombre de un objeto, sino a una entidad
 * totalmente abstracta (inexistente, sin diseñar, etc.)
 */
public class ClaveInexistenteException extends ClaveException {

	private static final long serialVersionUID = -5622145925748740082L;

    protected static final String msgId="GENERR0012";
    /**
     * Fallback text for msgId. A '&'-prefixed entidad becomes "Entidad identificada por", so ("&",
     * 3) gives "Entidad identificada por 3 no existe.". Both arguments must be non-null, because
     * _clave is dereferenced through toString.
     */
    private static String altMsg(String _entidad, Object _clave){
        String cEntidad= _entidad;
        if (!"".equals(_entidad)&&_entidad.charAt(0)=='&') cEntidad="Entidad identificada por";
        return cEntidad.concat(" ").concat(_clave.toString()).concat(" no existe.");
    }

    /**
     * @param _entidad Nombre o descripción del objeto que se está manejando cuando falla
     * @param _clave   Clave que puede haber numerosos significados. Información útil para el usuario
     */
    public ClaveInexistenteException(String _entidad, Object _clave){
        // The raw _entidad, '&' included, goes into the message arguments. Only the fallback text
        // substitutes it.
        super(new MensajeFormateado(msgId, MensajeFormateado.dameArray(_entidad,_clave), altMsg(_entidad,_clave)));
    }

    /**
     * @param _entidad Nombre o descripción del objeto que se está manejando cuando falla
     * @param _clave   Clave que puede haber numerosos significados. Información útil para el usuario
     * @param _origen  Excepción que causa al levantar ésta
     */
    public ClaveInexistenteException(String _entidad, Object _clave, Throwable _origen){
        super(new MensajeFormateado(msgId, MensajeFormateado.dameArray(_entidad,_clave), altMsg(_entidad,_clave)), _origen);
    }
}
