/*
 * Common parent for entity key exceptions: both constructors take a prepared MensajeFormateado and
 * pass it to ErrorException, and the second one also keeps the causing exception.
 */
package org.sydaza.agencia.excepciones.basedatos;

import org.sydaza.agencia.excepciones.ErrorException;
import org.sydaza.agencia.infra.MensajeFormateado;

/**
 * Cualquier excepción relacionada con claves de entidades.
 */
public class ClaveException extends ErrorException {

	private static final long serialVersionUID = 8733345599302077763L;

    public ClaveException(MensajeFormateado msg) {
        super(msg);
    }

    public ClaveException(MensajeFormateado msg, Throwable origen) {
        super(msg, origen);
    }
}
