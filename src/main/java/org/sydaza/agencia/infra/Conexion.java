/*
 * Contract for a database connection wrapper covering statement preparation, transaction control
 * and closing, with SinError variants that declare no SQLException. CONEXION_BD and CONEXION_DS
 * are two connection kind codes.
 */
package org.sydaza.agencia.infra;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface Conexion {

	public static final int CONEXION_BD = 1;
	public static final int CONEXION_DS = 2;

	public Connection getConnection();

	public PreparedStatement prepareStatement(String _sql) throws SQLException;

	public CallableStatement prepareCall(String _procedure) throws SQLException;

	public void commit() throws SQLException;

	public void commitSinError();

	public void rollback() throws SQLException;

	public void rollbackSinError();

	public void close() throws SQLException;

	public void closeSinError();

	public boolean isClosed();
}
