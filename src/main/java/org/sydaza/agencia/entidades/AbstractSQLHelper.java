/*
 * Base for per-table SQL helpers: subclasses fill the protected statement strings, built from the
 * shared SQL fragment constants, and the getters hand them out as they are, null if never set.
 * Static helpers add case- and accent-insensitive comparisons, Oracle row-number paging and filter
 * clauses driven by a Hashtable of user choices. Instance helpers bind or read nullable Integer
 * and Date values through JDBC.
 */
package org.sydaza.agencia.entidades;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import org.sydaza.agencia.util.Cadenas;

public abstract class AbstractSQLHelper implements Serializable {

	private static final long serialVersionUID = 7164261815926651289L;

	protected String sqlFindAll = null;
	protected String sqlInsert = null;
	protected String sqlDelete = null;
	protected String sqlUpdate = null;
	protected String sqlBloqueo = null;
	protected String sqlBloqueoConDatos = null;
	protected String sqlCountTabla = null;
	protected String sqlFindByPrimaryKey = null;

	/**
	 * Fragments carry their own surrounding spaces so they can be concatenated directly without
	 * tokens running together.
	 */
	protected static final String COMA = " , ";
	protected static final String SELECT = "SELECT ";
	protected static final String DISTINCT = " DISTINCT ";
	protected static final String FROM = " FROM ";
	protected static final String WHERE = " WHERE ";
	protected static final String INNER_JOIN = " INNER JOIN ";
	protected static final String LEFT_JOIN = " LEFT JOIN ";
	protected static final String RIGHT = " RIGHT JOIN ";
	protected static final String INSERT = "INSERT ";
	protected static final String INSERT_INTO = "INSERT INTO ";
	protected static final String UPDATE = "UPDATE ";
	protected static final String DELETE = "DELETE FROM ";
	protected static final String SET = " SET ";
	protected static final String VALUES = " VALUES ";
	protected static final String PARAM = "?";
	/**
	 * Wrapping the bound value in COALESCE turns a null parameter into chr(0), so comparisons
	 * against it still yield a result instead of NULL.
	 */
	protected static final String PARAM_COALESCE = "COALESCE(?, chr(0))"; // o nvl
	protected static final String EQ_PARAM = "=?";
	protected static final String NOT_EQ_PARAM = "!=?";
	protected static final String GE_PARAM = ">=?";
	protected static final String LE_PARAM = "<=?";
	protected static final String G_PARAM = ">?";
	protected static final String L_PARAM = "<?";
	protected static final String GE_PARAM_NVL = ">=COALESCE(?, chr(0))"; // o nvl
	protected static final String LE_PARAM_NVL = "<=COALESCE(?, chr(0))"; // o nvl
	protected static final String G_PARAM_NVL = ">COALESCE(?, chr(0))"; // o nvl
	protected static final String L_PARAM_NVL = "<COALESCE(?, chr(0))"; // o nvl
	protected static final String CONNECT_BY_PRIOR = " CONNECT BY PRIOR ";
	protected static final String START_WITH = " START WITH ";
	protected static final String IS_NULL = " IS NULL ";
	protected static final String IS_NOT_NULL = " IS NOT NULL ";
	protected static final String BETWEEN = " BETWEEN ";
	protected static final String UPPER = " UPPER ";
	protected static final String PARAM_UPPER = " UPPER (?)";
	protected static final String EQ_PARAM_UPPER = "= UPPER (?) ";
	protected static final String PUNTO = ".";
	protected static final String EXISTS = " EXISTS ";
	protected static final String ORDER_BY = " ORDER BY ";
	protected static final String ORDER_SIBLINGS_BY = " ORDER SIBLINGS BY ";
	protected static final String LIKE = " LIKE ";
	protected static final String MAX = " MAX ";
	protected static final String MIN = " MIN ";
	protected static final String COALESCE = " COALESCE ";
	protected static final String NOT = " NOT ";
	protected static final String DESC = " DESC ";
	protected static final String FOR_UPDATE = " FOR UPDATE ";
	protected static final String FOR_UPDATE_NOWAIT = " FOR UPDATE NOWAIT";
	protected static final String FOR_UPDATE_AS400 = " FOR UPDATE WITH CS";

