/*
 * Opens a JDBC connection through DriverManager, from an explicit user, password and URL or from
 * the usuario, pwd and basedatos attributes of a SesionVirtual, and stores it in the inherited
 * cnx.
 */
package org.sydaza.agencia.infra;

import Saicar.Infra.SesionVirtual;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.sydaza.agencia.excepciones.ErrorException;

public class ConexionBD extends ConexionAbstracta {

	protected ConexionBD(final String _usuario, final String _pwd,
			final String _baseDatos) throws ErrorException, SQLException {
		super();

		setConexion(_usuario, _pwd, _baseDatos);
	}

	protected ConexionBD(SesionVirtual _sesionVirtual)
			throws ErrorException, SQLException {
		super();
		
		String usuario = (String) _sesionVirtual.getAttribute("usuario");
        String pwd = (String) _sesionVirtual.getAttribute("pwd");
        String baseDatos = (String) _sesionVirtual.getAttribute("basedatos");

		setConexion(usuario, pwd, baseDatos);
	}

	private void setConexion(final String _usuario, final String _pwd,
			final String _baseDatos) throws ErrorException, SQLException {

		// A null user is rejected with ErrorException GENERR0016 before any connection attempt;
		// the password is not checked.
		if (_usuario == null) {
			throw new ErrorException(new MensajeFormateado("GENERR0016",
					"Debe introducir el identificador de USUARIO."));
		}

		cnx = DriverManager.getConnection(_baseDatos, _usuario, _pwd);
		// Auto-commit is off, so nothing is persisted until commit is called on this connection.
		cnx.setAutoCommit(false);
	}
}
