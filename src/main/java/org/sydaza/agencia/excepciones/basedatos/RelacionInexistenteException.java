/*
 * Key-not-found subtype for relations that only adds a distinct type, so message id GENERR0012 and
 * the '&' entity rule come from ClaveInexistenteException.
 */
package org.sydaza.agencia.excepciones.basedatos;

public class RelacionInexistenteException extends ClaveInexistenteException {

	private static final long serialVersionUID = -1219881909321454464L;

    public RelacionInexistenteException(String entidad, Object clave){
        super(entidad, clave);
    }

    public RelacionInexistenteException(String entidad, Object clave, Throwable origen){
        super(entidad, clave, origen);
    }
}
