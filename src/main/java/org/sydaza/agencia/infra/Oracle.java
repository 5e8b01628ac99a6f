package org.sydaza.agencia.infra;

/**
 * Clase para ayudar en la generación de sentencias SQL de Oracle.
 */
public class Oracle
{
	/**
	 * Devuelve la cadena necesaria para búsqueda de alfas utilizando orden español.
	 * 
	 * @param _columna Columna sobre la que aplicar las funciones (beneficiosas para el rendimiento de la consulta).
	 * @return Cadena para utilizar búsqueda de alfas.
	 */
	public static String posic(String _columna)
	{
		// Only the bound value gets TRANSLATE. The column is compared as stored, under Spanish
		// collation, and one '?' is bound.
		return nls(_columna) + " >= " + nls(translate("?"));
	}
	
	/**
	 * Devuelve la cadena necesaria para búsqueda de alfas con palabra incompleta.
	 * Selecciona los registros cuyo valor de columna empieza por el parámetro indicado.
	 * 
	 * @param _columna Columna sobre la que aplicar las funciones (beneficiosas para el rendimiento de la consulta).
	 * @return Cadena para utilizar búsqueda de alfas. 
	 */
	public static String filtro(String _columna)
	{
		// The clause starts with " AND " and binds one '?'. nvl makes a null column and a null
		// value both ' ', so they match each other. Wildcards must come in the bound value.
		return " AND " + translate("nvl(" + _columna + ", ' ')")      +
		       " LIKE " + translate("nvl(?, ' ')");
	}

	/**
	 * Devuelve la cadena necesaria para búsqueda de alfas utilizando orden español.
	 * 
	 * @param _columna Columna sobre la que aplicar las funciones (beneficiosas para el rendimiento de la consulta).
	 * @return Cadena para utilizar búsqueda de alfas. 
	 */
	public static String nls(String _columna)
	{
		// _columna is inserted as text into the SQL. Only values travel as '?' bind parameters.
		return " NLSSORT(" + _columna + ", 'NLS_SORT=SPANISH')";
	}
	
	/**
	 * Devuelve la cadena necesaria para búsqueda de alfas ignorando mayúsculas/minúsculas y acentos
	 * 
	 * @param _param Campo o parámetro a evaluar.
	 * @return Cadena para buscar por el parámetro indicado. 
	 */
	public static String translate(String _param)
	{
		return "TRANSLATE(UPPER(" + _param + "), '\u00c1\u00c9\u00cd\u00d3\u00da\u00c0\u00c8\u00cc\u00d2\u00d9\u00c4\u00cb\u00cf\u00d6\u00dc\u00c2\u00ca\u00ce\u00d4\u00db', 'AEIOUAEIOUAEIOUAEIOU') ";
	}
	
	/**
	 * Obtiene la cadena traducida, sin acentos.
	 * 
	 * @param _cadena Cadena a traducir.
	 * @return Cadena traducida.
	 */
	public static String traduce(String _cadena)
	{
		// cCars1 and cCars2 must stay the same length and aligned by position. Unlike translate,
		// case is kept.
		final String cCars1 = "\u00c1\u00c9\u00cd\u00d3\u00da\u00c0\u00c8\u00cc\u00d2\u00d9\u00c4\u00cb\u00cf\u00d6\u00dc\u00c2\u00ca\u00ce\u00d4\u00db\u00e1\u00e9\u00ed\u00f3\u00fa\u00e0\u00e8\u00ec\u00f2\u00f9\u00e4\u00eb\u00ef\u00f6\u00fc\u00e2\u00ea\u00ee\u00f4\u00fb";
		final String cCars2 = "AEIOUAEIOUAEIOUAEIOUaeiouaeiouaeiouaeiou";
		char cCar  = 0;
		int nPos   = 0;
		int nI     = 0;
		String cResul = "";
		
		for (nI = 0; nI < _cadena.length(); nI++)
		{
			cCar  = _cadena.charAt(nI);
			nPos  = cCars1.indexOf(cCar);
			if (nPos > -1) cCar = cCars2.charAt(nPos);
			cResul += cCar;
		}
		
		return cResul;
	}

	/**
	 * Obtiene la clausula WHERE-condicion Order by Oracle ANSI.
	 * 
	 * @param _columna Columna sobre la que aplicar las funciones (beneficiosas para el rendimiento de la consulta).
	 * @param _condicion Condicion sobre la que evaluar el campo.
	 * @return clausula WHERE campo Order by campo y valor a buscar.
	 */
	public static String situarOracle(String _columna, String _condicion)
	{
		// _condicion goes verbatim between both sides, so it must carry the operator with its
		// spaces, e.g. " >= ". One '?' is bound.
		return nls(_columna) + _condicion + nls(translate("nvl(?, ' ')"));
	}
}
