/*
 * Sustituto (stubs/) de la función NLSSORT de Oracle, que H2 no tiene: la base de datos de
 * ejemplo (H2 en modo Oracle) la declara con CREATE ALIAS NLSSORT FOR "h2.FuncionesOracle.nlssort".
 */
package h2;

import java.text.Collator;
import java.util.Locale;

/**
 * Funciones de Oracle que el SQL de agencia usa y H2 no trae.
 */
public class FuncionesOracle {

	/**
	 * Clave de ordenación lingüística de un texto, como NLSSORT(texto, 'NLS_SORT=SPANISH'): dos
	 * claves se comparan byte a byte en el orden del idioma indicado (SPANISH: español; otro:
	 * el de la raíz). Un texto nulo da una clave nula.
	 */
	public static byte[] nlssort(String _texto, String _parametros) {
		if (_texto == null)
			return null;
		String cOrden = (_parametros == null) ? "" : _parametros.replaceAll("(?i).*NLS_SORT\\s*=\\s*", "").trim();
		Locale oIdioma = "SPANISH".equalsIgnoreCase(cOrden) ? new Locale("es", "ES") : Locale.ROOT;
		return Collator.getInstance(oIdioma).getCollationKey(_texto).toByteArray();
	}
}
