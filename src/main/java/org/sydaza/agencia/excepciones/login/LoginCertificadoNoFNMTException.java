/*
 * Certificate error for a certificate not issued by the FNMT.
 */
package org.sydaza.agencia.excepciones.login;

import org.sydaza.agencia.infra.MensajeFormateado;

public class LoginCertificadoNoFNMTException extends LoginCertificadoException {

	private static final long serialVersionUID = 481204321096071514L;

    /**
     * Hides the parent's GENERR0002, so the no-argument constructor reports GENERR0003 with its
     * own fallback text.
     */
    protected static final String msgId="GENERR0003";
    private static String altMsg(){
        return "Certificado no emitido por la FNMT.";
    }

    public LoginCertificadoNoFNMTException(){
        super(new MensajeFormateado(msgId, altMsg()));
    }

    /**
     * Passes the caller's reason text to the parent instead of a formatted message.
     */
    public LoginCertificadoNoFNMTException(String razon){ super(razon); }
}
