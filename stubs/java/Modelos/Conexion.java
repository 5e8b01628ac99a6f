/*
 * Sustituto (stubs/) de Modelos.Conexion, la conexión del marco anterior que no se puede
 * obtener; solo Alias400 la usa, a través de prepareStatement.
 */
package Modelos;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface Conexion {

	public PreparedStatement prepareStatement(String _sql) throws SQLException;
}
