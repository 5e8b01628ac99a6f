/*
 * Sustituto (stubs/) de encriptacion.EncriptadorFactory, del cifrado del marco anterior que no se
 * puede obtener: da un Encriptador simétrico con la clave dada.
 */
package encriptacion;

import java.io.IOException;

public class EncriptadorFactory {

	public static Encriptador getInstance(String _clave) throws IOException {
		return new Encriptador(_clave);
	}
}
