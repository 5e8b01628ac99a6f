/*
 * Marks a referential integrity failure by wrapping the causing exception, which is passed
 * unchanged to AnidadaEjecucionException with no message of its own.
 */
package org.sydaza.agencia.excepciones.basedatos;

import org.sydaza.agencia.excepciones.AnidadaEjecucionException;

public class IntegridadReferencialIncorrectaException extends AnidadaEjecucionException {

	private static final long serialVersionUID = -4079519803005429722L;

    public IntegridadReferencialIncorrectaException(Throwable origen){
        super(origen);
    }
}