	/**
	 * Column alias for the row number in getSqlPaginarOracle; CAMPO_DATOSSELEC below names the
	 * wrapped query there.
	 */
	protected static final String CAMPO_ROWNUM = "NumROW";
	protected static final String CAMPO_DATOSSELEC = "DATOSSELEC";
	protected static final String CAMPO_NUMREGS = "NUMREGISTROS";
	protected static final String AND = " AND ";
	protected static final String OR = " OR ";
	 
	protected AbstractSQLHelper() {
	}

	public void setInteger(PreparedStatement pstmt, int pos, Integer valor)
			throws SQLException {
		// The int passed on is the JDBC type code, used only when valor is null, because setNull
		// needs a type.
		setObject(pstmt, pos, valor, 4);
	}

	public void setDate(PreparedStatement pstmt, int pos, Date valor)
			throws SQLException {
		setObject(pstmt, pos, valor, 91);
	}

	private void setObject(PreparedStatement pstmt, int pos, Object valor,
			int tipo) throws SQLException {
		if (valor != null)
			pstmt.setObject(pos, valor);
		else
			pstmt.setNull(pos, tipo);
	}

	/**
	 * Returns null for SQL NULL and an Integer as it is; otherwise it parses the value's text, so
	 * a numeric 42 of another class becomes 42 while text such as "42.5" throws
	 * NumberFormatException.
	 */
	public Integer getInteger(ResultSet rs, String campo) throws SQLException {
		Object obj = rs.getObject(campo);
		if (obj == null)
			return null;
		if (obj instanceof Integer)
			return (Integer) obj;

		return new Integer(obj.toString());
	}

	public String getSqlUpdate() {
		return sqlUpdate;
	}

	public String getSqlBloqueo() {
		return sqlBloqueo;
	}

	public String getSqlBloqueoConDatos() {
		return sqlBloqueoConDatos;
	}

	public String getSqlInsert() {
		return sqlInsert;
	}

	public String getSqlFindByPrimaryKey() {
		return sqlFindByPrimaryKey;
	}

	public String getSqlDelete() {
		return sqlDelete;
	}

	public String getSqlFindAll() {
		return sqlFindAll;
	}

	public String getSqlCountTabla() {
		return sqlCountTabla;
	}

	/**
	 * Builds a ">=" comparison under Spanish collation, with the parameter coalesced, upper-cased
	 * and stripped of accents; for "NOMBRE" the left side is " NLSSORT(NOMBRE,
	 * 'NLS_SORT=SPANISH')".
	 */
	public static String getPosic(String columna) {
		return getNls(columna).concat(" >= ").concat(
				getNls(getTranslate(PARAM_COALESCE)));
	}

	/**
	 * Same clause as getFiltroNoAND with a leading AND, for appending to an existing WHERE.
	 */
	public static String getFiltro(String columna) {
		return AND.concat(getFiltroNoAND(columna));
	}

	/**
	 * Both the column and the bound value are coalesced, upper-cased and stripped of accents, so
	 * LIKE ignores case and those accents; any % wildcards must come inside the bound value.
	 */
	public static String getFiltroNoAND(String columna) {
		return getTranslate("COALESCE(".concat(columna).concat(", chr(0))")).concat(
				LIKE).concat(getTranslate(PARAM_COALESCE));
	}

	public static String getNls(String columna) {
		return " NLSSORT(".concat(columna).concat(", 'NLS_SORT=SPANISH')");
	}

	/**
	 * Upper-cases param and maps each of the twenty accented uppercase vowels, by position, to its
	 * plain vowel, so "José" compares as "JOSE".
	 */
	public static String getTranslate(String param) {
		return "TRANSLATE(UPPER(".concat(param).concat(
				"), 'ÁÉÍÓÚÀÈÌÒÙÄËÏÖÜÂÊÎÔÛ', 'AEIOUAEIOUAEIOUAEIOU') ");
	}
	
