package org.sydaza.agencia.entidades;

import java.util.StringTokenizer;

import org.sydaza.agencia.util.Cadenas;

/**
 * Builds the generic CRUD statements from tabla, camposClave and camposResto, which are
 * comma-separated column lists. Subclasses supply the null-check clauses for their database.
 */
abstract public class AbstractSQLHelperExtendido extends AbstractSQLHelper {

	private static final long serialVersionUID = 3804823623467607854L;
	/** CONSTANTE INT TIPO DE BASE DE DATOS AS400||ORACLE */
	public static final int    BBDD_AS400            = 1;
	public static final int    BBDD_ORACLE           = 2;
	/** CONSTANTE INT TIPOS DE SQL  SFL O PDF*/
	public static final int SQL_TIPO_SFL = 1;
	public static final int SQL_TIPO_PDF = 2;
	/** Datos de la BBDD. */
	protected String tabla       = "";
	protected String camposClave = "";
	protected String camposResto = "";
	protected String clausulaWhere = "";
	protected String sqlFind = "";
	
	
	/**
	 * Carga las variables de SQL segun su uso .
	 *  
	 */
	protected void cargarVariablesSQL (){
		this.sqlFindAll = dameSqlFindAll();
		// FIND
		this.sqlFindByPrimaryKey = sqlFindAll + this.clausulaWhere;
		// sqlFind must be set before sqlBloqueo, which is built from it.
		this.sqlFind = "SELECT  ''  FROM " + this.tabla;  
		// BLOQUEO
		this.sqlBloqueo =  sqlFind + this.clausulaWhere + " FOR UPDATE " ;
		this.sqlBloqueoConDatos =  sqlFindAll + this.clausulaWhere + " FOR UPDATE " ;
		// Acceso a datos:
		this.sqlInsert             = dameSqlInsert(); 
		// Acceso a datos:
		this.sqlUpdate             = dameSqlUpdate() + this.clausulaWhere; 
		this.sqlDelete             = "DELETE FROM " + this.tabla + this.clausulaWhere;	
	}

	/**
	 * Crea la sentencia para sacar todos los registros de la entidad.
	 * Formatea la correspondiente sentencia SQL para la lectura de todos los registros de una tabla.
	 * Se crea la sentencia con todos los datos de la tabla.
	 * 
	 * @return String con el SQL elaborado para el Find All. 
	 */
	protected String dameSqlFindAll() {
		String cSql;
		String cComa = ",";
		// With no non-key columns the separating comma is left out. camposClave "a,b" with
		// camposResto "c" gives "SELECT a,b,c FROM t", and an empty camposResto gives "SELECT a,b
		// FROM t".
		if (this.camposResto == null || "".equals(this.camposResto)){
			cComa = "";
		}
			
		cSql = Cadenas.concatenar(new String[] {
			"SELECT ", this.camposClave , cComa , this.camposResto, " FROM ", this.tabla });
		return cSql;	
	} 
	/**
	 * Crea la sentencia para hacer una insercion de la Entidad (ALTA).
	 * 
	 * @return String con el SQL elaborado para el Ins. 
	 */
	protected String dameSqlInsert(){
		String cSql;
	    // The delimiter string is a set of characters, so both spaces and commas split names. "a ,
	    // b" and "a,b" each count as two columns.
	    StringTokenizer oTokenClave = new StringTokenizer(this.camposClave," , ");
	    StringTokenizer oTokenResto = new StringTokenizer(this.camposResto," , ");
	    int             nCamposClave  = oTokenClave.countTokens();
	    int             nCamposResto = oTokenResto.countTokens();
	    int             nCampos = nCamposClave + nCamposResto;
	    String cParas = "";
        String    cComa;
        
        cComa = ",";
        if (this.camposResto == null || "".equals(this.camposResto)){
        	cComa = "";
        }
        
        // One placeholder per column: two columns give "? , ?".
        for (int i=1 ;  i <= nCampos; i++){
	        if ( i > 1 ){
	            cParas = cParas.concat(" , ");
	        }
	        cParas = cParas.concat( "?"  );
	    }
        
	    // Columns are listed non-key first, then key, so parameters must be bound in that same
	    // order. Tabla T, camposClave "id" and camposResto "a,b" give "INSERT INTO T ( a,b,id )
	    // VALUES  (? , ? , ?)".
	    cSql = 
    		Cadenas.concatenar(new String[] { 
				       "INSERT INTO ", this.tabla," ( ", this.camposResto , cComa , this.camposClave," ) ", 
					   " VALUES ", " (", cParas, ")" });
	    
	    return cSql;
	}
	/**
	 * Crea la sentencia para actualizar una Entidad  (MOD).
	 * 
	 * @return String con el SQL elaborado para el Upd. 
	 */
	protected String dameSqlUpdate(){
		String cSql;
	    StringTokenizer oTokenResto = new StringTokenizer(this.camposResto," , ");
	    String          cCampos = "";
        // camposResto "a,b" gives "UPDATE t SET a=? , b=?". Key columns are never set.
        while( oTokenResto.hasMoreTokens() ){
	    	 if ( ! "".equals(cCampos)){
	    		 cCampos = cCampos.concat(" , ");
	    	 }
	    	 cCampos = cCampos.concat( oTokenResto.nextToken() ).concat("=?");
	     }
	    cSql = Cadenas.concatenar(new String[] {"UPDATE ", this.tabla," SET ", cCampos});
	    return cSql;
	}

