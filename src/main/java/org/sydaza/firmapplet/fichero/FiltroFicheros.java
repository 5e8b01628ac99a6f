package org.sydaza.firmapplet.fichero;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Directories always pass so the user can browse into them. Other files pass only if their
 * lowercase extension exactly matches a lowercased token, and a name without a dot is compared
 * whole.
 */
public class FiltroFicheros extends FileFilter
{
	private final String dftDescripcion = "Archivos de Tipos:";
	private final String patronTodosPermitidos = "*";

	private Collection<String> oTipos = null;
	private String descripcion = null;

	public FiltroFicheros( String extensionesPermitidas,
		                   String descripcion )
	{
		// Establecer las extensiones permitidas
		if (extensionesPermitidas != null && !extensionesPermitidas.equalsIgnoreCase("")) {
			// Splits on a literal "|", so "pdf|XML" becomes ["pdf", "xml"]; empty segments are
			// kept as empty tokens.
			oTipos = tokenizerCollection(extensionesPermitidas.toLowerCase(), "|");
		}

		if (descripcion == null) { // Sin descripción
			// Establecer la descripción por defecto
			this.descripcion = dftDescripcion;

			// Anexar los tipos que se han permitido
			int nI = 0;
			// A null description needs a non-empty extension list, because the default text is
			// built by walking oTipos.
			for (Iterator<String> it = oTipos.iterator(); it.hasNext(); ) {
				String ext = it.next();

				if (!ext.equals(patronTodosPermitidos)) {
					// "*" is left out of the text, so "pdf|xml|*" gives "Archivos de Tipos: pdf ,
					// xml".
					this.descripcion = this.descripcion + ((nI == 0) ? " " + ext : " , " + ext);
					nI++;
				}
			}
		}
		else { // Con descripción
			this.descripcion = descripcion;
		}
	}

	// Implementar el método 'accept' de la clase 'FileFilter'
	public boolean accept( File f )
	{
		// Si es directorio, se permite
		if (f.isDirectory()) { return true; }

		// Si no vienen extensiones definidas se permite
		if (oTipos == null) {
			return true;
		}

		// Obtener la extensión
		String ext = f.getName().substring(f.getName().lastIndexOf('.') + 1).toLowerCase();

		// Comprobar si la extensión está en la colección de extensiones permitidas
		return (oTipos.contains(ext)) ? true : false;
	}

	// Implementar el método 'getDescription' de la clase 'FileFilter'
	public String getDescription()
	{ return(descripcion); }

	/**
	 * Indica si entre los tipos permitidos figura el patrón de todos los ficheros ("*").
	 */
	public boolean isTodosPermitido()
	{
		// Requires a non-empty extension list; otherwise oTipos is null.
		if (oTipos.contains(patronTodosPermitidos)) { return(true); }
		else { return(false); }
	}

	/**
	 * Plain substring split, not a regex. An empty separator returns the whole string as one
	 * token, and "" yields [""].
	 */
	private List<String> tokenizerCollection( String _cadena, String _separador )
	{
		int nPosIni = 0;
		int nPosFin = 0;
		String cAux = "";

		// Se crean los contenedores de los datos
		List<String> oToken = new ArrayList<String>(0);

		while (true) {
			// Obtener la posición de un separador
			nPosFin = _cadena.indexOf(_separador, nPosIni);

			// En el caso de que no hubiere separador específico
			if (_separador.length() == 0) { nPosFin = -1; }

			// Si no encuentra el separador
			if (nPosFin == -1) {
				// Obtener la posición del final de la cadena
				nPosFin = _cadena.length();
				if (nPosFin < 0) { nPosFin = 0; }

				// Obtener el token
				if (nPosIni <= nPosFin) {
					cAux = _cadena.substring(nPosIni, nPosFin);
					oToken.add(cAux);
				}

				break;   // Fin del bucle
			}

			// Obtener el token
			cAux = _cadena.substring(nPosIni, nPosFin);
			oToken.add(cAux);

			// Establecer el inicio de la nueva cadena a utilizar
			nPosIni = nPosFin + _separador.length();
		}  // Fin del bucle

		return(oToken);
	}
}
