package org.sydaza.agencia.entidades;

/**
 * Oracle versions of the null-check clauses, plus comparison fragments built with the inherited
 * getTranslate and getNls helpers.
 */
public class AbstractSQLHelperOracle extends  AbstractSQLHelperExtendido {

	private static final long serialVersionUID = 3224366633818805899L;

	
	/**
	 * Operadores de comparación en ORACLE. Parametrizados.
	 */
	protected static final String GE_PARAM_ORACLE    =  ">=" + getTranslate("?");
	protected static final String G_PARAM_ORACLE     =  ">" + getTranslate("?") ;
	protected static final String EQ_PARAM_ORACLE    =  "=" + getTranslate("?") ;
	protected static final String PARAM_ORACLE       =      getTranslate("?") ;
	
	/** Actualiza o selecciona caracteres en mayuscula sin tener en cuenta acentos
	 */
	public static String EQ_PARAM_UPPER_NLS          = "=" + getNls(" UPPER (?)");
	public static String G_PARAM_UPPER_NLS           = ">" + getNls(" UPPER (?)");
	public static String GE_PARAM_UPPER_NLS          = ">=" + getNls(" UPPER (?)");
	public static String L_PARAM_UPPER_NLS           = "<" + getNls(" UPPER (?)");
	public static String LE_PARAM_UPPER_NLS          = "<=" + getNls(" UPPER (?)");
	
	/** Actualiza o selecciona caracteres en mayuscula sin tener en cuenta acentos
	 * traspasando lo ?, es decir no lo sube (es un literal)
	 * 
	 */
	public static String EQ_PARAM_UPPER_NLS_TRANS          = "=" + getNls(getTranslate(" UPPER (?)"));
	public static String G_PARAM_UPPER_NLS_TRANS           = ">" + getNls(getTranslate(" UPPER (?)"));
	public static String GE_PARAM_UPPER_NLS_TRANS          = ">=" + getNls(getTranslate(" UPPER (?)"));
	public static String L_PARAM_UPPER_NLS_TRANS           = "<" + getNls(getTranslate(" UPPER (?)"));
	public static String LE_PARAM_UPPER_NLS_TRANS          = "<=" + getNls(getTranslate(" UPPER (?)"));
	

	/**
	 * NOWAIT makes Oracle fail at once instead of waiting when the rows are already locked.
	 */
	protected static final String FOR_UPDATE = " FOR UPDATE NOWAIT ";
	
	/** CONSTANTE INT TIPO DE BASE DE DATOS AS400||ORACLE */
	protected static final int    TIPO_BBDD            = BBDD_ORACLE;
	
	
	/**
	 * Monta una sentencia SQL para generar un WHERE con la lista 
	 * de campos de búsqueda pasada por paramétro.
	 * La sentencia viene compuesta de concatenar los campos de la lista con un AND,
	 * y en el lugar de la comparacion ponerle IS NULL.
	 * 
	 * @param El array de Strings con los nombres de los campos
	 * @return cSql Cadena con    la sentencia done_sucu IS NULL  and  descripcion IS NULL. 
	 */
	@Override
	public String montaSentenciaNulos(String[] _columnasNulas) {
		String cSql ="";
		int iCuantos;
		if (_columnasNulas == null) {
			return cSql;
		}
		// Null or empty arrays give "". {"x","y"} gives " x IS NULL  AND  y IS NULL ".
		for (int i=0; i < _columnasNulas.length; i++){
			cSql = cSql.concat(" ").concat( _columnasNulas[i] )
				.concat( " IS NULL " );
			iCuantos = _columnasNulas.length - 1;
			if (iCuantos > i) cSql = cSql.concat( " AND " ); 
		}
		return cSql;
	}
	
	/**
	 * Monta una sentencia SQL para generar un WHERE con la lista 
	 * de campos de búsqueda pasada por paramétro, para que los campos sean 
	 * diferentes a NULL, es decir: campo IS NOT NULL.
	 * La sentencia viene compuesta de concatenar los campos de la lista con un AND,
	 * y en el lugar de la comparacion ponerle IS NOT NULL.
	 * 
	 * @param El array de Strings con los nombres de los campos
	 * @return cSql Cadena con    la sentencia ( done_sucu IS NOT NULL  AND  descripcion IS NOT NULL ). 
	 */
	@Override
	public String montaSentenciaDiferenteNulos(String[] _columnasDiferentesNulas) {
		String cSql ="";
		int iCuantos;
		if (_columnasDiferentesNulas == null) {
			return cSql;
		}
		
		// The parentheses keep the AND group as one term when the caller joins it with other
		// conditions. An empty, non-null array still gives " ( )".
		cSql = " (";
		for (int i=0; i < _columnasDiferentesNulas.length; i++){
			cSql = cSql.concat(" ").concat( _columnasDiferentesNulas[i] )
				.concat( " IS NOT NULL " );
			iCuantos = _columnasDiferentesNulas.length - 1;
			if (iCuantos > i) cSql = cSql.concat( " AND " ); 
		}
		cSql = cSql.concat(" )");
		
		
		return cSql;
	}
	
	 /**
	  * Aplica TRANSLATE a la columna y al parametro de la condicion.
	  * @param _columna 	Nombre de la Columna sobre la que se aplica el TRANSLATE
	  * @param _condicion 	Operador de comparacion
	  * @return la condicion montada
	  */
	 public static String getTranslateColumnaUpper (String _columna, String _condicion)
	 {
		 // Only the column and the placeholder are wrapped. _condicion goes between them
		 // unchanged, so pass the bare operator, for example "=".
		 return ( getTranslate(_columna).concat(_condicion).concat(getTranslate("?")));
	 }
	
	 /**
	  * Aplica UPPER NLSSORT a la condicion
	  * @param _columna 	Nombre de la Columna sobre la que se aplica el UPPER NLS
	  * @param _condicion 	Operador de comparacion
	  * @return la condicion montada
	  */
	 public static String getNlsColumnaUpper (String _columna, String _condicion)
	 {
		 // getTranslate is applied before getNls on both sides, the same nesting as the
		 // *_UPPER_NLS_TRANS constants, so column and parameter get the same transformation.
		 return ( getNls(getTranslate(_columna)).concat(_condicion).concat(getNls(getTranslate("?"))));
	 }

	 /**
	  * Aplica UPPER NLSSORT a la columna
	  * @param _columna Columna a transformar
	  * @return la columna transformada
	  */
	 public static String getNlsTranslate (String _columna)
	 {
		 return ( getNls(getTranslate(_columna) ));
	 }

}