	/**
	 * Getter de SQL FIND.
	 * @return la sentencia SELECT '' FROM tabla.
	 */
	public String getSqlFind(){
		return this.sqlFind;
	}
	
	public String getTabla() {
		return tabla;
	}

	/*
	 * **********************************************************************
	 * Metodos para la creacion de las sentencias de consulta independientes
	 * de la tabla 
	 * **********************************************************************
	 */
	
	/**
	 * Monta una sentencia SQL para generar un WHERE con la lista 
	 * de campos de búsqueda pasada por paramétro.
	 * La sentencia viene compuesta de concatenar los campos de la lista con un AND,
	 * y en el lugar de la comparacion ponerle la interrogacion.
	 * @param El array de Strings con los nombres de los campos
	 * @return cSql Cadena con    la sentencia done_sucu = ?  and  descripcion = ?. 
	 */
	public String montaSentencia(String[] _camposBusqueda) {
		// Null or empty arrays give "". Each term starts with a space so the result can follow
		// WHERE directly: {"x","y"} gives " x=? AND  y=?".
		String cSql ="";
		int iCuantos;
		if (_camposBusqueda == null) {
			return cSql;
		}
		for (int i=0; i < _camposBusqueda.length; i++){
			cSql = cSql.concat(" ").concat( _camposBusqueda[i] )
				.concat( "=?" );
			iCuantos = _camposBusqueda.length - 1;
			if (iCuantos > i) cSql = cSql.concat( " AND " ); 
		}
		return cSql;
	}

	/**
	 * Monta una sentencia SQL para generar un WHERE con la lista 
	 * de campos de búsqueda pasada por paramétro, para que los campos no
	 * sean iguales al parámetro, es decir: campo != ?.
	 * La sentencia viene compuesta de concatenar los campos de la lista con un OR,
	 * y en el lugar de la comparacion ponerle la interrogacion.
	 * @param El array de Strings con los nombres de los campos
	 * @return cSql Cadena con    la sentencia done_sucu != ?  OR  descripcion != ?. 
	 */
	public String montaSentenciaDiferente(String[] _camposBusqueda) {
		// Same shape as montaSentencia but joined with OR, so it matches rows where any listed
		// column differs: {"x","y"} gives " x!=? OR  y!=?".
		String cSql ="";
		int iCuantos;
		if (_camposBusqueda == null) {
			return cSql;
		}
		for (int i=0; i < _camposBusqueda.length; i++){
			cSql = cSql.concat(" ").concat( _camposBusqueda[i] )
				.concat( "!=?" );
			iCuantos = _camposBusqueda.length - 1;
			if (iCuantos > i) cSql = cSql.concat( " OR " ); 
		}
		return cSql;
	}
	
	/**
	 * Monta una sentencia SQL para generar un WHERE con la lista 
	 * de campos de búsqueda pasada por paramétro.
	 * La sentencia viene compuesta de concatenar los campos de la lista con un AND,
	 * y en el lugar de la comparacion ponerle IS NULL.
	 * 
	 * @param El array de Strings con los nombres de los campos
	 * @return cSql Cadena con    la sentencia done_sucu IS NULL  and  descripcion IS NULL. 
	 */
	public abstract String montaSentenciaNulos(String[] _camposBusquedaNulos);
	
	/**
	 * Monta una sentencia SQL para generar un WHERE con la lista 
	 * de campos de búsqueda pasada por paramétro, para que los campos sean 
	 * diferentes a NULL, es decir: campo IS NOT NULL.
	 * La sentencia viene compuesta de concatenar los campos de la lista con un AND,
	 * y en el lugar de la comparacion ponerle IS NOT NULL.
	 * 
	 * @param El array de Strings con los nombres de los campos
	 * @return cSql Cadena con    la sentencia done_sucu IS NOT NULL  AND  descripcion IS NOT NULL. 
	 */
	public abstract String montaSentenciaDiferenteNulos(String[] _camposBusquedaDiferentesNulos);
	
}
