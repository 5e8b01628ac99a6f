/*
 * Login failure for an unknown or wrong user name, whose only constructor hands message id
 * GENERR0007 and its fallback text to LoginException.
 */
package org.sydaza.agencia.excepciones.login;

import org.sydaza.agencia.infra.MensajeFormateado;

public class LoginUsuarioIncorrectoException extends LoginException {

	private static final long serialVersionUID = 8249495715658314668L;

    protected static final String msgId="GENERR0007";
    private static String altMsg(){
        return "Usuario incorrecto.";
    }

    public LoginUsuarioIncorrectoException(){
        super(new MensajeFormateado(msgId, altMsg()));
    }
}
