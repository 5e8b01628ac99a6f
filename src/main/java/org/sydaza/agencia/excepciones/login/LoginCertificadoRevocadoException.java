package org.sydaza.agencia.excepciones.login;

import org.sydaza.agencia.infra.MensajeFormateado;

/**
 * Se plantea la excepción cuando el certificado presentado por un usuario para entrar en la aplicación
 * está revocado.<br>
 * Se le facilita el nombre de la entidad que le ha revocado.
 *
 * <br><br>
 * Si se informa el nombre de la entidad como: <i>  "&"  </i> (u otra cadena que empiece por el carácter '&'),
 * se considera que ese carácter no corresponde al nombre de un objeto, sino a una entidad
 * totalmente abstracta (inexistente, sin diseñar, etc.)
 */
public class LoginCertificadoRevocadoException  extends LoginCertificadoException {

	private static final long serialVersionUID = 9209618554423037404L;

    protected static final String msgId="GENERR0004";
    /**
     * A '&'-prefixed name is replaced by "..", so "&" yields "Certificado revocado por ..." (the
     * final dot makes three). _nombre must not be null.
     */
    private static String altMsg(String _nombre){
        String cNombre= _nombre;
        if (!"".equals(_nombre)&&_nombre.charAt(0)=='&') cNombre="..";
        return new StringBuilder("Certificado revocado por ").append(cNombre).append(".").toString();
    }

    public LoginCertificadoRevocadoException(String _nombre){
        // The message argument keeps the raw name, '&' included.
        super(new MensajeFormateado(msgId, MensajeFormateado.dameArray(_nombre), altMsg(_nombre)));
    }
}
