/*
 * Login failure for a wrong password, raised only through the no-argument constructor, which hands
 * message id GENERR0005 and its fallback text to LoginException.
 */
package org.sydaza.agencia.excepciones.login;

import org.sydaza.agencia.infra.MensajeFormateado;

public class LoginPasswordIncorrectaException extends LoginException {

	private static final long serialVersionUID = -2595894946132290900L;

    protected static final String msgId="GENERR0005";
    private static String altMsg(){
        return "Contraseña incorrecta.";
    }

    public LoginPasswordIncorrectaException(){
        super(new MensajeFormateado(msgId, altMsg()));
    }
}
