/*
 * Login failure for a blocked user, whose single constructor hands message id GENERR0006 and its
 * fallback text to LoginException.
 */
package org.sydaza.agencia.excepciones.login;

import org.sydaza.agencia.infra.MensajeFormateado;

public class LoginUsuarioBloqueadoException extends LoginException{

	private static final long serialVersionUID = -2098460217417105742L;

    protected static final String msgId="GENERR0006";
    private static String altMsg(){
        return "Usuario BLOQUEADO.";
    }

    public LoginUsuarioBloqueadoException(){
        super(new MensajeFormateado(msgId, altMsg()));
    }
}
