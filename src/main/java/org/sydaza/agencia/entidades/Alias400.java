package org.sydaza.agencia.entidades;

import Modelos.Conexion;

import java.sql.PreparedStatement;
import java.util.ResourceBundle;

/**
 * Creates and drops aliases over a table member. The alias name prefix comes from the
 * configuracion bundle.
 */
public class Alias400 {

		/**
		 * Read on every construction. A missing cAlias or cBibliotecaTemporal key throws
		 * MissingResourceException from the constructor.
		 */
		private ResourceBundle		rutas			= ResourceBundle.getBundle("configuracion");
		private String				cAlias			= rutas.getString("cAlias");
		private String				cBibliotecaTemporal	= rutas.getString("cBibliotecaTemporal");
		private String				alias			= "";
		private String				cMiembro		= "";

		private PreparedStatement	oAlias			= null;
		
		/**
		 * Delegates with an empty nAlias, so the alias name is cAlias alone.
		 */
		public void Alias( String cTabla, String cInicioNombre, String cEjercicio, String cRestoNombre,Conexion oCnx )	{
			this.Alias( cTabla, "", cInicioNombre, cEjercicio, cRestoNombre, oCnx );
		}
		
	/**
	 * The member is built as " (" + inicio + ejercicio + resto + ")": "A", "01", "B" give "
	 * (A01B)". The alias is named cAlias + nAlias, the same name AliasDROP drops.
	 */
	public void Alias( String cTabla, String nAlias, String cInicioNombre, String cEjercicio, String cRestoNombre,Conexion oCnx )	{

		//(nombre_empresa)(1 2 Ejercicio 3 4)
		this.cMiembro = " ("+ cInicioNombre + cEjercicio + cRestoNombre + ")";
		
		this.alias = "CREATE ALIAS "+this.cAlias+nAlias+" FOR "+cTabla + this.cMiembro;
		try
		{
			// The statement text is concatenated, not bound, so every argument ends up in the SQL
			// exactly as given. Failures are only printed, never thrown.
			this.oAlias = oCnx.prepareStatement( this.alias );
			this.oAlias.executeUpdate();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if( this.oAlias != null )
				{
					this.oAlias.close();
				}
			}
			catch( Exception e )
			{
			}
		}
	}
	
	/**
	* Crea un alias para la tabla que se pida,
	* con el nombre de alias y de miembro dados
	*/
	public void crearAlias( String cNombreAlias, String cTabla, String cMiembro, org.sydaza.agencia.infra.Conexion oCnx )
	{
		// Each form of crearAlias and borrarAlias is repeated for both Conexion types with the
		// same body.
		this.crearAlias( cNombreAlias, "", cTabla, cMiembro, oCnx );
	}
	
	/**
	* Crea un alias para la tabla que se pida,
	* con el nombre de alias y de miembro dados
	* y de la cInicio cMiembro +cCentroMiembro+ cFinMiembro
	*/
	public void crearAlias( String cNombreAlias, String cTabla, String cInicioMiembro, final String cCentroMiembro, String cFinMiembro, org.sydaza.agencia.infra.Conexion oCnx )
	{
		this.crearAlias( cNombreAlias, "", cTabla, cInicioMiembro, cCentroMiembro, cFinMiembro, oCnx );
	}
	
	/**
	* Crea un alias para la tabla que se pida,
	* con el nombre de alias y de miembro dados
	* y de la cInicio cMiembro +cCentroMiembro+ cFinMiembro
	*/
	public void crearAlias( String cNombreAlias, String nAlias, String cTabla, String cInicioMiembro, final String cCentroMiembro, String cFinMiembro, org.sydaza.agencia.infra.Conexion oCnx )
	{
		// Each part is trimmed before joining: " A", "01 ", "B" give "A01B".
		this.cMiembro = cInicioMiembro.trim() + cCentroMiembro.trim() + cFinMiembro.trim();
		this.crearAlias( cNombreAlias, nAlias, cTabla, this.cMiembro, oCnx );
	}
	
	/**
	* Crea un alias para la tabla que se pida,
	* con el nombre de alias y de miembro dados
	* y de la cInicio cMiembro +cCentroMiembro+ cFinMiembro
	*/
	public void crearAlias( String cNombreAlias, String nAlias, String cTabla, String cInicioMiembro, final String cCentroMiembro, String cFinMiembro,Conexion oCnx )
	{
		this.cMiembro = cInicioMiembro.trim() + cCentroMiembro.trim() + cFinMiembro.trim();
		this.crearAlias( cNombreAlias, nAlias, cTabla, this.cMiembro, oCnx );
	}

	
	/**
	* Crea un alias para la tabla que se pida, con el nombre de alias y de miembro dados
	* @param cNombreAlias -> nombre del alias
	* @param cTabla -> tabla a la que apuntará el alias
	* @param cMiembroAlias -> Miembro, vista... de la tabla
	*/
	public void crearAlias( String cNombreAlias, String nAlias, String cTabla, String cMiembroAlias, org.sydaza.agencia.infra.Conexion oCnx )
	{
		this.cMiembro = cMiembroAlias;
		// The alias goes in cBibliotecaTemporal. Only cNombreAlias is trimmed, and nAlias is
		// appended as is. Any failure is only printed, so the caller cannot tell whether the alias
		// was created.
		this.alias = "CREATE ALIAS "+this.cBibliotecaTemporal+cNombreAlias.trim()+nAlias +" FOR "+cTabla+" ("+cMiembro+")";
		try
		{
			this.oAlias = oCnx.prepareStatement( this.alias );
			this.oAlias.executeUpdate();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if( this.oAlias != null )
				{
					this.oAlias.close();
				}
			}
			catch( Exception e )
			{
			}
		}
		
	}
	
	/**
	* Crea un alias para la tabla que se pida, con el nombre de alias y de miembro dados
	* @param cNombreAlias -> nombre del alias
	* @param cTabla -> tabla a la que apuntará el alias
	* @param cMiembroAlias -> Miembro, vista... de la tabla
	*/
	public void crearAlias( String cNombreAlias, String nAlias, String cTabla, String cMiembroAlias,Conexion oCnx )
	{
		this.cMiembro = cMiembroAlias;
		this.alias = "CREATE ALIAS "+this.cBibliotecaTemporal+cNombreAlias.trim()+nAlias +" FOR "+cTabla+" ("+cMiembro+")";
		try
		{
			this.oAlias = oCnx.prepareStatement( this.alias );
			this.oAlias.executeUpdate();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if( this.oAlias != null )
				{
					this.oAlias.close();
				}
			}
			catch( Exception e )
			{
			}
		}
		
	}
	
	public void AliasDROP(Conexion oCnx)
		{
			this.AliasDROP("", oCnx);
		
		}
	
	public void AliasDROP( String nAlias,Conexion oCnx )
	{
		// Drops the alias made by Alias. Errors are ignored, so dropping a missing alias is
		// silent.
		this.alias = "DROP ALIAS "+this.cAlias+nAlias;

		try
		{
			this.oAlias = oCnx.prepareStatement( this.alias );
			this.oAlias.executeUpdate();
		}
		catch( Exception e )
		{
		}
		finally
		{
			try
			{
				if( this.oAlias != null )
				{
					this.oAlias.close();
				}
			}
			catch( Exception e )
			{
			}
		}

	}
	
	public void borrarAlias( String cNombreAlias, org.sydaza.agencia.infra.Conexion oCnx )
	{
	
		this.borrarAlias(cNombreAlias,"", oCnx );
	}
	
	
	public void borrarAlias( String cNombreAlias, Conexion oCnx )
	{
	
		this.borrarAlias(cNombreAlias,"", oCnx );
	}
	
	/**
	* Elimina el alias de la biblioteca temporal.
	*/
	public void borrarAlias( String cNombreAlias, String nAlias, org.sydaza.agencia.infra.Conexion oCnx )
	{
		// cNombreAlias is not trimmed here, unlike in crearAlias, so pass it already trimmed to
		// drop the alias that was created.
		this.alias = "DROP ALIAS "+this.cBibliotecaTemporal+cNombreAlias+nAlias;
		try
		{
			this.oAlias = oCnx.prepareStatement( this.alias );
			this.oAlias.executeUpdate();
		}
		catch( Exception e )
		{
		}
		finally
		{
			try
			{
				if( this.oAlias != null )
				{
					this.oAlias.close();
				}
			}
			catch( Exception e )
			{
			}
		}
	}
	
	/**
	* Elimina el alias de la biblioteca temporal.
	*/
	public void borrarAlias( String cNombreAlias, String nAlias, Conexion oCnx )
	{
		this.alias = "DROP ALIAS "+this.cBibliotecaTemporal+cNombreAlias+nAlias;
		try
		{
			this.oAlias = oCnx.prepareStatement( this.alias );
			this.oAlias.executeUpdate();
		}
		catch( Exception e )
		{
		}
		finally
		{
			try
			{
				if( this.oAlias != null )
				{
					this.oAlias.close();
				}
			}
			catch( Exception e )
			{
			}
		}
	}
	
}
