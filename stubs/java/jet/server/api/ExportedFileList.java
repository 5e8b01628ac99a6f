/*
 * Sustituto (stubs/) de jet.server.api.ExportedFileList, del API cliente del servidor de informes
 * JReport, que no se puede obtener: los ficheros que deja en el servidor la exportación de un
 * resultado, por formato.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Ficheros exportados. Se construye con la ruta de cada fichero bajo la clave de su formato
 * (jrs.pdf, jrs.html, jrs.rtf, jrs.excel, jrs.text, jrs.ps).
 */
public class ExportedFileList implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Properties oFicheros;

	public ExportedFileList(Properties _ficheros) {
		oFicheros = _ficheros;
	}

	/** Lista con el fichero del formato, vacía si no se exportó a él. */
	private List<String> dameLista(String _formato) {
		List<String> aLista = new Vector<String>(0);
		if (oFicheros.getProperty(_formato) != null)
			aLista.add(oFicheros.getProperty(_formato));
		return aLista;
	}

	public List<String> getPDFFilename() {
		return dameLista("jrs.pdf");
	}

	public List<String> getHTMLFilenameList() {
		return dameLista("jrs.html");
	}

	public List<String> getRTFFilenameList() {
		return dameLista("jrs.rtf");
	}

	public String getExcelFilename() {
		return oFicheros.getProperty("jrs.excel");
	}

	public String getTEXTFilename() {
		return oFicheros.getProperty("jrs.text");
	}

	public String getPSFilename() {
		return oFicheros.getProperty("jrs.ps");
	}
}
