/*
 * Implements Conexion by delegating each call to the protected cnx, which a subclass such as
 * ConexionBD must set; until then every method except getConnection, which returns null, fails
 * with a NullPointerException. The SinError methods call their throwing counterparts and discard
 * any SQLException.
 */
package org.sydaza.agencia.infra;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ConexionAbstracta implements Conexion {
	protected Connection cnx = null;

	public void close() throws SQLException {
		cnx.close();
	}

	public void closeSinError() {
		try {
			close();
		} catch (SQLException e) {
			// No controlamos
		}
	}

	public void commit() throws SQLException {
		cnx.commit();
	}

	public void commitSinError() {
		try {
			commit();
		} catch (SQLException e) {
			// No controlamos
		}
	}

	public boolean isClosed() {
		boolean lCerrada = false;

		try {
			// If the driver throws during the check, the connection is reported as open, false.
			lCerrada = cnx.isClosed();
		} catch (SQLException e) {
			// No controlamos
		}
		return lCerrada;
	}

	public CallableStatement prepareCall(String _procedure)
			throws SQLException {
		return cnx.prepareCall(_procedure);
	}

	public PreparedStatement prepareStatement(String _sql) throws SQLException {
		return cnx.prepareStatement(_sql);
	}

	public void rollback() throws SQLException {
		cnx.rollback();
	}

	public void rollbackSinError() {
		try {
			rollback();
		} catch (SQLException e) {
			// No controlamos
		}
	}

	public Connection getConnection() {
		return cnx;
	}
}
