/*
 * Failure for a user who is not connected, whose only constructor hands message id GENERR0008 and
 * its fallback text to LoginException.
 */
package org.sydaza.agencia.excepciones.login;

import org.sydaza.agencia.infra.MensajeFormateado;

public class LoginUsuarioNoConectadoException extends LoginException {

	private static final long serialVersionUID = -2770288322290673626L;

    protected static final String msgId="GENERR0008";
    private static String altMsg(){
        return "Usuario no conectado.";
    }

    public LoginUsuarioNoConectadoException(){
        super(new MensajeFormateado(msgId, altMsg()));
    }
}
