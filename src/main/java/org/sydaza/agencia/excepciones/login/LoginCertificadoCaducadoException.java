package org.sydaza.agencia.excepciones.login;

import org.sydaza.agencia.infra.MensajeFormateado;

/**
 * Se plantea la excepción cuando el certificado presentado por un usuario para entrar en la aplicación
 * ha caducado (ha pasado la fecha de caducidad)
 */
public class LoginCertificadoCaducadoException extends LoginCertificadoException {

	private static final long serialVersionUID = 6481918215706424762L;

    protected static final String msgId="GENERR0001";
    private static String altMsg(){
        return "Certificado caducado.";
    }

    /**
     * Uses this class's own msgId, which hides the one declared in LoginCertificadoException.
     */
    public LoginCertificadoCaducadoException(){
        super(new MensajeFormateado(msgId, altMsg()));
    }

    /**
     * Takes the caller's reason instead, bypassing this class's msgId and fallback text.
     */
    public LoginCertificadoCaducadoException(String razon){ super(razon); }
}
