package org.sydaza.agencia.tag;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Fichero de propiedades "&lt;nombre&gt;.properties" leído con el cargador de clases dado. Si
 * el fichero no existe, las propiedades quedan vacías.
 */
public class Propiedades extends Properties {

	private static final long serialVersionUID = 1L;

	/** Nombre del recurso leído, con la extensión. */
	private final String nombre;

	/**
	 * @param _nombre	Nombre del fichero sin la extensión ".properties".
	 * @param _cargador	Cargador de clases con el que se busca.
	 */
	public Propiedades(String _nombre, ClassLoader _cargador) {
		this.nombre = _nombre + ".properties";
		try {
			cargar(_cargador);
		} catch (IOException e) {
			// Sin fichero, o ilegible, las propiedades quedan vacías.
		}
	}

	/**
	 * Lee el recurso <code>nombre</code> con el cargador dado.
	 * @throws IOException si no existe o no se puede leer.
	 */
	protected void cargar(ClassLoader _cargador) throws IOException {
		InputStream oEntrada = _cargador.getResourceAsStream(nombre);
		if (oEntrada == null)
			throw new IOException("No existe el recurso " + nombre);
		try {
			load(oEntrada);
		} finally {
			oEntrada.close();
		}
	}

	/** Nombre del fichero leído, con la extensión ".properties". */
	public String getNombre() {
		return nombre;
	}
}