	/**
	 * Monta la query principal de consulta con paginación para BBDD Oracle
	 * @param _sql : consulta a paginar
	 * @return String : consulta paginada, con los límites como parámetros
	 */
	public static String getSqlPaginarOracle(String _sql) {
	     String cSql = "";

	     // PAGINACIÓN
	     // Existe el ROWNUM como campo por defecto por DENTRO de la tabla. Entonces no
	     // hace
	     // falta tener un campo que lo sume

	     // Se crean las parte inicial y final de la query
	     String cSqlPaginarOracleIni = "SELECT * FROM (SELECT rownum AS " +
	         CAMPO_ROWNUM + "," + CAMPO_DATOSSELEC + ".* FROM (";
	     String cSqlPaginarOracleFin = ") " + CAMPO_DATOSSELEC + ") WHERE " +
	         CAMPO_ROWNUM + " BETWEEN ? AND ?";

	     // For "SELECT * FROM T" the result is "SELECT * FROM (SELECT rownum AS
	     // NumROW,DATOSSELEC.* FROM (SELECT * FROM T) DATOSSELEC) WHERE NumROW BETWEEN ? AND ?";
	     // the two trailing parameters are the first and last row numbers, counted from 1 and
	     // inclusive, bound after any parameters of _sql. Numbering happens in the middle level,
	     // so any ORDER BY in _sql is applied before rows are counted.
	     cSql = (new StringBuilder(cSqlPaginarOracleIni)).append(_sql).append(cSqlPaginarOracleFin)
	                                                     .toString();

	     return cSql;
	 }
	
	/**
	 * Devuelve una cadena de filtro para las SQL de consulta
	 * @param _filtro
	 *                  : condiciónes adicionales del SQL
	 * @param _campoSql
	 * @param _campoValor
	 * @param _campoCondicion
	 * @param aFiltro
	 *                  : hashtable con los datos del filtro solicitado
	 * @return String : cadena con el filtro completo para el SQL
	 * 
	 */
	public static String getSqlFiltro(String _filtro, String _campoSql, String _campoValor,
	    String _campoCondicion, Hashtable<?,?> aFiltro) {
		
	    String cFiltro = _filtro; // var que  contendrá todo el filtro que se le devuelva como resultado
	    // Both values are read from aFiltro as Strings under the given keys; a missing key gives
	    // null.
	    String cValor = (String)aFiltro.get(_campoValor);
		String cCondicion = (String)aFiltro.get(_campoCondicion);
		String cNuevoFiltro = "";
		
		if (cValor != null && cValor.length() > 0) {
			// si se completa el valor
			if (("contiene".equals(cCondicion)) || ("comienza".equals(cCondicion))) {
				cNuevoFiltro = Cadenas.concatenar(new String[]{"TRANSLATE(UPPER(", _campoSql,
						"), 'ÁÉÍÓÚÀÈÌÒÙÄËÏÖÜÂÊÎÔÛ', 'AEIOUAEIOUAEIOUAEIOU')",
						LIKE,
						"TRANSLATE(UPPER(?), 'ÁÉÍÓÚÀÈÌÒÙÄËÏÖÜÂÊÎÔÛ', 'AEIOUAEIOUAEIOUAEIOU')"});
			} else if ("igual".equals(cCondicion)) {
				cNuevoFiltro = _campoSql.concat(EQ_PARAM);
			} else if ("distinto".equals(cCondicion)) {
				cNuevoFiltro = _campoSql.concat(NOT_EQ_PARAM);
			} else if ("mayor".equals(cCondicion)) {
				cNuevoFiltro = _campoSql.concat(G_PARAM);
			} else if ("mayorigual".equals(cCondicion)) {
				cNuevoFiltro = _campoSql.concat(GE_PARAM);
			} else if ("MENOR".equals(cCondicion)) {
				cNuevoFiltro = _campoSql.concat(L_PARAM);
			} else if ("menorigual".equals(cCondicion)) {
				cNuevoFiltro = _campoSql.concat(LE_PARAM);
			}
		} else {
			// si el campo en cuestión está vacío se requiere que
			// el campo en la BBDD sea vacío o NULL
			if ("vacio".equals(cCondicion)) {
				cNuevoFiltro = _campoSql.concat(IS_NULL);
			} else if ("novacio".equals(cCondicion)) {
				cNuevoFiltro = _campoSql.concat(IS_NOT_NULL);
			}
		}
		
		if (cNuevoFiltro.length() > 0) {
			// The first clause opens with WHERE and later ones join with AND; for "C.NOMBRE" with
			// "igual" an empty filter becomes " WHERE C.NOMBRE=?", and a later "mayor" on "C.EDAD"
			// makes it " WHERE C.NOMBRE=? AND C.EDAD>?".
			cFiltro = _filtro.length() == 0 ? WHERE : _filtro.concat(AND);
		}
		// When no clause was built, _filtro is returned unchanged.
		cFiltro = cFiltro.concat(cNuevoFiltro);
		
		return cFiltro;
	}	

}
