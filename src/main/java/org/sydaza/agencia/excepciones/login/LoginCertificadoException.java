package org.sydaza.agencia.excepciones.login;

import org.sydaza.agencia.infra.MensajeFormateado;

/**
 * Se plantea la excepción cuando el certificado presentado por un usuario para entrar en la aplicación
 * tiene algún error. Se le facilita un mensaje genérico, aunque se puede informar uno más específico.
 */
public class LoginCertificadoException extends LoginException {

	private static final long serialVersionUID = 9213627162132850784L;

    /**
     * Each subclass redeclares msgId. A static field is not overridden, so every constructor uses
     * the id of the class it is written in.
     */
    protected static final String msgId="GENERR0002";
    private static String altMsg(){
        return "Error en el certificado.";
    }

    public LoginCertificadoException(){
        super(new MensajeFormateado(msgId, altMsg()));
    }

    public LoginCertificadoException(MensajeFormateado msg){ super(msg); }
    public LoginCertificadoException(String razon){ super(razon); }
}
