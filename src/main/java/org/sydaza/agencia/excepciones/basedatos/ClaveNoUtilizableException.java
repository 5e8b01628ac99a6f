package org.sydaza.agencia.excepciones.basedatos;

import org.sydaza.agencia.infra.MensajeFormateado;

/**
 * Se plantea la excepción cuando una clave (primaria o alternativa) no está disponible
 * para su uso (crear un registro, usar para un borrado, etc.)
 *<br><br>
 * Si se informan los nombres de la entidad o la causa como: <i>  "&"  </i> (u otra cadena que empiece por ese carácter),
 * se considera que ese carácter no corresponde a un nombre, sino a una entidad o una causa totalmente abstracta (inexistente, sin diseñar, etc.)
 */
public class ClaveNoUtilizableException extends ClaveException {

	private static final long serialVersionUID = -8214385929113890182L;

    protected static final String msgId="GENERR0015";
    /**
     * Fallback text for msgId. entidad and causa must be non-null. A '&'-prefixed causa is
     * dropped, so ("&", 5, "&x") gives "Entidad identificada por 5 no es utilizable. ", trailing
     * space kept.
     */
    private static String altMsg(String _entidad, Object _clave, String _causa){
        String cEntidad= _entidad;
        String cCausa= _causa;
        if (!"".equals(cEntidad)&&cEntidad.charAt(0)=='&') cEntidad="Entidad identificada por";
        if (!"".equals(cCausa)&&cCausa.charAt(0)=='&') cCausa="";
        return new StringBuilder().append(cEntidad).append(' ').append(_clave).append(" no es utilizable. ").append(cCausa).toString();
    }

    /**
     * @param entidad Nombre o descripción del objeto que se está manejando cuando falla
     * @param clave   Clave que puede haber numerosos significados. Información útil para el usuario
     */
    public ClaveNoUtilizableException(String entidad, Object clave){
        this(entidad, clave, "");
    }

    /**
     * @param entidad Nombre o descripción del objeto que se está manejando cuando falla
     * @param clave   Clave que puede haber numerosos significados. Información útil para el usuario
     * @param causa   Causa del fallo
     */
    public ClaveNoUtilizableException(String entidad, Object clave, String causa){
        // causa reaches only the fallback text. The message arguments carry entidad and clave
        // alone.
        super(new MensajeFormateado(msgId, MensajeFormateado.dameArray(entidad,clave), altMsg(entidad,clave,causa)));
    }

    /**
     * @param entidad Nombre o descripción del objeto que se está manejando cuando falla
     * @param clave   Clave que puede haber numerosos significados. Información útil para el usuario
     * @param origen  Excepción que causa al levantar ésta
     */
    public ClaveNoUtilizableException(String entidad, Object clave, Throwable origen){
        // Delegates with an empty causa, so the text ends right after "no es utilizable. ".
        this(entidad, clave, "", origen);
    }

    /**
     * @param entidad Nombre o descripción del objeto que se está manejando cuando falla
     * @param clave   Clave que puede haber numerosos significados. Información útil para el usuario
     * @param causa   Causa del fallo
     * @param origen  Excepción que causa al levantar ésta
     */
    public ClaveNoUtilizableException(String entidad, Object clave, String causa, Throwable origen){
        super(new MensajeFormateado(msgId, MensajeFormateado.dameArray(entidad,clave), altMsg(entidad,clave,causa)), origen);
    }
}
