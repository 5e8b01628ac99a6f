package org.sydaza.agencia.excepciones.login;

import org.sydaza.agencia.excepciones.InternacionalizadaException;
import org.sydaza.agencia.infra.MensajeFormateado;

/**
 * Se plantea la excepción cuando el usuario se ha equivocado al realizar el login.
 * Se le muestra un mensaje genérico.
 */
public class LoginException extends InternacionalizadaException {

	private static final long serialVersionUID = 3435636024709584351L;

    protected static final String msgId="GENERR0010";
    private static String altMsg(){
        return "Usuario y/o Contraseña incorrectos.";
    }

    /**
     * Generic text that does not say whether the user or the password was wrong.
     */
    public LoginException(){
        super(new MensajeFormateado(msgId, altMsg()));
    }

    public LoginException(MensajeFormateado mensa){
        super(mensa);
    }

    /**
     * Passes the reason straight to the parent without msgId, unlike the other constructors.
     */
    public LoginException(String razon){ super(razon); }
}
