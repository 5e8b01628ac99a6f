package org.sydaza.ejemplo;

import java.sql.SQLException;

import org.sydaza.agencia.excepciones.ErrorException;
import org.sydaza.agencia.excepciones.login.LoginException;
import org.sydaza.agencia.excepciones.login.LoginPasswordIncorrectaException;
import org.sydaza.agencia.excepciones.login.LoginUsuarioIncorrectoException;
import org.sydaza.agencia.infra.Conexion;
import org.sydaza.agencia.infra.ConexionFactoria;
import org.sydaza.agencia.tag.LoginControl;
import org.sydaza.agencia.tag.LoginDatos;
import org.sydaza.agencia.tag.LoginValidar;
import org.sydaza.agencia.tag.Propiedades;

/**
 * Validación del acceso del ejemplo. El certificado y el directorio los comprueba LoginControl;
 * el usuario y la clave se comprueban abriendo con ellos una conexión a la base de datos del
 * ejemplo. Sin ninguna de las tres identificaciones no se admite el acceso.
 */
public class LoginValidarEjemplo implements LoginValidar {

	/** Dirección JDBC de la base de datos del ejemplo (ajuste "url" de basedatos.properties). */
	public static String getBaseDatos() {
		return new Propiedades("basedatos", LoginValidarEjemplo.class.getClassLoader()).getProperty("url");
	}

	public boolean preValidar(LoginDatos _datos) throws LoginException {
		return false;
	}

	public void postValidar(LoginDatos _datos, LoginException _lex) throws LoginException {
		if (_lex != null)
			throw _lex;
		String cTipoIden = (_datos.getTipoIden() == null) ? "" : _datos.getTipoIden();
		if ((LoginControl.IDEN_CE.equals(cTipoIden) && _datos.getDatosCertificado() != null)
				|| (cTipoIden.startsWith("NDS-") && _datos.getDatosLDAP() != null))
			return;
		if (!LoginControl.esTipoIden(cTipoIden, LoginControl.IDEN_UC))
			throw new LoginException();
		if (_datos.getUsuario() == null || "".equals(_datos.getUsuario().trim()))
			throw new LoginUsuarioIncorrectoException();
		if (_datos.getClave() == null || "".equals(_datos.getClave()))
			throw new LoginPasswordIncorrectaException();
		try {
			ConexionFactoria.getInstance(Conexion.CONEXION_BD, _datos.getUsuario(), _datos.getClave(), getBaseDatos()).close();
		} catch (SQLException e) {
			// 28000: usuario o clave no válidos; otro error no dice nada de la clave.
			if ("28000".equals(e.getSQLState()))
				throw new LoginPasswordIncorrectaException();
			throw new LoginException(e.getMessage());
		} catch (ErrorException e) {
			throw new LoginException(e.getMessage());
		}
	}
}
