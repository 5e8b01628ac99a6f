package org.sydaza.agencia.infra;

import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Clase para gestionar conexiones a servidor SQL con previa obtención
 * de los datos de la conexión a través de datasource de la aplicación.  Requiere
 * tener definido el datasource en el servidor de aplicaciones.
 */
public class ConexionDS extends ConexionAbstracta
{
	/**
	 * Both fields are static, so every ConexionDS shares one cached DataSource. A lookup under a
	 * different name replaces it for all later connections.
	 */
	private static DataSource ds_ = null;
	private static String nombreDS_ = null;
	
	/**
	 * Establece la conexión a base de datos, con nombre y
	 * contraseña.
	 * 
	 * @param _usuario Usuario para conectarse a BD.
	 * @param _pass Password para conectarse a BD.
	 * @param _ds Datasource al que conectarse.
	 */
	protected ConexionDS(String _usuario, String _pass, String _ds) throws SQLException
	{
		setConexion(_usuario, _pass, _ds);
	}
		
	/**
	 * Establece la conexión a base de datos, con
	 * configuración por defecto.
	 * 
	 * @param _ds Datasource al que conectarse.
	 */
	protected ConexionDS(String _ds) throws SQLException
	{
		setConexion(null, null, _ds);
	}

	/**
	 * Obtiene el datasource del contexto JNDI, si no se tiene ya.
	 * 
	 * @param _ds Datasource al que conectarse.
	 */
	private void init(String _ds)
	{
		Context   ctx    = null;

		// Si se cambia el DS
		if (!_ds.equals(nombreDS_))
		{
			// A different name drops the cached DataSource so it is looked up again. _ds must not
			// be null, because equals is called on it.
			ds_ = null;
		}

		// Si no hay DS ....
		if (ds_ == null)
		{
			try
			{
				// Búsqueda en el contexto de entorno
				ctx = new InitialContext();

				// The name is first resolved under java:comp/env, as a resource reference of the
				// application.
				Object envCtx = ctx.lookup("java:comp/env");
				ds_    = (DataSource)((Context)envCtx).lookup(_ds);
				nombreDS_    = _ds;

		    }
			catch (NamingException ne)
			{   
				// Búsqueda directa en el contexto inicial
				try
				{
					// If that fails, the same name is tried directly in the initial context. If
					// this also fails, ds_ stays null and nombreDS_ keeps its previous value.
					if (ctx == null)
					{
						throw ne;
					}
					ds_    = (DataSource)ctx.lookup(_ds);
					nombreDS_    = _ds;
				}
				catch (NamingException ne2)
				{
					ne2.printStackTrace();
				}
			}	
			finally
			{
				//Cerrar 
				try 
				{
					if (ctx != null) 
					{
						// Only the naming context is closed. The DataSource already obtained stays
						// cached.
						ctx.close();
					}
				}
				catch (NamingException ne) 
				{
					ne.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Conecta con BD por el DS, usando nombre de usuario y contraseña.
	 * 
	 * @param _usuario Usuario para conectarse a BD.
	 * @param _pass Password para conectarse a BD.
	 * @param _ds Datasource al que conectarse.
	 * @exception java.sql.SQLException Excepcion SQL 
	 */
	private void setConexion(String _usuario, String _pass, String _ds) throws SQLException
	{
		String cPwd = _pass;
		DataSource ds;

		synchronized (ConexionDS.class)
		{
			init(_ds);
			ds = ds_;
		}
		if (ds == null)
		{
			throw new SQLException("No se ha encontrado el datasource " + _ds);
		}
		
		// Conexion
		if (_usuario != null && !"".equals(_usuario))
		{
			// A non-empty user always gets explicit credentials, and a null password becomes "".
			cPwd = cPwd == null ? "" : cPwd;
			cnx = ds.getConnection(_usuario, cPwd);
		}
		else
		{
			// A null or empty user takes the credentials configured in the DataSource itself.
			cnx = ds.getConnection();
		}
		// Transacciones controladas
		cnx.setAutoCommit(false);
		
	}

}
