package org.sydaza.agencia.infra;

import Saicar.Infra.SesionVirtual;

import java.sql.SQLException;

import org.sydaza.agencia.excepciones.ErrorException;

/**
 * Factoria para crear objetos Conexion de distintos tipos.
 */
public class ConexionFactoria
{
	/**
	 * Crea una instancia Conexion, en función del tipo de conexión.
	 * 
	 * @param _tipoConexion tipo de conexión deseado.
	 * @param _usuario nombre de usuario de conexión a data source o base de datos.
	 * @param _pwd password de conexión a data source o base de datos.
	 * @param _bd Data source o URL de base de datos.
	 * @return Objeto de tipo Conexion.
	 * @throws org.sydaza.agencia.excepciones.ErrorException Excepción Generada
	 */
	public static Conexion getInstance(int _tipoConexion, String _usuario, String _pwd, String _bd)	throws ErrorException, SQLException
	{
		// All public overloads end in crearInstancia, so the type codes are handled in one place.
		return crearInstancia(_tipoConexion, _usuario, _pwd, _bd);
	}
	
	/**
	 * Crea una instancia Conexion, en función del tipo de conexión.
	 * 
	 * @param _tipoConexion tipo de conexión deseado.
	 * @param _sesionVirtual Datos de conexión (usuario, pwd y conexion) en sesión virtual
	 * @return Objeto de tipo Conexion
	 * @throws org.sydaza.agencia.excepciones.ErrorException Excepción Generada
	 */
	public static Conexion getInstance(int _tipoConexion, SesionVirtual _sesionVirtual) throws ErrorException, SQLException
	{
		// The session attributes "usuario", "pwd" and "basedatos" are cast to String. A value of
		// another type throws ClassCastException here.
		String usuario  = (String) _sesionVirtual.getAttribute("usuario");
		String pwd      = (String) _sesionVirtual.getAttribute("pwd");
		String baseDatos= (String) _sesionVirtual.getAttribute("basedatos");
		
		return crearInstancia(_tipoConexion, usuario, pwd, baseDatos);
	}
	
	/**
	 * Crea una instancia Conexion, en función del tipo de conexión, sin usuario ni contraseña
	 * 
	 * @param _tipoConexion tipo de conexión deseado.
	 * @param _bd Data source o URL de base de datos.
	 * @return Objeto de tipo Conexion.
	 * @throws org.sydaza.agencia.excepciones.ErrorException Excepción Generada
	 */
	public static Conexion getInstance(int _tipoConexion, String _bd) throws ErrorException, SQLException
	{
		// With null user and password, the connection takes the default configuration. ConexionDS,
		// for example, then calls getConnection() without arguments.
		return crearInstancia(_tipoConexion, null, null, _bd);
	}
	
	/**
	 * Crea una instancia Conexion, en función del tipo de conexión.
	 * 
	 * @param _tipoConexion tipo de conexión deseado (1 base de datos / 2 datasource).
	 * @param _usuario nombre de usuario de conexión a data source o base de datos.
	 * @param _pwd password de conexión a data source o base de datos.
	 * @param _bd Data source o URL de base de datos.
	 * @return Objeto de tipo Conexion.
	 * @throws org.sydaza.agencia.excepciones.ErrorException Excepción Generada
	 */
	private static Conexion crearInstancia(int _tipoConexion, String _usuario, String _pwd, String _bd)	throws ErrorException, SQLException
	{
		Conexion cnx = null;
		
		// 1 builds a ConexionBD and 2 a ConexionDS. Any other code returns null without an
		// exception, so callers must check the result.
		switch (_tipoConexion)
		{
			case Conexion.CONEXION_BD: cnx = new ConexionBD(_usuario, _pwd, _bd);
		               break;
			case Conexion.CONEXION_DS: cnx = new ConexionDS(_usuario, _pwd, _bd);
						break;
		}
	
		return cnx;
	}
}
