package org.sydaza.agencia.recursos.configuraciones;

import java.io.IOException;

import org.sydaza.agencia.tag.Propiedades;

/**
 * Fichero de configuración leído con el cargador de clases dado, nombrado por su ruta completa
 * (con la extensión ".properties"). A diferencia de Propiedades, falla si no existe.
 */
public class Configuracion extends Propiedades {

	private static final long serialVersionUID = 1L;

	/**
	 * @param _recurso	Ruta del recurso, p. ej. "org/sydaza/dgtic/movil/firma/viafirma.properties".
	 * @param _cargador	Cargador de clases con el que se busca.
	 * @throws IOException si no existe o no se puede leer.
	 */
	public Configuracion(String _recurso, ClassLoader _cargador) throws IOException {
		super(_recurso.endsWith(".properties") ? _recurso.substring(0, _recurso.length() - ".properties".length()) : _recurso, _cargador);
		cargar(_cargador);
	}
}
