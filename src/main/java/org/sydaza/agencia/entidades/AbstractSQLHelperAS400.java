package org.sydaza.agencia.entidades;

import org.sydaza.agencia.infra.Conexion;
import org.sydaza.agencia.util.Cadenas;

/**
 * SQL runs against the alias held in tabla. crearAlias points that alias at a member of the table
 * tabla_AS400.
 */
public class AbstractSQLHelperAS400 extends AbstractSQLHelperExtendido {
	
    private static final long serialVersionUID = 330517752110301009L;
    
    protected String tabla_AS400 = "";
    protected String inicioMiembro = "";
    protected String finMiembro = "";
    private String cInicioMiembro = "";
    private String cCentroMiembro = "";
    private String cFinMiembro = "";
    /**
     * Static fields are hidden, not overridden. Code in superclasses still sees their own
     * FOR_UPDATE and NOT_EQ_PARAM.
     */
    protected static final String FOR_UPDATE = " FOR UPDATE WITH RS ";
    protected static final String NOT_EQ_PARAM = "<> ?";
    protected static final int TIPO_BBDD = BBDD_AS400; 
	
	/**
	 * Método que establece la sentencia where de una sentencia sql donde los que son nulos en el objeto
	 * serán los que se utilicen en la busqueda
	 * @param _columnasNulas : Arrays con los campos que puede utilizar la sentencia where
	 * @return cSql: sentencia sql
	 */
	@Override
	public String montaSentenciaNulos(String [] _columnasNulas){
	    String cSql = "";
	    // A null array yields "". Otherwise the WHERE text comes from montaSentencia.
	    if(_columnasNulas != null){
		cSql = montaSentencia(_columnasNulas);
		}
	    return cSql;
	}
	
	/**
	 * Método que establece la sentencia where de una sentencia sql donde los que son Diferentes de Nulo en el objeto
	 * serán los que se utilicen en la busqueda
	 * @param _columnasDiferentesNulas : Arrays con los campos que puede utilizar la sentencia where
	 * @return cSql: sentencia sql
	 */
	@Override
	public String montaSentenciaDiferenteNulos(String [] _columnasDiferentesNulas){
	    String cSql = "";
	    if(_columnasDiferentesNulas != null){
		cSql = " ( ";
		// Each column adds one bind parameter: ["A","B"] gives " (  A<> ? OR  B<> ? ) ". An empty
		// array yields only the parentheses.
		for(int i = 0; i < _columnasDiferentesNulas.length; i++){
		    cSql = cSql.concat(" ").concat(_columnasDiferentesNulas[i]).concat("<> ?");
		    if((_columnasDiferentesNulas.length -1) > i){
			    cSql = cSql.concat(" OR ");
		    }
		}
		cSql = cSql.concat(" ) ");
	    return cSql;
	    }
	    return cSql;
	}
	
	/**
	 * Método que carga las partes del nombre del miembro a consultar; las vacías
	 * toman el valor por defecto (inicioMiembro, tabla_AS400 y finMiembro)
	 * @param _inicioMiembro: Cadena con mensaje necesario para definir el miembro.
	 * @param _centroMiembro: Cadena con la parte variable del miembro parte central.
	 * @param _finMiembro: Cadena con parte final del miembro a consultar.
	 */
	public void cargarVariablesMiembro(String _inicioMiembro, String _centroMiembro, String _finMiembro){
	    // Parts that are null or empty take the defaults. These must be loaded before crearAlias,
	    // which otherwise gets empty parts.
	    cInicioMiembro = (Cadenas.esNullVacio(_inicioMiembro))?this.inicioMiembro:_inicioMiembro;
	    cCentroMiembro = (Cadenas.esNullVacio(_centroMiembro))?this.tabla_AS400:_centroMiembro;
	    cFinMiembro = (Cadenas.esNullVacio(_finMiembro))?this.finMiembro:_finMiembro;
	}
	
	/**
	 * Método que carga las partes del nombre del miembro
	 * y crea la parte del findAll con el miembro como primer campo seleccionado
	 * @param _inicioMiembro: Cadena con mensaje necesario para definir el miembro.
	 * @param _centroMiembro: Cadena con la parte variable del miembro parte central.
	 * @param _finMiembro: Cadena con parte final del miembro a consultar.
	 */
	public void cargarVariablesMiembroYFindAll(String _inicioMiembro, String _centroMiembro, String _finMiembro){
	    // The findAll built next selects _centroMiembro itself as a quoted literal, doubling any
	    // quote (O'X becomes 'O''X'), ahead of the key and other columns.
	    cargarVariablesMiembro(_inicioMiembro, _centroMiembro, _finMiembro);
	    
	    // se crea el findAll modificando la tabla completa a consultar.
	    sqlFindAll = new StringBuilder(SELECT).append("'").append(String.valueOf(_centroMiembro).replace("'", "''")).append("'").append(COMA).append(camposClave)
		    .append(COMA).append(camposResto).append(FROM).append(tabla).toString();
	    
	    // se crea el findByPrimaryKey modificando la tabla completa a consultar.
	    sqlFindByPrimaryKey = new StringBuilder(sqlFindAll).append(clausulaWhere).toString();
	}
		
	/**
	 * Invoca al crearAlias con cadena vacía como nAlias
	 * @return oAlias: Alias creado
	 */
	public Alias400 crearAlias(Conexion _cnx){
	    return crearAlias("", _cnx);
	}
	
	/**
	 * Método que crea un alias sobre el miembro concreto de la tabla AS400,
	 * necesario para ejecutar las sentencias SQL sobre ese miembro.
	 * @param _nAlias: Nombre del alias
	 * @param _cnx: Conexión a la bbdd
	 * @return oAlias: Alias creado
	 */
	public Alias400 crearAlias(String _nAlias, Conexion _cnx){
	    Alias400 oAlias = new Alias400();
	    // Uses the member parts set by the last cargarVariablesMiembro call.
	    oAlias.crearAlias(tabla, _nAlias, tabla_AS400, cInicioMiembro, cCentroMiembro, cFinMiembro, _cnx);
	    return oAlias;
	}
		
	/**
	 * Invoca al borrarAlias con cadena vacía como nAlias
	 * @param _cnx: Conexión a la bbdd
	 */
	public void borrarAlias(Conexion _cnx){
	    borrarAlias("", _cnx);
	}
	
	/**
	 * Método que borra el alias de la tabla
	 * @param _nAlias: Nombre del alias
	 * @param _cnx: Conexión a la bbdd
	 */
	public void borrarAlias(String _nAlias, Conexion _cnx){
	    Alias400 oAlias = new Alias400();
	    oAlias.borrarAlias(tabla, _nAlias, _cnx);
	}
	
/**
 * Returns the physical AS400 table, while getAlias returns tabla, the name used in the SQL.
 */
@Override
public String getTabla() {
	    return tabla_AS400;
	}

public String getAlias() {
	    return tabla;
	}

public String getCentroMiembro() {
	    return cCentroMiembro;
	}

}
